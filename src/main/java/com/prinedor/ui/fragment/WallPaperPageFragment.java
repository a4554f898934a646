/*
 * Shows a two-column grid of items from a WallpaperPresenter, with pull-to-refresh and paging at
 * the bottom. initData starts the first load, which arrives in LoadDataCompile and replaces the
 * grid's data. onRefreshBegin hands the refresh frame to loadLatestData, and a pull is allowed
 * only while the first cell is fully visible. A forward scroll that settles on the last cell calls
 * loadMoreData, and its page is passed to updateData in LoadMoreDataCompile. The footer holder
 * given to onLoadMore is kept so the final page can mark it as having no more. Tapping a cell
 * stops ring playback, opens the detail screen and logs the tap.
 */
package com.prinedor.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.prinedor.R;
import com.prinedor.adapter.VideoListAdapter;
import com.prinedor.data.entity.RingEntity;
import com.prinedor.holder.LoadMoreHolder;
import com.prinedor.iview.IWillpaperDataView;
import com.prinedor.manager.LogReportManager;
import com.prinedor.player.PlayerManager;
import com.prinedor.presenter.WallpaperPresenter;
import com.prinedor.ui.activity.WallPaperDetailActivity;
import com.prinedor.ui.view.listview.BaseRecyclerView;
import com.prinedor.ui.view.listview.WallPaperRecyclerView;
import com.prinedor.ui.widget.ItemDecoration;
import com.prinedor.ui.widget.PtrContentLayout;
import com.prinedor.util.UIUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import org.yczbj.ycvideoplayerlib.manager.VideoPlayerManager;

public class WallPaperPageFragment extends BaseLoadDataFragment implements LoadMoreHolder.OnLoadMoreListener, IWillpaperDataView {

    private WallPaperRecyclerView rl_wallpaper_page;
    private WallpaperPresenter presenter;
    private PagerSnapHelper mPagerSnapHelper;
    private int position;
    private LoadMoreHolder loadMoreHolder;

    @Override
    protected void onRefreshBegin(PtrFrameLayout frame) {
        // The frame is passed on so the presenter has the layout that is refreshing.
        presenter.loadLatestData(frame);
    }

    @Override
    protected void initData() {
        // 0 and an empty string are the presenter's last two arguments; this fragment is its
        // IWillpaperDataView.
        presenter = new WallpaperPresenter(getContext(), this, 0, "");
        presenter.loadData();
    }

    @Override
    protected View createView() {

        View inflate = View.inflate(getContext(), R.layout.fragment_willpaper, null);


        rl_wallpaper_page = findView(inflate, R.id.rl_test);
        rl_wallpaper_page.setLayoutManager(new GridLayoutManager(getContext(), 2));
        rl_wallpaper_page.addItemDecoration(new ItemDecoration(UIUtils.dip2px(6), UIUtils.dip2px(6), UIUtils.dip2px(4), UIUtils.dip2px(4)));

        // Registers this fragment, so onLoadMore receives the grid's load-more footer holder.
        rl_wallpaper_page.setLoadMoreListener(this);

        //包裹住刷新的view
        PtrContentLayout ptrClassicFrameLayout = new PtrContentLayout(getContext());

        // The inflated layout goes inside a PtrContentLayout, and createView returns that wrapper
        // rather than the layout, so the pull gesture surrounds the grid.
        initRefreshLayout(ptrClassicFrameLayout, null);
        ptrClassicFrameLayout.setContentView(inflate);

        addScrollListener(rl_wallpaper_page);

        rl_wallpaper_page.setOnItemOnClickListener(new BaseRecyclerView.OnItemOnClickListener() {
            @Override
            public void OnItemClick(Object o, int position) {
                // A playing ring is reset before the detail screen opens, so list audio does not
                // carry over.
                if (PlayerManager.getInstance().isPlaying()) {
                    PlayerManager.getInstance().reset();
                }
                Intent intent = new Intent(getContext(), WallPaperDetailActivity.class);
                // Only the position is passed here; unlike the history and collect grids, no
                // loadType extra is set.
                intent.putExtra("position", position);
                startActivity(intent);

                // The clicked object is cast to RingEntity. The log keys are wpname, wpid, rid and
                // rname, and rname is sent empty.
                RingEntity ringEntity = (RingEntity) o;
                //埋点
                LogReportManager.getInstance().reportLog("doPlayWp", "cpList", LogReportManager.params(new String[]{"wpname", "wpid", "rid", "rname"}, ringEntity.getName(), ringEntity.getRingid(), ringEntity.getReringid(), "").toString());
            }
        });
        return ptrClassicFrameLayout;

    }

    /**
     * Adds the load-more trigger, and releases the current video player when its row is recycled.
     */
    private void addScrollListener(RecyclerView recyclerView) {

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Held per listener instance; records whether the latest scroll step moved forward,
            // that is, dy > 0.
            private boolean isSlidingUpward = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // GridLayoutManager extends LinearLayoutManager, so this cast holds for the grid's
                // manager.
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //获取最后一个完全显示的ItemPosition
                    int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();


                    // Say there are 20 items and the scroll stops with index 19 fully visible. If
                    // the last step had dy 12, loadMoreData is called. If the last step was an
                    // upward drag with dy -12, it is not.
                    if (lastVisibleItem == manager.getItemCount() - 1 && isSlidingUpward) {

                        //加载更多数据
                        presenter.loadMoreData();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Overwritten on each step, so only the last movement before the idle state
                // counts.
                isSlidingUpward = dy > 0;
            }
        });
        // If a row being recycled holds VideoPlayerManager's current player, that player is
        // released, so it does not stay on a rebound view.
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

    @Override
    public void LoadDataCompile(List<RingEntity> list) {

        // setData replaces the grid's contents with the first page.
        rl_wallpaper_page.setData(list);
    }


    @Override
    protected boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Before createView sets the grid, the base rule alone decides.
        if (rl_wallpaper_page != null) {
            GridLayoutManager layoutManager = (GridLayoutManager) rl_wallpaper_page.getLayoutManager();
            //第一项数据全了 才允许刷新

            int firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            // Both conditions must hold. With position 2 as the first fully visible cell, a pull
            // is refused even if the base check allows it.
            if (firstCompletelyVisibleItemPosition == 0 && super.checkCanDoRefresh(frame, content, header)) {
                return true;
            } else {
                return false;
            }
        }
        return super.checkCanDoRefresh(frame, content, header);
    }

    @Override
    public void LoadMoreDataCompile(List<RingEntity> list, int loadState) {
        // The new page goes to updateData first; loadState only decides the footer.
        rl_wallpaper_page.updateData(list);
        // 3: the page came empty, the last one.
        if (loadState == 3 && loadMoreHolder != null) {
            loadMoreHolder.setData(LoadMoreHolder.STATE_NO_MORE);
        }
    }

    /**
     * Load errors leave the grid as it is.
     */
    @Override
    public void LoadDataError(String erroInfo) {

    }

    @Override
    protected void showSuccessPage() {

    }


    /**
     * Called with the footer holder; it is stored for LoadMoreDataCompile to use.
     */
    @Override
    public void onLoadMore(LoadMoreHolder holder) {
        // The grid's scrolling asks for the pages; the footer is kept for its end.
        loadMoreHolder = holder;
    }

    /**
     * The single-item and failure callbacks do nothing here.
     */
    @Override
    public void loadDataComplete(RingEntity o) {

    }

    @Override
    public void loadDataFail(String message) {

    }
}
