package com.prinedor.player;

import android.media.MediaPlayer;
import android.text.TextUtils;

import com.prinedor.data.cache.FileManager;
import com.prinedor.data.entity.RingEntity;
import com.prinedor.data.okhttp.OkHttpUtils;
import com.prinedor.data.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;

/**
 * Plays one ring's audio at a time with a MediaPlayer.
 */
public class PlayerManager {

    private static final PlayerManager instance = new PlayerManager();
    private MediaPlayer mediaPlayer;
    private RingEntity ringEntity;
    private OnDownListener downListener;

    public static PlayerManager getInstance() {
        return instance;
    }

    /**
     * Stops what plays and plays the ring: the file at path when one is given, otherwise the
     * ring's play URL, downloaded first into the music folder with its progress going to the
     * OnDownListener. A ring given to play or reset before its download ends is not played.
     */
    public void play(final RingEntity ringEntity, String path) {
        reset();
        this.ringEntity = ringEntity;
        if (!TextUtils.isEmpty(path)) {
            start(path);
            return;
        }
        OkHttpUtils.get().url(ringEntity.getPlayurl()).build().execute(new FileCallBack(FileManager.getInstance().getMusicPath(), ringEntity.getRingid()) {
            @Override
            public void inProgress(float progress, long total, int id) {
                if (PlayerManager.this.ringEntity == ringEntity && downListener != null) {
                    downListener.inProgress(progress, total, id);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(File response, int id) {
                if (PlayerManager.this.ringEntity == ringEntity) {
                    start(response.getPath());
                }
            }
        });
    }

    private void start(String path) {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            reset();
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void stop() {
        if (isPlaying()) {
            mediaPlayer.stop();
        }
    }

    /** Stops, frees the player and forgets the ring. */
    public void reset() {
        ringEntity = null;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public RingEntity getRingEntity() {
        return ringEntity;
    }

    public void setDownListener(OnDownListener downListener) {
        this.downListener = downListener;
    }
}
