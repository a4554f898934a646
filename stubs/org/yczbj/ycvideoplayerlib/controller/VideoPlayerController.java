package org.yczbj.ycvideoplayerlib.controller;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Stand-in for YCVideoPlayer's VideoPlayerController (org.yczbj.ycvideoplayerlib, not served by
 * Maven Central): the view over a VideoPlayer, holding the cover image and the loop setting; a
 * tap on it goes to the OnClickVideoPlayListener. With nothing decoded, no progress is reported
 * and the look settings (list play, centre button, title, loading type) change nothing.
 */
public class VideoPlayerController extends FrameLayout {
    private final ImageView image;
    private boolean loop;
    private OnClickVideoPlayListener clickListener;

    public interface OnClickVideoPlayListener {
        void ClickVideoPlayListener();
    }

    public interface PlayProgressListener {
        void Progress(int progress, long duration, long currentPosition);
    }

    public VideoPlayerController(Context context) {
        super(context);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.ClickVideoPlayListener();
            }
        });
    }

    public ImageView imageView() {
        return image;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setOnClickVideoPlayListtener(OnClickVideoPlayListener listener) {
        clickListener = listener;
    }

    public void setOnPlayProgressListener(PlayProgressListener listener) {
    }

    public void setOnListViewPlay(boolean onListViewPlay) {
    }

    public void setCenterPlayer(boolean showCenterPlayer, int res) {
    }

    public void setTitle(String title) {
    }

    public void setLoadingType(int type) {
    }
}
