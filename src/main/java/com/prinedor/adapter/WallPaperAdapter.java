/*
 * Binds a list of RingEntity items into full-height RecyclerView pages, each with a VideoPlayer
 * that starts looping that item's video as soon as it is bound, plus its cover, uploader, title,
 * like count and action buttons. Every bind makes a new VideoPlayerController and passes it, with
 * the item, to myHolder.setController, which fills the views and registers all click handlers for
 * that item. Six buttons are forwarded to the OnClickListener given to setOnClickListener, while
 * the like button is handled here by logging, checking login, calling setSingleLikeData and
 * updating the item in place. All holders share the adapter's lastClickTime and mController, and
 * all adapter instances share the static loadState.
 */
package com.prinedor.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinedor.R;
import com.prinedor.data.entity.ResponseEntity;
import com.prinedor.data.entity.RingEntity;
import com.prinedor.dialog.AnimationDialog;
import com.prinedor.manager.LogReportManager;
import com.prinedor.manager.UserManager;
import com.prinedor.ui.activity.LoginActivity;
import com.prinedor.ui.view.MyTextView;
import com.prinedor.usecase.setSingleLikeData;
import com.prinedor.util.ActivityCollection;
import com.prinedor.util.GlideUtils;
import com.prinedor.util.UIUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import io.reactivex.observers.DisposableObserver;

import java.util.List;

import org.yczbj.ycvideoplayerlib.controller.VideoPlayerController;
import org.yczbj.ycvideoplayerlib.player.VideoPlayer;

public class WallPaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list whose size is the item count; notifyData swaps the reference, and the like
     * handler changes its RingEntity objects in place through setIslike and setLikenum.
     */
    private List<RingEntity> list;
    /**
     * Used to inflate pages, load images, open LoginActivity and show the like animation dialog.
     */
    private Context context;
    private final static int TYPE_FOOTER = 2;
    private final int TYPE_ITEM = 1;
    private OnItemClickListener onItemClickListener;
    /**
     * Null-checked at click time, so taps made before a listener is registered are ignored rather
     * than failing.
     */
    private OnClickListener clickListener;
    /**
     * Kept on the adapter, not on each holder, so the 700 ms double-tap window is shared by every
     * page.
     */
    private long lastClickTime;
    /**
     * Replaced on every bind, so it refers to the controller of the page bound most recently, not
     * necessarily the one on screen.
     */
    public VideoPlayerController mController;

    /**
     * Stores the given list reference itself, so later changes to that list show up after the next
     * notify call.
     */
    public WallPaperAdapter(Context context, List<RingEntity> list) {
        this.context = context;
        this.list = list;
    }


    public interface OnItemClickListener {
        void OnItemClick(RingEntity ringEntity);
    }

    /**
     * The clicked view is passed along, so one callback can tell the buttons apart by v or its id.
     */
    public interface OnClickListener {
        void onClick(View v, RingEntity ringEntity);
    }

    @Override
    public myHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent the inflated root gets no LayoutParams, so params are set explicitly
        // here; onBindViewHolder reads getLayoutParams() and needs them.
        View view = LayoutInflater.from(context).inflate(R.layout.wallpaper_detail_item, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        myHolder holder = new myHolder(view);
        holder.itemView.setLayoutParams(params);
        return holder;
    }

    /**
     * Footer states chosen through setLoadState and read by the footer branch of onBindViewHolder.
     */
    public static final int LOADING = 1;
    public static final int LOADING_COMPLETE = 2;
    public static final int LOADING_END = 3;

    /**
     * This is static, so every instance of the adapter reads and writes the same footer state. It
     * starts at LOADING_COMPLETE.
     */
    public static int loadState = LOADING_COMPLETE;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof myHolder) {
            myHolder viewHolder = (myHolder) holder;
            // A new controller on each bind means a rebind from notifyDataSetChanged also builds
            // and starts a fresh player setup for every visible page.
            mController = new VideoPlayerController(context);
            // MATCH_PARENT overrides the WRAP_CONTENT set at creation so that each bound item fills
            // the list's height as one page.
            holder.itemView.getLayoutParams().height=ViewGroup.LayoutParams.MATCH_PARENT;
            viewHolder.setController(mController,list.get(position));
        } else if (holder instanceof FootViewHolder) {
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            // A value other than the three constants matches no case and leaves the footer views
            // as they were.
            switch (loadState) {
                case LOADING: // 正在加载
                    footViewHolder.rl_loading.setVisibility(View.VISIBLE);
                    footViewHolder.rl_load_error.setVisibility(View.GONE);
                    footViewHolder.tv_load_msg.setText("别着急,努力加载ing");
                    footViewHolder.tv_load_msg.setVisibility(View.VISIBLE);
                    // Glide loads the animated loading drawable into the ImageView, keeping the
                    // decoded resource in its disk cache.
                    Glide.with(UIUtils.getContext()).load(R.drawable.img_anim_loading)
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                            .into(footViewHolder.pb_loading);
                    break;

                case LOADING_COMPLETE:
                    // 加载完成
                    footViewHolder.rl_loading.setVisibility(View.GONE);
                    footViewHolder.rl_load_error.setVisibility(View.GONE);
                    footViewHolder.tv_load_msg.setVisibility(View.GONE);
                    break;

                // All three views are hidden first, then the loading area and message are shown
                // again with the no-more-data image; the error area stays hidden.
                case LOADING_END:
                    footViewHolder.rl_loading.setVisibility(View.GONE);
                    footViewHolder.rl_load_error.setVisibility(View.GONE);
                    footViewHolder.tv_load_msg.setVisibility(View.GONE);
                    // 加载到底
                    footViewHolder.rl_loading.setVisibility(View.VISIBLE);
                    Glide.with(UIUtils.getContext()).load(R.drawable.ima_anim_no_data)
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                            .into(footViewHolder.pb_loading);
                    footViewHolder.tv_load_msg.setText("哎呀！别扯了！没有更多了…");
                    footViewHolder.tv_load_msg.setVisibility(View.VISIBLE);
                    break;
            }
        }

    }

    @Override
    public int getItemCount() {
        // The count is only the list size, with no extra slot added for a footer.
        return list.size();
    }

    /**
     * Writes the static field, so every adapter instance sees the new state, then rebinds
     * everything, which also restarts the players of bound pages.
     */
    public void setLoadState(int state) {
        loadState = state;
        notifyDataSetChanged();
    }

    public int getLoadState() {
        return loadState;
    }

    /**
     * Finds the loading area, its image, the error area and the message text by id once, when the
     * holder is created.
     */
    private class FootViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_loading, rl_load_error;
        private ImageView pb_loading;
        private TextView tv_load_msg;

        public FootViewHolder(View itemView) {
            super(itemView);
            rl_loading = itemView.findViewById(R.id.rl_loading);
            pb_loading = itemView.findViewById(R.id.pb_loading);

            rl_load_error = itemView.findViewById(R.id.rl_load_error);
            tv_load_msg = itemView.findViewById(R.id.tv_load_msg);
        }
    }

    /**
     * Swaps in the new list without copying it and rebinds all items.
     */
    public void notifyData(List<RingEntity> data) {
        this.list = data;
        notifyDataSetChanged();
    }

    /**
     * Holds one page's views and the timer that hides the info panel; setController must run on
     * each bind to attach the item's video and handlers.
     */
    public class myHolder extends RecyclerView.ViewHolder {
        public  VideoPlayer video_player;
        public ImageView iv_back;
        private CountDownTimer mDismissBottomCountDownTimer;
        private RelativeLayout rl_video_info;
        /**
         * Used as both the duration and the tick interval, so only onFinish does anything, 3000 ms
         * after each start().
         */
        private long time = 3000;
        public VideoPlayerController mController;
        private TextView tv_set_video_ring, tv_set_wallpaper;
        private ImageView iv_up_icon;
        private TextView tv_up_name;
        private TextView tv_wallpaper_ring, tv_wallpaper_crbt;
        private ImageView iv_collect_icon, iv_wallpaper_share;
        private MyTextView tv_collect_size;
        private TextView tv_video_detail_title;
        public ProgressBar pr_play;
        private RelativeLayout rl_collect;
        private LinearLayout ll_bottom_menu;
        public myHolder(final View itemView) {
            super(itemView);
            video_player = itemView.findViewById(R.id.video_player);
            pr_play = itemView.findViewById(R.id.pr_play);
            iv_back = itemView.findViewById(R.id.iv_back);
            ll_bottom_menu = itemView.findViewById(R.id.ll_bottom_menu);
            /*视频封面信息*/
            rl_video_info = itemView.findViewById(R.id.rl_video_info);
            tv_set_wallpaper = itemView.findViewById(R.id.tv_set_wallpaper);
            tv_set_video_ring = itemView.findViewById(R.id.tv_set_video_ring);
            iv_up_icon = itemView.findViewById(R.id.iv_up_icon);
            tv_up_name = itemView.findViewById(R.id.tv_up_name);
            iv_wallpaper_share = itemView.findViewById(R.id.iv_wallpaper_share);
            iv_collect_icon = itemView.findViewById(R.id.iv_collect_icon);
            rl_collect = itemView.findViewById(R.id.rl_collect);
            tv_wallpaper_crbt = itemView.findViewById(R.id.tv_wallpaper_crbt);
            tv_wallpaper_ring = itemView.findViewById(R.id.tv_wallpaper_ring);
            tv_video_detail_title = itemView.findViewById(R.id.tv_video_detail_title);
            tv_collect_size = itemView.findViewById(R.id.tv_collect_size);
            // Started in the constructor, so the first 3 s countdown runs from holder creation,
            // not from the first bind.
            mDismissBottomCountDownTimer = new CountDownTimer(time, time) {   //播放中隐藏信息
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // INVISIBLE keeps the panel's space in the layout; only the info panel is
                    // hidden here, and the bottom menu shown by a tap stays visible.
                    rl_video_info.setVisibility(View.INVISIBLE);
                }
            }.start();
        }

        /**
         * Listeners are set again on every bind, replacing the ones from the holder's previous
         * item, so each handler captures the ringEntity of this bind.
         */
        public void setController(final VideoPlayerController mController, final RingEntity ringEntity) {
            this.mController=mController;
            mController.setOnListViewPlay(true);
            video_player.continueFromLastPosition(false);
            mController.setCenterPlayer(false,0);
            mController.setLoop(true);
            video_player.setPlayerType(111);

            video_player.setController(mController);
            video_player.setUp(ringEntity.getPlayurl(), null);
            // Playback starts at bind time rather than when the page scrolls into view.
            video_player.start();
            // The cover goes into the controller's own image view, and the uploader avatar is
            // loaded as a circle.
            GlideUtils.displayImage(context,ringEntity.getPicpath(),mController.imageView());
            GlideUtils.displayCricleImage(context,ringEntity.getVideoerpic(),iv_up_icon);
            // Only islike == 1 shows the icon as selected; any other value shows it unselected.
            iv_collect_icon.setSelected(ringEntity.getIslike()==1);
            tv_video_detail_title.setText(ringEntity.getName());
            tv_up_name.setText(ringEntity.getVideoer());
            // A count of 0 shows empty text instead of "0"; for example 5 shows "5".
            if (ringEntity.getLikenum() != 0) {
                tv_collect_size.getTextView().setText(ringEntity.getLikenum() + "");
            } else {
                tv_collect_size.getTextView().setText("");
            }
            // TextUtils.isEmpty counts null as empty, so a null or "" reringid hides this button.
            tv_wallpaper_crbt.setVisibility(TextUtils.isEmpty(ringEntity.getReringid())?View.GONE:View.VISIBLE);
            if (ringEntity.getCoprinfo() != null && ringEntity.getCoprinfo().getZordertype().startsWith("1")) {
                tv_wallpaper_ring.setVisibility(UserManager.getInstance().isPhonePay()? View.VISIBLE:View.GONE);
            } else {
                tv_wallpaper_ring.setVisibility(View.GONE);
            }
            mController.setOnPlayProgressListener(new VideoPlayerController.PlayProgressListener() {
                @Override
                public void Progress(int progress, long duration, long currentPosition) {
                    // The progress bar receives the raw progress value that the controller
                    // reports.
                    pr_play.setProgress(progress);
                }
            });
            // Finishes the activity that ActivityCollection reports as current and cancels this
            // holder's timer, so its pending onFinish does not run.
            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityCollection.getInstance().getCurrentActivity().finish();
                    mDismissBottomCountDownTimer.cancel();
                }
            });
            mController.setOnClickVideoPlayListtener(new VideoPlayerController.OnClickVideoPlayListener() {
                @Override
                public void ClickVideoPlayListener() {
                    // a second tap within 700 ms toggles playback, a single tap shows the menus
                    long clickTime = System.currentTimeMillis();
                    // Taps at 1000 and 1500 ms differ by 500 < 700, so the second toggles
                    // playback; lastClickTime is updated in both branches, so a third tap at 2000
                    // toggles again, while a tap at 3000 shows the menus.
                    if (clickTime - lastClickTime < 700) {
                        lastClickTime = clickTime;
                        if (video_player.isPlaying()) {
                            video_player.pause();
                        } else {
                            video_player.restart();
                        }
                    } else {
                        lastClickTime = clickTime;
                        ll_bottom_menu.setVisibility(View.VISIBLE);
                        rl_video_info.setVisibility(View.VISIBLE);
                        // Restarting the timer means the info panel hides 3 s after the latest
                        // single tap.
                        mDismissBottomCountDownTimer.start();
                    }
                }
            });
            // This button and the five below hand the clicked view and this page's item to the
            // adapter's clickListener.
            tv_set_video_ring.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick(v, ringEntity);
                    }
                }
            });
            tv_set_wallpaper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick(v, ringEntity);
                    }
                }
            });

            rl_video_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick(v, ringEntity);
                    }
                }
            });
            tv_wallpaper_crbt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick(v, ringEntity);
                    }
                }
            });
            tv_wallpaper_ring.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick(v, ringEntity);
                    }
                }
            });
            iv_wallpaper_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick(v, ringEntity);
                    }
                }
            });
            rl_collect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The log is sent before the login check, so it is reported even when the user
                    // is sent to log in; the key and value arrays pair up by position.
                    LogReportManager.getInstance().reportLog("LikeWp", "cpDetail", LogReportManager.params(new String[]{"wpname", "wpid", "rid", "rname"},new String[]{ringEntity.getName(),ringEntity.getRingid(),ringEntity.getReringid(),""}).toString());
                    // A user who is not logged in goes to LoginActivity and no request is sent.
                    if (!UserManager.getInstance().isLogin()) {
                        context.startActivity(new Intent(context, LoginActivity.class));
                        return;
                    }
                    // The request asks for the opposite of the current state, 1 if islike is 0 and
                    // 0 otherwise; the item and icon change only in onNext, so liking from islike
                    // 0 and likenum 4 ends with islike 1, likenum 5, the dialog shown and "5"
                    // displayed.
                    new setSingleLikeData().execute(new DisposableObserver<ResponseEntity>() {
                        @Override
                        public void onNext(ResponseEntity responseEntity) {
                            if (ringEntity.getIslike() == 0) {
                                new AnimationDialog(context).show();
                                ringEntity.setIslike(1);
                                iv_collect_icon.setSelected(true);
                                ringEntity.setLikenum(ringEntity.getLikenum() + 1);
                            } else {
                                // Unliking from a count of 1 leaves 0, which the check below shows
                                // as empty text.
                                ringEntity.setIslike(0);
                                iv_collect_icon.setSelected(false);
                                ringEntity.setLikenum(ringEntity.getLikenum() - 1);
                            }
                            if (ringEntity.getLikenum() != 0) {
                                tv_collect_size.getTextView().setText(ringEntity.getLikenum() + "");
                            } else {
                                tv_collect_size.getTextView().setText("");
                            }
                        }

                        // Errors are ignored, so a failed request leaves the item and the views
                        // unchanged.
                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    }, setSingleLikeData.params(ringEntity.getRingid(), UserManager.getInstance().getUserEntity(true).getMobile(), ringEntity.getIslike() == 0 ? 1 : 0));
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The listener is read at click time, so it can be set before or after items are bound.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }
}
