/*
 * Robolectric tests for the wallpaper detail pager: paging between videos, like, share, the video
 * ringtone, the ring-back tone and the live wallpaper, plus the error page when loading fails.
 * Wallpapers shadows WallpaperManager so that getWallpaperInfo returns whatever the test puts in
 * info. The first test pays for a number, logs it in without making it the current user, and walks
 * the page at position 1 through each button, setting the user only when the signed-in paths are
 * needed. The second test points DataRepository at a closed port so both kinds of first load fail.
 */
package com.prinedor.ui.activity;

import static com.prinedor.TestHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.pm.PackageManager;
import android.service.wallpaper.WallpaperService;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.prinedor.R;
import com.prinedor.TestHost;
import com.prinedor.data.db.dao.RingEntityDao;
import com.prinedor.data.entity.RingEntity;
import com.prinedor.data.entity.UserEntity;
import com.prinedor.data.repository.DataRepository;
import com.prinedor.dialog.PromptDialog;
import com.prinedor.dialog.WallPaperDialog;
import com.prinedor.event.RingEvent;
import com.prinedor.event.RxBus;
import com.prinedor.manager.DBManager;
import com.prinedor.manager.UserManager;
import com.prinedor.ui.view.MyTextView;
import com.prinedor.usecase.Login;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.yczbj.ycvideoplayerlib.manager.VideoPlayerManager;
import org.yczbj.ycvideoplayerlib.player.VideoPlayer;

import server.Billing;

@RunWith(RobolectricTestRunner.class)
public class WallpaperDetailTest {
    /** The live wallpaper set (Robolectric's own shadow needs classes of a later SDK). */
    @Implements(WallpaperManager.class)
    public static class Wallpapers {
        /**
         * Null until the test fills it; while it is null, no live wallpaper counts as set.
         */
        static WallpaperInfo info;

        @Implementation
        protected WallpaperInfo getWallpaperInfo() {
            return info;
        }
    }

    @Test
    @Config(shadows = Wallpapers.class)
    public void detailPagesFromTheTappedOneAndItsButtonsLikeShareAndSetIt() throws Exception {
        TestHost.startServer();
        UserManager.getInstance().setUserEntity(null);
        String phone = "18612340071";
        // Payment comes before login, so the logged-in user is already paid.
        Billing.pay(phone);
        // The user is only returned here, not set on UserManager, so the first like click still
        // sees no user.
        UserEntity user = DataRepository.getInstance().requestLogin(Login.TYPE_PHONE, phone, Login.AUTO_REGISTER, "").blockingFirst();
        ActivityController<WallPaperDetailActivity> screen = Robolectric.buildActivity(WallPaperDetailActivity.class,
                new Intent().putExtra("position", 1)).setup();
        WallPaperDetailActivity activity = screen.get();
        RecyclerView pages = activity.findViewById(R.id.recyclerView);
        // The list loads asynchronously; five pages are expected.
        idleUntil(() -> pages.getAdapter() != null && pages.getAdapter().getItemCount() == 5);
        assertEquals("机甲少女", ((TextView) pages.getChildAt(0).findViewById(R.id.tv_video_detail_title)).getText().toString());
        // After scrolling to position 1 and idling two seconds, the current player must play w3's
        // video, so that page is w3.
        pages.smoothScrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(VideoPlayerManager.instance().getCurrentVideoPlayer().getUrl().endsWith("/w3.mp4"));
        View page = pages.findViewHolderForAdapterPosition(1).itemView;

        page.findViewById(R.id.rl_collect).performClick();
        // Signed out, like opens LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        UserManager.getInstance().setUserEntity(user);
        TextView count = ((MyTextView) page.findViewById(R.id.tv_collect_size)).getTextView();
        page.findViewById(R.id.rl_collect).performClick();
        // Once signed in, liking raises the like count shown on the page, and w3 heads the user's
        // like list of type 3.
        idleUntil(() -> "171".equals(count.getText().toString()));
        assertEquals("w3", DataRepository.getInstance().getLikeList(user.getUid(), 3).blockingFirst().getList().get(0).getRingid());

        page.findViewById(R.id.iv_wallpaper_share).performClick();
        // Share starts a chooser, whose wrapped intent carries text ending in w3's ring id.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?ringid=w3"));
        page.findViewById(R.id.tv_set_video_ring).performClick();
        Intent videoRing = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreViewVideoRingActivity.class.getName(), videoRing.getComponent().getClassName());
        // The video-ring button opens the preview with w3 as its data extra.
        assertEquals("w3", ((RingEntity) videoRing.getParcelableExtra("data")).getRingid());
        // Back from the preview, which took the player, the page shown plays again.
        VideoPlayerManager.instance().releaseVideoPlayer();
        // After this lifecycle round trip, the shown page's player must be playing again.
        screen.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(((VideoPlayer) page.findViewById(R.id.video_player)).isPlaying());

        // The ring-back tone is the wallpaper's ring (r2), looked up and set for the paid number.
        List<String> tones = new ArrayList<>();
        // Collects the name of every RingEvent sent, so the tone set by the prompt can be checked.
        RxBus.getInstance().toObservable(RingEvent.class).subscribe(event -> tones.add(event.getName()));
        page.findViewById(R.id.tv_wallpaper_crbt).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof PromptDialog);
        // Confirming the prompt sets the wallpaper's ring as the ring-back tone.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_prompt_right).performClick();
        idleUntil(() -> tones.contains("海边的夏天"));

        // The live wallpaper plays the newest ring saved with iswallpaper 1, from its downloaded file.
        page.findViewById(R.id.tv_set_wallpaper).performClick();
        RingEntityDao rings = DBManager.getInstance().getDaoSession(true).getRingEntityDao();
        // The wallpaper is downloaded and saved asynchronously, then marked as a wallpaper with a
        // non-empty local file.
        idleUntil(() -> rings.load("w3") != null);
        assertEquals(1, rings.load("w3").getIswallpaper());
        assertTrue(new File(rings.load("w3").getNativeUrl()).length() > 0);
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Setting the live wallpaper opens the system live-wallpaper picker.
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        // Back from the picker with it set, the done dialog shows once.
        Wallpapers.info = new WallpaperInfo(activity, activity.getPackageManager().queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA).get(0));
        // Two returns with the wallpaper already set must show the done dialog only once.
        screen.pause().stop().restart().resume().pause().stop().restart().resume();
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof WallPaperDialog).count());
        // Saved rings would otherwise remain for later tests.
        rings.deleteAll();
    }

    @Test
    public void aFailedFirstLoadShowsTheErrorPage() throws Exception {
        // Nothing listens on port 1 of localhost, so every request fails.
        DataRepository.setBaseUrl("http://127.0.0.1:1/");
        WallPaperDetailActivity activity = Robolectric.buildActivity(WallPaperDetailActivity.class,
                new Intent().putExtra("loadType", 1)).setup().get();
        // The screen's second child becomes visible when the first load fails, whether loadType is
        // 1 or left unset.
        idleUntil(() -> activity.pageContainer.getChildAt(1).getVisibility() == View.VISIBLE);
        WallPaperDetailActivity feed = Robolectric.buildActivity(WallPaperDetailActivity.class).setup().get();
        idleUntil(() -> feed.pageContainer.getChildAt(1).getVisibility() == View.VISIBLE);
    }
}
