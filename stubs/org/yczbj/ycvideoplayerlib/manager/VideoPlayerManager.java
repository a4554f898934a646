package org.yczbj.ycvideoplayerlib.manager;

import org.yczbj.ycvideoplayerlib.player.VideoPlayer;

/**
 * Stand-in for YCVideoPlayer's VideoPlayerManager (org.yczbj.ycvideoplayerlib, not served by
 * Maven Central): holds the player that plays now and suspends, resumes or releases it.
 */
public class VideoPlayerManager {
    private static final VideoPlayerManager INSTANCE = new VideoPlayerManager();
    private VideoPlayer current;

    public static VideoPlayerManager instance() {
        return INSTANCE;
    }

    public VideoPlayer getCurrentVideoPlayer() {
        return current;
    }

    public void setCurrentVideoPlayer(VideoPlayer player) {
        current = player;
    }

    public void suspendVideoPlayer() {
        if (current != null && current.isPlaying()) {
            current.pause();
        }
    }

    public void resumeVideoPlayer() {
        if (current != null && current.isPaused()) {
            current.restart();
        }
    }

    public void releaseVideoPlayer() {
        if (current != null) {
            current.release();
            current = null;
        }
    }
}
