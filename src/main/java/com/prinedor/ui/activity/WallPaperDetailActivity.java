/*
 * Shows a vertical, one-page-at-a-time list of video wallpapers and plays the video of whichever
 * page comes to rest. loadData builds a WallpaperPresenter from the position, loadType and ringid
 * read by getIntentData. The presenter sends lists back through the IWillpaperDataView callbacks,
 * which create or update the WallPaperAdapter. The scroll listener tracks currentPosition, swaps
 * the playing video when the resting page changes, and asks the presenter for more items when the
 * user drags upward near the end. Item buttons set a ring, download and apply a live wallpaper,
 * share, or open a video-ring preview, and mRingEntity carries the applied item into onRestart.
 */
package com.prinedor.ui.activity;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.prinedor.R;
import com.prinedor.adapter.WallPaperAdapter;
import com.prinedor.data.entity.RingEntity;
import com.prinedor.dialog.DownloadVideoDialog;
import com.prinedor.dialog.ShareDialog;
import com.prinedor.dialog.WallPaperDialog;
import com.prinedor.dialog.WillPaperGuidanceDialog;
import com.prinedor.iview.IWillpaperDataView;
import com.prinedor.manager.DBManager;
import com.prinedor.manager.LogReportManager;
import com.prinedor.manager.RingManager;
import com.prinedor.manager.UserManager;
import com.prinedor.presenter.WallpaperPresenter;
import com.prinedor.service.VideoWallpaper;
import com.prinedor.usecase.GetRingInfo;
import com.prinedor.ui.widget.PtrContentLayout;
import com.prinedor.util.AutoPlayVideoUtil;
import com.prinedor.util.SPUtils;
import com.prinedor.util.StatueBarUtils;
import com.prinedor.util.UIUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.observers.DisposableObserver;

import java.util.List;

import org.yczbj.ycvideoplayerlib.manager.VideoPlayerManager;
import org.yczbj.ycvideoplayerlib.player.VideoPlayer;

/**
 * Describe:动态壁纸详情
 */

public class WallPaperDetailActivity extends BaseLoadDataActivity implements WallPaperAdapter.OnClickListener, IWillpaperDataView {


    /**
     * Index shown first, from the "position" extra (0 when absent); pull-refresh resets it to 0,
     * and LoadDataCompile scrolls to it.
     */
    private int position;//当前位置

    private RecyclerView recyclerView;

    /**
     * Adapter index of the page last seen at rest; it starts at 0, changes only when scrolling
     * goes idle on a different page, and gates pull-to-refresh.
     */
    private int currentPosition;

    private WallPaperAdapter wallPaperAdapter;

    /**
     * Makes each fling settle on exactly one item, and is also asked which item that is once
     * scrolling stops.
     */
    private PagerSnapHelper pagerSnapHelper;

    private WallpaperPresenter presenter;

    public AutoPlayVideoUtil autoPlayVideoUtil;

    //加载类型
    public int loadType;

    /**
     * Passed to the presenter unchanged; it is null when the intent has no "ringid" extra.
     */
    public String ringid;

    /**
     * Set only after a download succeeds on the set-wallpaper button; onRestart reads it once and
     * clears it.
     */
    private RingEntity mRingEntity;

    @Override
    protected void reloadData() {
        // The presenter only exists after loadData, so a reload before then does nothing.
        if (presenter != null) {
            presenter.loadData();
        }
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        position = getIntent().getIntExtra("position", 0);
        // -1 when the extra is absent; it picks the presenter's mode and decides whether refresh
        // and load-more are allowed.
        loadType = getIntent().getIntExtra("loadType", -1);
        ringid = getIntent().getStringExtra("ringid");
    }

    @Override
    protected boolean canRefresh(PtrFrameLayout frame, View content, View header, CustomPtrHandler customPtrHandler) {
        // Pull-to-refresh is allowed only while the first page is on screen and loadType is
        // neither the collection nor a local mode (the histories).
        return currentPosition == 0 && WallpaperPresenter.WALLPAPER_COLLECT != loadType
                && WallpaperPresenter.WALLPAPER_HISTORY != loadType && WallpaperPresenter.VIEORING_HISTORY != loadType;
    }

    @Override
    protected void onPullRefresh(PtrFrameLayout frame) {
        // Only the first page refreshes, and position goes back to 0 so any later scroll to
        // position targets the top.
        if (currentPosition == 0) {
            position = 0;
            presenter.loadLatestData(frame);
        }
    }

    @Override
    protected void loadData() {
        // The activity is passed as the view, so results come back through LoadDataCompile,
        // LoadMoreDataCompile and LoadDataError.
        presenter = new WallpaperPresenter(this, this, loadType, ringid);
        presenter.LoadDataFromList(position);
    }

    @Override
    protected View initView() {
        StatueBarUtils.setStatusBar(this, false, false);

        View view = View.inflate(this, R.layout.activity_wallpaper_detail, null);
        // The inflated layout is wrapped in a PtrContentLayout so the pull-to-refresh frame
        // surrounds it, and the wrapper is what gets returned.
        PtrContentLayout layout = new PtrContentLayout(this);
        initPtrFrameLayout(layout);
        layout.setContentView(view);

        // The title bar is hidden so each page fills the screen.
        titleBar.setVisibility(View.GONE);
        recyclerView = findView(view, R.id.recyclerView);
        pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(recyclerView);
        // The manager is vertical and linear, which the LinearLayoutManager casts in the scroll
        // listener and in onRestart rely on.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        autoPlayVideoUtil = new AutoPlayVideoUtil(recyclerView.getId());
        addScrollListener(recyclerView);

        //弹出引导页
        if (!SPUtils.getBooleanValue("first_open_wallpaper")) {
            // The flag is written right after show, so the guide appears once even if it is
            // dismissed at once.
            WillPaperGuidanceDialog willPaperGuidanceDialog = new WillPaperGuidanceDialog(this);
            willPaperGuidanceDialog.show();
            SPUtils.putBooleanValue("first_open_wallpaper", true);
        }
        return layout;
    }

    private void addScrollListener(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // At rest, the snapped view is the page on screen, and p is its adapter
                        // index. Example: swiping from page 2 to 3 gives p = 3 ≠ 2, so the current
                        // player is released, page 3's video_player starts, and currentPosition
                        // becomes 3. Settling back on the same page leaves playback alone.
                        View view = pagerSnapHelper.findSnapView(recyclerView.getLayoutManager());
                        int p = recyclerView.getChildAdapterPosition(view);
                        if (currentPosition != p) {
                            // The manager's current player is released before the new one starts,
                            // so only one video plays.
                            VideoPlayerManager.instance().releaseVideoPlayer();
                            if (recyclerView.getChildViewHolder(view) != null) {
                                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
                                if (viewHolder != null && viewHolder instanceof WallPaperAdapter.myHolder) {
                                    ((WallPaperAdapter.myHolder) viewHolder).video_player.start();
                                }
                            }
                            currentPosition = p;
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // Load-more is never triggered in the local modes (the histories).
                        if (WallpaperPresenter.WALLPAPER_HISTORY == loadType || WallpaperPresenter.VIEORING_HISTORY == loadType) {
                            return;
                        }
                        // Example: with 20 items, dragging upward while item 16 is fully visible
                        // matches 16 == 20 - 4 and requests more. Only that exact index triggers
                        // it, and the LOADING check stops a second request while one is pending.
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                        //获取总个数
                        int totalItemCount = layoutManager.getItemCount();
                        //判断是否是向上滑动
                        if (lastVisibleItemPosition == (totalItemCount - 4) && isSlidingUpward) {
                            //当前的加载状态
                            if (wallPaperAdapter.getLoadState() == WallPaperAdapter.LOADING)
                                return;
                            //加载更多
                            wallPaperAdapter.setLoadState(WallPaperAdapter.LOADING);
                            // LoadMoreDataCompile and LoadDataError are the callbacks here that
                            // move the adapter's state off LOADING.
                            presenter.loadMoreData();
                        }
                        break;
                }
            }

            //判断上滑还是下滑
            private boolean isSlidingUpward = false;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A positive dy means the list moved toward later items. The value from the latest
                // scroll event is what the dragging case reads.
                isSlidingUpward = dy > 0;
            }
        });
        recyclerView.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {
                // If a recycled holder carries the player the manager is running, that player is
                // released so no off-screen video keeps playing.
                if (holder instanceof WallPaperAdapter.myHolder) {
                    VideoPlayer currentVideoPlayer = ((WallPaperAdapter.myHolder) holder).video_player;
                    if (currentVideoPlayer == VideoPlayerManager.instance().getCurrentVideoPlayer()) {
                        VideoPlayerManager.instance().releaseVideoPlayer();
                    }
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing the shared player on destroy stops playback when the page closes.
        VideoPlayerManager.instance().releaseVideoPlayer();
    }

    @Override
    public void onClick(View view, RingEntity ringEntity) {
        switch (view.getId()) {
            case R.id.tv_wallpaper_crbt:
                // The ring is looked up by the item's reringid. Each result sets it for the user's
                // mobile number and logs ringid, name and singer joined with "|".
                new GetRingInfo().execute(new DisposableObserver<RingEntity>() {
                    @Override
                    public void onNext(RingEntity entity) {
                        RingManager.getInstance().setRing(WallPaperDetailActivity.this,
                                entity.getRingid(), entity.getSpringid(),
                                entity.getSonger(), UserManager.getInstance().getUserEntity(true).getMobile(), "cpDetail", entity.getName(), "");
                        LogReportManager.getInstance().reportLog("doSetRing", "cpDetail", entity.getRingid()
                                + "|" + entity.getName() + "|" + entity.getSonger());
                    }

                    // A failed lookup leaves the ring unchanged and says so.
                    @Override
                    public void onError(Throwable e) {
                        UIUtils.showToast("设置失败，请稍后重试");
                    }

                    @Override
                    public void onComplete() {

                    }
                }, GetRingInfo.Params.params(ringEntity.getReringid()));
                break;
            case R.id.tv_set_wallpaper:
                // Mode 1 is passed to the dialog. Because it is not cancelable, back or an outside
                // tap cannot close it mid-download.
                DownloadVideoDialog dvd = new DownloadVideoDialog(this, ringEntity, 1);
                dvd.setCancelable(false);
                dvd.show();
                dvd.setOnDownLoadResultListener(new DownloadVideoDialog.OnDownLoadResultListener() {
                    @Override
                    public void onDownLoadResult(String path) {
                        // A finished download marks the entity as a wallpaper and stores it with
                        // insertOrReplace, so an existing row with the same key is overwritten.
                        // The entity is then kept for onRestart, and the live-wallpaper setup is
                        // started.
                        ringEntity.setIswallpaper(1);
                        DBManager.getInstance().getDaoSession(false).getRingEntityDao().insertOrReplace(ringEntity);
                        mRingEntity = ringEntity;
                        VideoWallpaper videoWallpaper = new VideoWallpaper();
                        videoWallpaper.setToWallPaper(UIUtils.getContext());
                    }
                });
                // The log fields go in the order wpname, wpid, rid, rname, and rname is always
                // empty.
                LogReportManager.getInstance().reportLog("clickWp", "cpDetail", LogReportManager.params(new String[]{
                        "wpname", "wpid", "rid", "rname"}, ringEntity.getName(), ringEntity.getRingid(),
                        ringEntity.getReringid(), "").toString());
                break;
            case R.id.iv_wallpaper_share:
                LogReportManager.getInstance().reportLog("ShareWp", "cpDetail", LogReportManager.params(new String[]{
                        "wpname", "wpid", "rid", "rname"}, ringEntity.getName(), ringEntity.getRingid(),
                        ringEntity.getReringid(), "").toString());
                // The share link is built from the item's ringid; the item's name is the share
                // title and its picture is the image.
                new ShareDialog(this,
                        "http://m.share.example/m/appshare/videoShare&00001160811.html?ringid=" + ringEntity.getRingid(),
                        getString(R.string.share_video_context),
                        ringEntity.getName(),
                        ringEntity.getPicpath(), "", "", "", "").show();
                break;
            case R.id.tv_set_video_ring:
                // The whole entity goes to the preview screen as the "data" extra.
                Intent intent = new Intent(this, PreViewVideoRingActivity.class);
                intent.putExtra("data", ringEntity);
                startActivity(intent);

                LogReportManager.getInstance().reportLog("clickWpMv", "cpDetail", LogReportManager.params(new String[]{
                        "wpname", "wpid", "rid", "rname"}, ringEntity.getName(), ringEntity.getRingid(),
                        ringEntity.getReringid(), "").toString());
                break;
            default:
                break;
        }
    }

    @Override
    public void loadDataComplete(RingEntity ringEntity) {

    }

    @Override
    public void loadDataFail(String msg) {

    }

    @Override
    public void LoadDataCompile(List<RingEntity> list) {
        // A fresh adapter replaces any earlier one, and the list jumps without animation to the
        // start index.
        wallPaperAdapter = new WallPaperAdapter(WallPaperDetailActivity.this, list);
        recyclerView.setAdapter(wallPaperAdapter);
        recyclerView.getLayoutManager().scrollToPosition(position);
        wallPaperAdapter.setOnClickListener(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // After 500 ms, the first visible page's player resumes from its last position; a missing
        // layout manager or item view skips this.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (null != layoutManager) {
                    int index = layoutManager.findFirstVisibleItemPosition();
                    View itemView = layoutManager.findViewByPosition(index);
                    if (null != itemView) {
                        VideoPlayer videoPlayer = itemView.findViewById(R.id.video_player);
                        videoPlayer.continueFromLastPosition(true);
                        videoPlayer.start();
                    }
                }
            }
        }, 500);

        // This block only runs after returning from a wallpaper download started on this page.
        if (null != mRingEntity) {
            WallpaperManager wm = WallpaperManager.getInstance(this);
            WallpaperInfo wi = wm.getWallpaperInfo();
            // getWallpaperInfo returns null unless a live wallpaper is active, so the dialog
            // appears only when that wallpaper is this app's, and only on the first return.
            if (wi != null && VideoWallpaper.class.getName().equals(wi.getServiceInfo().name)) {
                new WallPaperDialog(this, 1, mRingEntity).show();
            }
            mRingEntity = null;
        }
    }

    @Override
    public void LoadDataError(String msg) {
        // LOADING_COMPLETE is applied only once an adapter exists. An error before the first list
        // arrives changes nothing.
        if (wallPaperAdapter != null) {
            wallPaperAdapter.setLoadState(WallPaperAdapter.LOADING_COMPLETE);
        }
    }

    @Override
    public void LoadMoreDataCompile(List<RingEntity> resouceList, int loadState) {
        // When no adapter exists yet, the first batch creates one without scrolling; later batches
        // go to notifyData.
        if (wallPaperAdapter == null) {
            wallPaperAdapter = new WallPaperAdapter(this, resouceList);
            recyclerView.setAdapter(wallPaperAdapter);
            wallPaperAdapter.setOnClickListener(this);
        } else {
            wallPaperAdapter.notifyData(resouceList);
        }
        // The presenter hands the footer's state: LOADING_END when the last page brought nothing,
        // otherwise LOADING_COMPLETE.
        wallPaperAdapter.setLoadState(loadState);
    }
}
