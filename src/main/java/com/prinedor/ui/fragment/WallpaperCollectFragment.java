/*
 * Shows, in a two-column grid, the items loaded by a CollectPresenter created with 3. Tapping a
 * cell opens WallPaperDetailActivity with the WALLPAPER_COLLECT load type. It reuses the
 * fragment_willpaper layout with the title hidden. initData starts the load. loadDataComplete, the
 * only ICollectView callback that acts, fills the grid, or hides it and shows the empty panel when
 * the list is empty. It uses views found in createView, so it needs createView to have run.
 */
package com.prinedor.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinedor.R;
import com.prinedor.adapter.VideoListAdapter;
import com.prinedor.data.entity.DataEntity;
import com.prinedor.holder.NotDataHolder;
import com.prinedor.iview.ICollectView;
import com.prinedor.presenter.CollectPresenter;
import com.prinedor.presenter.WallpaperPresenter;
import com.prinedor.ui.activity.WallPaperDetailActivity;
import com.prinedor.ui.view.listview.BaseRecyclerView;
import com.prinedor.ui.view.listview.WallPaperRecyclerView;
import com.prinedor.ui.widget.ItemDecoration;
import com.prinedor.util.UIUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import org.yczbj.ycvideoplayerlib.manager.VideoPlayerManager;

public class WallpaperCollectFragment extends BaseLoadDataFragment implements ICollectView {
    private WallPaperRecyclerView rl_wallpaper;
    private PagerSnapHelper mPagerSnapHelper;
    private TextView tv_title;
    private TextView tv_add_collect;
    private CollectPresenter collectPresenter;

    private LinearLayout ll_null;
    NotDataHolder notDataHolder;

    @Override
    protected void initData() {
        // 3 is passed where VideoLikeFragment passes 2, and this fragment is given as the
        // presenter's view.
        collectPresenter = new CollectPresenter(getContext(), this, 3);
        collectPresenter.loadData();
    }

    @Override
    protected View createView() {

        View inflate = View.inflate(getContext(), R.layout.fragment_willpaper, null);
        rl_wallpaper = findView(inflate, R.id.rl_test);

        // The shared layout's title is not used in this screen, so it is hidden.
        findView(inflate, R.id.tv_title).setVisibility(View.GONE);

        tv_add_collect = findView(inflate, R.id.tv_add_collect);


        // Same grid and dp spacing as the paged wallpaper grid, with six on one axis and four on
        // the other.
        rl_wallpaper.setLayoutManager(new GridLayoutManager(getContext(), 2));
        rl_wallpaper.addItemDecoration(new ItemDecoration(UIUtils.dip2px(6), UIUtils.dip2px(6), UIUtils.dip2px(4), UIUtils.dip2px(4)));

        ll_null = findView(inflate, R.id.ll_null);

        // The empty-state holder is set up over ll_null with the wallpaper_tag key;
        // loadDataComplete is the only code here that shows the panel.
        notDataHolder = new NotDataHolder(ll_null);
        notDataHolder.setData("wallpaper_tag");

        // Each tap starts the detail screen with the tapped position.
        rl_wallpaper.setOnItemOnClickListener(new BaseRecyclerView.OnItemOnClickListener() {
            @Override
            public void OnItemClick(Object o, int position) {
                Intent intent = new Intent(getContext(), WallPaperDetailActivity.class);
                intent.putExtra("position", position);
                // Only the position and the load type go in the Intent. The clicked object o is not
                // passed.
                intent.putExtra("loadType", WallpaperPresenter.WALLPAPER_COLLECT);
                startActivity(intent);
            }
        });
        return inflate;

    }


    private void addScrollListener(RecyclerView recyclerView) {

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            private boolean isSlidingUpward = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //获取最后一个完全显示的ItemPosition
                    int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();


                    if (lastVisibleItem == manager.getItemCount() - 1 && isSlidingUpward) {
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                isSlidingUpward = dy > 0;
            }
        });


        recyclerView.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {
                if (holder instanceof VideoListAdapter.myHolder) {
                    if (((VideoListAdapter.myHolder) holder).video_player == VideoPlayerManager.instance().getCurrentVideoPlayer()) {
                        VideoPlayerManager.instance().releaseVideoPlayer();
                    }
                }
            }
        });
    }

    /**
     * No refresh load is started.
     */
    @Override
    protected void onRefreshBegin(PtrFrameLayout frame) {

    }

    @Override
    protected void showSuccessPage() {


    }

    @Override
    public void loadDataComplete(Object o) {

        // Anything other than a DataEntity is ignored.
        if (o instanceof DataEntity) {
            DataEntity dataEntity = (DataEntity) o;
            List list = dataEntity.getList();
            // An empty list shows ll_null and removes the grid from layout. Any other list goes to
            // setData as a raw List.
            if (list.size() == 0) {
                ll_null.setVisibility(View.VISIBLE);
                rl_wallpaper.setVisibility(View.GONE);
            } else {
                rl_wallpaper.setData(list);
            }
        }
    }

    /**
     * The failure, refresh and load-more callbacks are empty, so those results change nothing on
     * screen.
     */
    @Override
    public void loadDataFail(String message) {

    }

    @Override
    public void refreshDataComplete(Object o) {

    }

    @Override
    public void refreshDataFail(String message) {

    }

    @Override
    public void loadMoreDataComplete(Object o) {

    }

    @Override
    public void loadMoreDataFail(String message) {

    }
}
