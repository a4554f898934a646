/*
 * Home page fragment that shows a ranked ring list with load-more paging above a grid of category
 * icons. initData creates both presenters, asks DetailPresenter for rank 1132 and asks
 * HomePageDataPresenter for the home page. loadRankDataComplete fills the list, onLoadMore
 * requests further pages of the same rank, and loadMoreRankDataComplete passes each page on to the
 * list. loadDataComplete filters the HomePage categories into the inner RankListAdapter, which
 * opens DetailActivity when an icon is tapped.
 */
package com.prinedor.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prinedor.R;
import com.prinedor.data.entity.CommentEntity;
import com.prinedor.data.entity.ConstellationContentDataEntity;
import com.prinedor.data.entity.DayRecommendDataEntity;
import com.prinedor.data.entity.HomePage;
import com.prinedor.data.entity.PartEntity;
import com.prinedor.data.entity.RingEntity;
import com.prinedor.data.entity.RingListDataEntity;
import com.prinedor.holder.LoadMoreHolder;
import com.prinedor.iview.IDetailView;
import com.prinedor.iview.IRecommendView;
import com.prinedor.presenter.DetailPresenter;
import com.prinedor.presenter.HomePageDataPresenter;
import com.prinedor.ui.activity.DetailActivity;
import com.prinedor.ui.activity.MineActivity;
import com.prinedor.ui.activity.SearchActivity;
import com.prinedor.ui.view.listview.RankRingListView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */

public class HomePagesFragment extends BaseLoadDataFragment implements LoadMoreHolder.OnLoadMoreListener, IDetailView, IRecommendView {


    private RankRingListView lv_ring_list;
    private HomePageDataPresenter presenter;
    private ImageView iv_use_info;
    private RecyclerView rl_rank_list;
    private DetailPresenter detailPresenter;
    private LinearLayout ll_search;

    /**
     * Both requests start as soon as the presenters exist. The rank id "1132" here has to match
     * the one in onLoadMore, or later pages would belong to a different list.
     */
    @Override
    protected void initData() {
        presenter = new HomePageDataPresenter(this, getContext());
        detailPresenter = new DetailPresenter(getContext(), this);
        detailPresenter.loadRankData("1132");
        presenter.loadData();
    }

    @Override
    protected View createView() {
        View view = View.inflate(getContext(), R.layout.home_page_act, null);
        lv_ring_list = findView(view, R.id.lv_ring_list);
        rl_rank_list = findView(view, R.id.rl_rank_list);
        ll_search = findView(view, R.id.ll_search);
        iv_use_info = findView(view, R.id.iv_use_info);
        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //搜索
                startActivity(new Intent(getContext(), SearchActivity.class));

            }
        });
        iv_use_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), MineActivity.class));
            }
        });
        // Nested scrolling lets the list scroll together with its parent, and load-more requests
        // from the list come back to this fragment through onLoadMore.
        lv_ring_list.setNestedScrollingEnabled(true);
        lv_ring_list.setOnLoadMoreDataListener(this);
        return view;
    }

    @Override
    public void loadDataComplete(Object data) {
        // Results of any other type are ignored. Titles starting with 最热榜 or 短信榜 are filtered out;
        // for example, three parts where one title starts with 最热榜 and one with 短信榜 leave a single
        // part for the grid.
        if (data instanceof HomePage) {
            HomePage homePage = (HomePage) data;
            //设置分类列表展示
            rl_rank_list.setLayoutManager(new GridLayoutManager(getContext(), 3));
            List<PartEntity> partEntities = homePage.getClassInfos();
            List<PartEntity> partEntitiesData = new ArrayList<>();
            for (PartEntity classInfo : partEntities
            ) {
                if (!classInfo.getTitle().startsWith("最热榜") && !classInfo.getTitle().startsWith("短信榜")) {
                    partEntitiesData.add(classInfo);
                }
            }
            rl_rank_list.setAdapter(new RankListAdapter(getContext(), partEntitiesData));
        }
    }

    @Override
    public void loadRankDataComplete(RingListDataEntity entity) {
        // The first page is set with an empty name; later pages go through updateData in
        // loadMoreRankDataComplete instead.
        lv_ring_list.setName("");
        lv_ring_list.setData(entity.getList());
    }

    @Override
    public void loadMoreRankDataComplete(List<RingEntity> list) {
        lv_ring_list.updateData(list);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onRefresh(PtrFrameLayout frame) {

    }



    @Override
    public void loadClassifyDataComplete(RingListDataEntity data) {

    }


    @Override
    public void loadSubjectDataComplete(RingListDataEntity entity, boolean canloadmore) {

    }

    @Override
    public void loadClassifyDataFail(String error) {

    }

    @Override
    public void loadSubjectDataFail(String error) {

    }

    @Override
    public void loadCommentDataComplete(List<CommentEntity> list) {

    }

    @Override
    public void loadRefreshClassifyDataComplete(RingListDataEntity data) {

    }

    @Override
    public void loadMoreClassifyDataComplete(List<RingEntity> list) {

    }

    @Override
    public void loadRankDataFail(String error) {

    }

    @Override
    public void loadRefreshRankDataComplete(RingListDataEntity entity) {

    }

    @Override
    public void loadMoreSubjectDataComplete(List<RingEntity> list, boolean canloadmore) {

    }

    @Override
    public void loadMoreClassifyDataFail(String error) {

    }

    @Override
    public void loadMoreRankDataFail(String error) {

    }

    @Override
    public void loadRefreshRankDataFail(String error) {

    }

    @Override
    public void loadRefreshClassifyDataFail(String error) {

    }

    @Override
    public void loadMoreSubjectDataFail(String error) {

    }


    @Override
    public void loadRefreshDataComplete(Object data) {

    }



    @Override
    public void showDayRecommendView(DayRecommendDataEntity data) {

    }


    @Override
    public void loadConstellationDataComplete(ConstellationContentDataEntity data) {

    }

    @Override
    public void loadConstellationDataFail(String error) {

    }

    @Override
    public void loadRefreshDataFail(String error) {

    }

    @Override
    public void loadDataFail(String error) {

    }

    /**
     * Requests the same rank id as initData and hands the holder to the presenter together with
     * the request.
     */
    @Override
    public void onLoadMore(LoadMoreHolder loadMoreHolder) {
        detailPresenter.loadMoreRankData("1132", loadMoreHolder);
    }

    /**
     * Grid adapter that pairs each filtered category with one of six fixed icons by position: the
     * first part shows home_icon_new, the second home_icon_tictok, and so on.
     */
    public class RankListAdapter extends RecyclerView.Adapter<RankListAdapter.RankDataViewHolder> {

        private Context context;
        private List<PartEntity> list;
        /**
         * Order matters: position i draws imgPath[i], so reordering this array changes which icon
         * stands for which part.
         */
        private int[] imgPath = {R.drawable.home_icon_new, R.drawable.home_icon_tictok, R.drawable.home_icon_tv,
                R.drawable.home_icon_red, R.drawable.home_icon_us, R.drawable.home_icon_japan};


        /**
         * Keeps the caller's list as given, so the item count follows that list, up to the six
         * icons.
         */
        public RankListAdapter(Context context, List<PartEntity> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public RankDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(context, R.layout.rank_item, null);
            return new RankDataViewHolder(view);

        }

        @Override
        public void onBindViewHolder(RankDataViewHolder holder, final int position) {
            // getItemCount keeps positions below imgPath.length, so this index stays in range. For
            // example, eight parts show six cells, and parts seven and eight are never shown.
            holder.ivRank.setBackgroundResource(imgPath[position]);
            holder.ivRank.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The part is read from the list when the icon is tapped, not when the cell is
                    // bound, so it reflects the caller's list at that moment.
                    Intent intent = new Intent(getContext(), DetailActivity.class);
                    // The type extra 2 goes with the part to DetailActivity.
                    intent.putExtra("data", list.get(position));
                    intent.putExtra("type", 2);
                    startActivity(intent);
                }
            });
        }


        @Override
        public int getItemCount() {
            // The count is 0 for an empty list and at most 6. For example, 4 parts give 4 cells
            // and 9 parts give 6.
            return Math.min(list.size(), imgPath.length);
        }

        /**
         * Holds the single icon view looked up from rank_item; the cell's click behaviour is set
         * in onBindViewHolder.
         */
        public class RankDataViewHolder extends RecyclerView.ViewHolder {
            ImageView ivRank;

            public RankDataViewHolder(View itemView) {
                super(itemView);
                ivRank = itemView.findViewById(R.id.iv_rank);

            }
        }
    }
}
