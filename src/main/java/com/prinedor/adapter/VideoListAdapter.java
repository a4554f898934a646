/*
 * Binds each RingEntity to a video row. Each bind builds a fresh VideoPlayerController that sets
 * the title, cover and tap handling. The like button goes through RingManager.like and redraws
 * from the entity's islike flag when that call finishes. The ring button forwards reringid to a
 * listener set by the screen. Rows are recycled, so each bind replaces the controller and the
 * video source on the holder's player.
 */
package com.prinedor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinedor.R;
import com.prinedor.data.entity.RingEntity;
import com.prinedor.manager.RingManager;
import com.prinedor.util.GlideUtils;

import java.util.List;

import org.yczbj.ycvideoplayerlib.controller.VideoPlayerController;
import org.yczbj.ycvideoplayerlib.player.VideoPlayer;

/**
 * One row per video: its player (the cover until a tap starts it), its name, 收藏 (or 取消收藏) and,
 * when the video has a related ring (reringid), a button that asks onClickRingPlayListener to play
 * that ring.
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.myHolder> {

    /**
     * Set by the hosting screen; without it the ring button does nothing.
     */
    public interface onClickRingPlayListener {
        void clickRingPlayListener(String ringId);
    }

    private final Context context;
    private final List<RingEntity> list;
    private onClickRingPlayListener ringPlayListener;

    public VideoListAdapter(Context context, List<RingEntity> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnClickRingPlayListener(onClickRingPlayListener listener) {
        ringPlayListener = listener;
    }

    @Override
    public myHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new myHolder(LayoutInflater.from(context).inflate(R.layout.item_video_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final myHolder holder, int position) {
        // Final so the listeners below keep using the item bound here.
        final RingEntity entity = list.get(position);
        // A new controller on every bind, so a recycled holder never keeps the previous video's
        // title, cover or tap handler.
        VideoPlayerController controller = new VideoPlayerController(context);
        controller.setTitle(entity.getName());
        // A tap on the video starts it (VideoPlayerManager then releases any other) or pauses it.
        controller.setOnClickVideoPlayListtener(new VideoPlayerController.OnClickVideoPlayListener() {
            @Override
            public void ClickVideoPlayListener() {
                if (holder.video_player.isPlaying()) {
                    holder.video_player.pause();
                } else {
                    holder.video_player.start();
                }
            }
        });
        holder.video_player.setController(controller);
        holder.video_player.setUp(entity.getPlayurl(), null);
        GlideUtils.displayImage(context, entity.getPicpath(), controller.imageView());
        holder.tv_video_name.setText(entity.getName());
        // islike 1 shows the unlike label; any other value shows like.
        holder.tv_video_like.setText(entity.getIslike() == 1 ? R.string.unlike : R.string.like);
        holder.tv_video_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Runnable reads islike again after RingManager.like is done, so the label
                // follows whatever state like leaves on the entity.
                RingManager.getInstance().like(context, entity, new Runnable() {
                    @Override
                    public void run() {
                        holder.tv_video_like.setText(entity.getIslike() == 1 ? R.string.unlike : R.string.like);
                    }
                });
            }
        });
        // Hidden when reringid is null or empty, so the listener only ever gets a non-empty id.
        holder.tv_video_ring.setVisibility(TextUtils.isEmpty(entity.getReringid()) ? View.GONE : View.VISIBLE);
        holder.tv_video_ring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional, hence the null check.
                if (ringPlayListener != null) {
                    ringPlayListener.clickRingPlayListener(entity.getReringid());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class myHolder extends RecyclerView.ViewHolder {
        /**
         * Public, unlike the text views, so code outside the adapter can reach the row's player.
         */
        public VideoPlayer video_player;
        private final TextView tv_video_name;
        private final TextView tv_video_ring;
        private final TextView tv_video_like;

        public myHolder(View itemView) {
            super(itemView);
            video_player = itemView.findViewById(R.id.video_player);
            tv_video_name = itemView.findViewById(R.id.tv_video_name);
            tv_video_ring = itemView.findViewById(R.id.tv_video_ring);
            tv_video_like = itemView.findViewById(R.id.tv_video_like);
        }
    }
}
