/*
 * Robolectric tests for the account screens: the message list, feedback, help, settings, the
 * update download service, the mine page and the collection tabs. Before each test, start()
 * launches the local test server and clears the singleton UserManager, so every test begins signed
 * out. Each test clicks views and then uses idleUntil to run the main looper until asynchronous
 * results appear in the UI, in the server's recorded state, in started intents or in
 * notifications. The helpers tab, text, update and notificationText hold the lookups and triggers
 * that several tests share.
 */
package com.prinedor.ui.activity;

import static com.prinedor.TestHost.await;
import static com.prinedor.TestHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prinedor.R;
import com.prinedor.TestHost;
import com.prinedor.data.api.WebJsAPI;
import com.prinedor.data.db.dao.MsgEntityDao;
import com.prinedor.data.entity.MsgEntity;
import com.prinedor.data.entity.UserEntity;
import com.prinedor.data.repository.DataRepository;
import com.prinedor.dialog.BindingDialog;
import com.prinedor.event.OpenEvent;
import com.prinedor.manager.DBManager;
import com.prinedor.manager.UserManager;
import com.prinedor.player.PlayerManager;
import com.prinedor.service.UpdateApkService;
import com.prinedor.usecase.Login;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.Billing;
import server.ServerState;

@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {
    /**
     * Filled by onOpenEvent only while this instance is registered on the default EventBus; only
     * the message test registers it, so the list stays empty in the other tests.
     */
    private final List<OpenEvent> events = new ArrayList<>();
    private Application app;
    /**
     * Server root returned by startServer; the update URLs in the settings and service tests are
     * built from it.
     */
    private String base;

    @Before
    public void start() throws Exception {
        base = TestHost.startServer();
        app = RuntimeEnvironment.getApplication();
        // UserManager is a process-wide singleton, so a user or order state left by an earlier
        // test would otherwise leak into this one.
        UserManager.getInstance().setUserEntity(null);
        UserManager.getInstance().setOrderStateEntity(null);
    }

    @Subscribe
    public void onOpenEvent(OpenEvent event) {
        // Records every OpenEvent in arrival order; the message test reads index 0, the first
        // event posted.
        events.add(event);
    }

    @Test
    public void messagesAreListedAndMarkedRead() {
        MsgEntityDao dao = DBManager.getInstance().getDaoSession(false).getMsgEntityDao();
        // Emptying the store first makes the count of two independent of messages left by other
        // tests.
        dao.deleteAll();
        for (int i = 1; i <= 2; i++) {
            MsgEntity msg = new MsgEntity();
            msg.setObjid("m" + i);
            msg.setTitle("消息" + i);
            // Message 2 gets the larger time, and the adapter's first item is expected to be
            // message 2, so the list is ordered newest first.
            msg.setTime(i);
            dao.insert(msg);
        }
        // Registration spans only setup(), so only events posted while the screen is created are
        // captured.
        EventBus.getDefault().register(this);
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        EventBus.getDefault().unregister(this);
        ListView list = activity.findViewById(R.id.lv_msg);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(0).toString().contains("消息2"));
        // Opening the screen must have marked both stored messages read, which leaves no row with
        // IsRead false.
        assertTrue(dao.queryBuilder().where(MsgEntityDao.Properties.IsRead.eq(false)).list().isEmpty());
        assertEquals(10, events.get(0).getOperateType());
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneRefused() throws Exception {
        FeedBackActvity activity = Robolectric.buildActivity(FeedBackActvity.class).setup().get();
        // Counted first because the server's feedback list can already hold entries from other
        // tests, so the new entry is expected at index before.
        int before = ServerState.feedback().size();
        // With the field empty, the click only shows the toast and sends nothing.
        activity.findViewById(R.id.btn_commit).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_feedback)).setText(" 铃声很多 ");
        activity.findViewById(R.id.btn_commit).performClick();
        // Sending is asynchronous, and the activity finishes itself once it is done.
        idleUntil(activity::isFinishing);
        List<String> feedback = ServerState.feedback();
        assertEquals(before + 1, feedback.size());
        // The text was typed with spaces around it, so the stored entry shows that the input is
        // trimmed before it is sent.
        assertEquals("铃声很多", feedback.get(before));
    }

    @Test
    public void helpShowsTheHelpPage() {
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
        // The help text is passed through loadDataWithBaseURL, which the WebView shadow records,
        // and the test checks it for a keyword.
        assertTrue(shadowOf((android.webkit.WebView) activity.findViewById(R.id.webview))
                .getLastLoadDataWithBaseURL().data.contains("彩铃"));
    }

    @Test
    public void settingsCheckTheUpdateAndSignOut() throws Exception {
        UserEntity user = new UserEntity();
        user.setUid("10001");
        user.setMobile("13312340001");
        UserManager.getInstance().setUserEntity(user);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Clears services started during setup, so the next one read is the one the update click
        // starts.
        shadowOf(app).clearStartedServices();
        activity.findViewById(R.id.rl_update).performClick();
        // The update check reaches the server before it starts the service, so the test waits
        // until a started service appears.
        idleUntil(() -> shadowOf(app).peekNextStartedService() != null);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(UpdateApkService.class.getName(), service.getComponent().getClassName());
        // The download URL the service receives is the server root plus media/app/update.apk.
        assertEquals(base + "media/app/update.apk", service.getStringExtra(UpdateApkService.UPDATEURL));
        activity.findViewById(R.id.rl_write_off).performClick();
        assertEquals(WriteOffActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Logging out must clear the stored user and finish the settings screen.
        activity.findViewById(R.id.btn_logout).performClick();
        assertFalse(UserManager.getInstance().isLogin());
        assertNull(UserManager.getInstance().getUserEntity(false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theUpdateIsDownloadedAndInstalled() throws Exception {
        // When the shadow package manager allows install requests, the service ends by starting
        // the install activity.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // Runs the download service directly, skipping the settings screen.
        update(base + "media/app/update.apk");
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is offered through a content URI from the app's file provider, and its authority
        // is checked.
        assertEquals("com.cloudring.fileProvider", install.getData().getAuthority());
        File apk = new File(app.getExternalFilesDir(null), "update/com.prinedor.apk");
        assertTrue(apk.length() > 0);
        // Notification 1011 ends on the completed-download text.
        assertEquals("下载完成：100%", notificationText());
    }

    @Test
    public void aBadUrlEndsInTheFailureNotification() throws Exception {
        // The server has no such file, so the download fails, the failure text is posted and no
        // install activity starts.
        update(base + "none.apk");
        idleUntil(() -> "下载失败".equals(notificationText()));
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void theMinePageFollowsTheUser() throws Throwable {
        // Signed out at start, so the not-logged-in layout is visible.
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_unlogin).getVisibility());
        OpenEvent recheck = new OpenEvent();
        recheck.setOperateType(5);
        // The event is handed to the activity directly, not through EventBus, before the
        // signed-out routing checks.
        mine.onOpenEvent(recheck);
        // While signed out, both the like row and the ring row send the user to LoginActivity.
        for (int id : new int[]{R.id.rl_like, R.id.rl_ring}) {
            mine.findViewById(id).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
        // A user signed in by device id gets the binding dialog from the ring row on a newly built
        // page.
        UserManager.getInstance().setUserEntity(await(new Login(), Login.Params.params("device-2")));
        Robolectric.buildActivity(MineActivity.class).setup().get().findViewById(R.id.rl_ring).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof BindingDialog);

        String phone = "13312340005";
        UserManager.getInstance().setUserEntity(await(new Login(), Login.Params.params(Login.TYPE_PHONE, phone, Login.AUTO_REGISTER, "")));
        MineActivity signedIn = Robolectric.buildActivity(MineActivity.class).setup().get();
        // Waits until the point view is shown before the name and membership state are read.
        idleUntil(signedIn.findViewById(R.id.v_point)::isShown);
        assertEquals(phone, text(signedIn, R.id.tv_name));
        assertEquals("非会员", text(signedIn, R.id.tv_vip_state));
        signedIn.findViewById(R.id.rl_wallpaper).performClick();
        assertEquals(WallPaperMangerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Marks the number as paid on the server; the pull below reloads the page, and the
        // membership text must change to member.
        Billing.pay(phone);
        TestHost.pull(signedIn.findViewById(R.id.ptr_refresh));
        idleUntil(() -> "会员".equals(text(signedIn, R.id.tv_vip_state)));
        // The message store outlives the test.
        DBManager.getInstance().getDaoSession(false).getMsgEntityDao().deleteAll();
    }

    @Test
    public void aChinaMobileNumberEndsAtNonVipOnceTheSdkHasAnswered() throws Throwable {
        // With the SDK bridge ready, the page shows the pending membership text until
        // answerLastSdkCall replies.
        TestHost.sdkBridge().onReady();
        UserManager.getInstance().setUserEntity(await(new Login(), Login.Params.params(Login.TYPE_PHONE, "13812340061", Login.AUTO_REGISTER, "")));
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        assertEquals("会员状态获取中……", text(mine, R.id.tv_vip_state));
        TestHost.answerLastSdkCall();
        idleUntil(() -> "非会员".equals(text(mine, R.id.tv_vip_state)));
        PtrFrameLayout frame = mine.findViewById(R.id.ptr_refresh);
        // Forces a refresh without a gesture by setting the frame's private status to loading and
        // calling its private performRefresh.
        Field status = PtrFrameLayout.class.getDeclaredField("mStatus");
        status.setAccessible(true);
        status.setByte(frame, PtrFrameLayout.PTR_STATUS_LOADING);
        Method refresh = PtrFrameLayout.class.getDeclaredMethod("performRefresh");
        refresh.setAccessible(true);
        // Resets the web API before the forced refresh.
        WebJsAPI.getInstance(null).reInit();
        refresh.invoke(frame);
        // Advances the main looper by 16 seconds of simulated time; the frame must have left the
        // refreshing state by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertFalse(frame.isRefreshing());
    }

    @Test
    public void theCollectionTabsListTheLikedItemsAndPlayTheirRings() throws Throwable {
        UserEntity user = await(new Login(), Login.Params.params(Login.TYPE_PHONE, "13312340006", Login.AUTO_REGISTER, ""));
        UserManager.getInstance().setUserEntity(user);
        // With no likes yet, each of the three tabs must show its empty view once loading is over.
        CollectManagerActivity empty = Robolectric.buildActivity(CollectManagerActivity.class).setup().get();
        for (int i = 0; i < 3; i++) {
            assertEquals(View.VISIBLE, tab(empty, i).findViewById(R.id.ll_null).getVisibility());
        }
        // Likes five catalogue ids with the same value 1; each tab then lists only its own kind:
        // two rings, one video, two wallpapers.
        for (String id : "r1 r2 v1 w1 w2".split(" ")) {
            DataRepository.getInstance().setLike(user.getUid(), id, 1).blockingFirst();
        }
        CollectManagerActivity page = Robolectric.buildActivity(CollectManagerActivity.class).setup().get();
        ListView rings = tab(page, 0).findViewById(R.id.lv_ring);
        assertEquals(2, rings.getCount());
        // Every media source reports a 1000 ms duration, so the shadow player can prepare and the
        // ring can play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        shadowOf(rings).performItemClick(0);
        idleUntil(() -> "海边的夏天".equals(text(page, R.id.tv_ring_name)));

        RecyclerView videos = tab(page, 1).findViewById(R.id.rl_video_list);
        assertEquals(1, videos.getAdapter().getItemCount());
        // Playing a video's ring must show its name, start the player and set the button to pause;
        // the next click pauses it.
        videos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_video_ring).performClick();
        idleUntil(() -> "星河之下".equals(text(page, R.id.tv_ring_name)) && PlayerManager.getInstance().isPlaying());
        assertEquals("暂停", text(page, R.id.tv_play));
        page.findViewById(R.id.tv_play).performClick();
        assertFalse(PlayerManager.getInstance().isPlaying());
        idleUntil(() -> "播放".equals(text(page, R.id.tv_play)));

        RecyclerView walls = tab(page, 2).findViewById(R.id.rl_test);
        assertEquals(2, walls.getAdapter().getItemCount());
        // Tapping the second wallpaper passes loadType 1 and position 1 to the detail screen,
        // which then loads the same two liked wallpapers.
        walls.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(WallPaperDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1|1", detail.getIntExtra("loadType", 0) + "|" + detail.getIntExtra("position", 0));
        RecyclerView shownWalls = Robolectric.buildActivity(WallPaperDetailActivity.class, detail).setup().get().findViewById(R.id.recyclerView);
        idleUntil(() -> shownWalls.getAdapter() != null);
        assertEquals(2, shownWalls.getAdapter().getItemCount());
    }

    /** The tab's page once its loading is over. */
    static View tab(CollectManagerActivity page, int i) throws Exception {
        ((ViewPager) page.findViewById(R.id.view_pager)).setCurrentItem(i, false);
        // FragmentPagerAdapter tags each page fragment as android:switcher plus the pager id and
        // the position, so the fragment can be found by that tag.
        String tag = "android:switcher:" + R.id.view_pager + ":" + i;
        // Waits until the fragment exists and the first child of its root view is GONE, which
        // these tests treat as the end of loading.
        idleUntil(() -> page.getSupportFragmentManager().findFragmentByTag(tag) != null
                && ((ViewGroup) page.getSupportFragmentManager().findFragmentByTag(tag).getView()).getChildAt(0).getVisibility() == View.GONE);
        return page.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Builds the service with the URL extra and calls startCommand with flags 0 and start id 1, as
     * the system would.
     */
    private void update(String url) {
        Robolectric.buildService(UpdateApkService.class, new Intent().putExtra(UpdateApkService.UPDATEURL, url))
                .create().startCommand(0, 1);
    }

    private String notificationText() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns null until notification 1011 has been posted, so idleUntil conditions that
        // compare its text stay false until then.
        Notification notification = shadowOf(manager).getNotification(1011);
        return notification == null ? null : String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }
}
