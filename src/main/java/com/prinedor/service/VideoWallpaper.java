/*
 * Runs a live wallpaper that plays a video looped and muted on the wallpaper surface. Each engine
 * picks its video from the database when its surface is created and prepares a MediaPlayer
 * asynchronously. Once prepared, the player starts if the wallpaper is visible, and visibility
 * changes then start or pause it. The player is released when the surface goes away or setting the
 * source fails. Release also resets the prepared flag, so visibility changes do nothing until a
 * new surface is prepared.
 */
package com.prinedor.service;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.prinedor.data.db.dao.RingEntityDao;
import com.prinedor.data.entity.RingEntity;
import com.prinedor.manager.DBManager;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * The live wallpaper: plays the video of the wallpaper set last (the newest ring stored with
 * iswallpaper 1), its downloaded file when there is one, otherwise its play URL, muted and looped.
 */
public class VideoWallpaper extends WallpaperService {

    /** Opens the system's live-wallpaper picker at this wallpaper. */
    public static void setToWallPaper(Context context) {
        // The extra names this service as the component so the picker opens at it; NEW_TASK lets a
        // context that is not an activity start it.
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(context, VideoWallpaper.class));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    /**
     * Returns null when no ring has iswallpaper 1; otherwise the query's last row is used.
     */
    private static String videoPath() {
        List<RingEntity> list = DBManager.getInstance().getDaoSession(true).getRingEntityDao().queryBuilder()
                .where(RingEntityDao.Properties.Iswallpaper.eq(1)).list();
        if (list.isEmpty()) {
            return null;
        }
        RingEntity entity = list.get(list.size() - 1);
        String nativeUrl = entity.getNativeUrl();
        // The local file is used only when its path is set and the file still exists, so a deleted
        // download falls back to the play URL.
        return !TextUtils.isEmpty(nativeUrl) && new File(nativeUrl).exists() ? nativeUrl : entity.getPlayurl();
    }

    class VideoEngine extends Engine {
        private MediaPlayer mediaPlayer;
        /**
         * Guards visibility changes, since a MediaPlayer may not be started or paused before it is
         * prepared.
         */
        private boolean prepared;

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            String path = videoPath();
            // With no wallpaper video nothing plays and mediaPlayer stays null, so release does
            // nothing.
            if (path == null) {
                return;
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setSurface(holder.getSurface());
            mediaPlayer.setLooping(true);
            mediaPlayer.setVolume(0, 0);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // If the wallpaper is hidden when preparation ends, the next visibility change
                    // to visible starts it.
                    prepared = true;
                    if (isVisible()) {
                        mp.start();
                    }
                }
            });
            try {
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                // Releasing on a bad source leaves prepared false, so later visibility changes
                // return early.
                release();
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (!prepared) {
                return;
            }
            if (visible) {
                mediaPlayer.start();
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            release();
        }

        private void release() {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
                prepared = false;
            }
        }
    }
}
