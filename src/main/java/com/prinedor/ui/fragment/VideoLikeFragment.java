/*
 * Shows a list of videos loaded by a CollectPresenter, and plays a row's ring when asked. initData
 * creates the presenter with this fragment as its view and starts the load. Of the ICollectView
 * callbacks, only loadDataComplete acts: it fills the list or shows the empty panel. That method
 * uses the views createView finds, so createView must have run first. The static playRingListener
 * fetches a ring by id and starts it in PlayerManager. It records the ring and a play state in
 * RingInfoManager and sends that manager on RxBus after each change.
 */
package com.prinedor.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.prinedor.R;
import com.prinedor.adapter.VideoListAdapter;
import com.prinedor.data.entity.DataEntity;
import com.prinedor.data.entity.RingEntity;
import com.prinedor.event.RxBus;
import com.prinedor.holder.NotDataHolder;
import com.prinedor.iview.ICollectView;
import com.prinedor.manager.LogReportManager;
import com.prinedor.manager.RingInfoManager;
import com.prinedor.player.OnDownListener;
import com.prinedor.player.PlayerManager;
import com.prinedor.presenter.CollectPresenter;
import com.prinedor.usecase.GetRingInfo;
import com.prinedor.util.AutoPlayVideoUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.observers.DisposableObserver;

import org.yczbj.ycvideoplayerlib.manager.VideoPlayerManager;

public class VideoLikeFragment extends BaseLoadDataFragment implements ICollectView {

    private RecyclerView rl_video_list;
    private VideoListAdapter videoListAdapter;
    private LinearLayoutManager linearLayoutManager;
    public AutoPlayVideoUtil autoPlayVideoUtil;
    private CollectPresenter collectPresenter;
    NotDataHolder notDataHolder;
    private LinearLayout ll_null;

    /**
     * A row's ring button: looks the ring up by id and plays it; the other video lists use it too.
     */
    public static final VideoListAdapter.onClickRingPlayListener playRingListener = new VideoListAdapter.onClickRingPlayListener() {
        @Override
        public void clickRingPlayListener(String ringId) {
            // GetRingInfo looks up ringId, wrapped by Params.params, and hands the entity to this
            // observer's onNext.
            new GetRingInfo().execute(new DisposableObserver<RingEntity>() {
                @Override
                public void onNext(RingEntity ringEntity) {
                    // The log value joins ring id, name, getSonger and reringid with '|' and ends
                    // with two more pipes, for example "r1|Song|Singer|r9||".
                    LogReportManager.getInstance().reportLog("click_play_ring", "mvList", ringEntity.getRingid() + "|" + ringEntity.getName() + "|" + ringEntity.getSonger() + "|" + ringEntity.getReringid() + "||");
                    // If the ring already playing has this same id, it is stopped first and then
                    // played again by the call below.
                    if (PlayerManager.getInstance().isPlaying() && PlayerManager.getInstance().getRingEntity().getRingid().equals(ringEntity.getRingid())) {
                        PlayerManager.getInstance().stop();
                    }
                    PlayerManager.getInstance().play(ringEntity, "");
                    // The entity and state 1 are stored before the RxBus send at the end of
                    // onNext, so subscribers read this ring and state.
                    RingInfoManager.getInstance().setEntity(ringEntity);
                    RingInfoManager.getInstance().setPlayState(1);
                    // The download listener maps progress onto the shared state and sends the
                    // manager each time. Progress 0.5 is below 1, so it sets state 6; progress 1.0
                    // sets state 7.
                    PlayerManager.getInstance().setDownListener(new OnDownListener() {
                        @Override
                        public void inProgress(float progress, long total, int type) {
                            if (progress < 1) {
                                RingInfoManager.getInstance().setPlayState(6);
                                RxBus.getInstance().send(RingInfoManager.getInstance());
                            } else {
                                RingInfoManager.getInstance().setPlayState(7);
                                RxBus.getInstance().send(RingInfoManager.getInstance());

                            }
                        }
                    });
                    RxBus.getInstance().send(RingInfoManager.getInstance());
                }

                // A failed lookup does nothing: no log, no playback, no state change and no event.
                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            }, GetRingInfo.Params.params(ringId));
        }
    };

    @Override
    protected void initData() {
        // This fragment passes 2 as the presenter's third argument, where WallpaperCollectFragment
        // passes 3. The fragment itself is passed as the view.
        collectPresenter = new CollectPresenter(getContext(), this, 2);
        collectPresenter.loadData();
    }

    @Override
    protected View createView() {
        View inflate = View.inflate(getContext(), R.layout.frag_video, null);
        rl_video_list = findView(inflate, R.id.rl_video_list);
        ll_null = findView(inflate, R.id.ll_null);

        // The empty-state holder wraps ll_null, which loadDataComplete makes visible when the list
        // comes back empty.
        notDataHolder = new NotDataHolder(ll_null);
        notDataHolder.setData("video_tag");

        linearLayoutManager = new LinearLayoutManager(getContext());
        rl_video_list.setLayoutManager(linearLayoutManager);
        rl_video_list.setHasFixedSize(true);
        autoPlayVideoUtil = new AutoPlayVideoUtil(R.id.video_player);

        // If a row being recycled holds the player that VideoPlayerManager has as current, that
        // player is released. This keeps playback from staying on a view that will be rebound to
        // another item.
        rl_video_list.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {
                if (holder instanceof VideoListAdapter.myHolder) {
                    if (((VideoListAdapter.myHolder) holder).video_player == VideoPlayerManager.instance().getCurrentVideoPlayer()) {
                        VideoPlayerManager.instance().releaseVideoPlayer();
                    }
                }
            }

        });
        return inflate;
    }

    @Override
    public void loadDataComplete(Object o) {

        // Results that are not a DataEntity are ignored.
        if (o instanceof DataEntity) {
            DataEntity dataEntity = (DataEntity) o;
            // An empty list hides the RecyclerView and shows the empty panel instead, and no
            // adapter is set.
            if (dataEntity.getList().size() == 0) {
                ll_null.setVisibility(View.VISIBLE);
                rl_video_list.setVisibility(View.GONE);
            } else {

                // Each non-empty load builds a new adapter over the returned list and gives it the
                // shared static ring listener.
                videoListAdapter = new VideoListAdapter(getContext(), dataEntity.getList());
                rl_video_list.setAdapter(videoListAdapter);

                videoListAdapter.setOnClickRingPlayListener(playRingListener);
            }
        }
    }

    /**
     * The failure, refresh and load-more callbacks are empty, so those results leave the screen as
     * it is.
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


    /**
     * A pull-to-refresh starts no load here.
     */
    @Override
    protected void onRefreshBegin(PtrFrameLayout frame) {

    }

    @Override
    protected void showSuccessPage() {

    }
}
