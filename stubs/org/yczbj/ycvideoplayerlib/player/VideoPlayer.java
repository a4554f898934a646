package org.yczbj.ycvideoplayerlib.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import org.yczbj.ycvideoplayerlib.controller.VideoPlayerController;
import org.yczbj.ycvideoplayerlib.manager.VideoPlayerManager;

import java.util.Map;

/**
 * Stand-in for YCVideoPlayer's VideoPlayer (org.yczbj.ycvideoplayerlib, not served by Maven
 * Central): a view that shows its controller and keeps the playback state the calls set (url,
 * playing or paused, volume). It decodes nothing. Starting makes it VideoPlayerManager's current
 * player and releases the one before, so only one plays.
 */
public class VideoPlayer extends FrameLayout {
    private String url;
    private boolean playing;
    private boolean paused;
    private int volume = 100;

    public VideoPlayer(Context context) {
        super(context);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** One renderer only: the type is ignored. */
    public void setPlayerType(int playerType) {
    }

    /** No position is kept: playback always starts at the beginning. */
    public void continueFromLastPosition(boolean continueFromLastPosition) {
    }

    public void setController(VideoPlayerController controller) {
        removeAllViews();
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setUp(String url, Map<String, String> headers) {
        this.url = url;
    }

    public void start() {
        if (url == null) {
            return;
        }
        VideoPlayerManager manager = VideoPlayerManager.instance();
        if (manager.getCurrentVideoPlayer() != this) {
            manager.releaseVideoPlayer();
            manager.setCurrentVideoPlayer(this);
        }
        playing = true;
        paused = false;
    }

    public void restart() {
        start();
    }

    public void pause() {
        if (playing) {
            playing = false;
            paused = true;
        }
    }

    public void release() {
        playing = false;
        paused = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isPaused() {
        return paused;
    }

    public String getUrl() {
        return url;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }
}
