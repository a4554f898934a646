package com.prinedor.ui.activity;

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
import android.widget.EditText;
import android.widget.ListView;

import com.prinedor.R;
import com.prinedor.TestHost;
import com.prinedor.data.db.dao.MsgEntityDao;
import com.prinedor.data.entity.MsgEntity;
import com.prinedor.data.entity.UserEntity;
import com.prinedor.event.OpenEvent;
import com.prinedor.manager.DBManager;
import com.prinedor.manager.UserManager;
import com.prinedor.service.UpdateApkService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import server.ServerState;

@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {
    private final List<OpenEvent> events = new ArrayList<>();
    private Application app;
    private String base;

    @Before
    public void start() throws Exception {
        base = TestHost.startServer();
        app = RuntimeEnvironment.getApplication();
        UserManager.getInstance().setUserEntity(null);
    }

    @Subscribe
    public void onOpenEvent(OpenEvent event) {
        events.add(event);
    }

    @Test
    public void messagesAreListedAndMarkedRead() {
        MsgEntityDao dao = DBManager.getInstance().getDaoSession(false).getMsgEntityDao();
        dao.deleteAll();
        for (int i = 1; i <= 2; i++) {
            MsgEntity msg = new MsgEntity();
            msg.setObjid("m" + i);
            msg.setTitle("消息" + i);
            msg.setTime(i);
            dao.insert(msg);
        }
        EventBus.getDefault().register(this);
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        EventBus.getDefault().unregister(this);
        ListView list = activity.findViewById(R.id.lv_msg);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(0).toString().contains("消息2"));
        assertTrue(dao.queryBuilder().where(MsgEntityDao.Properties.IsRead.eq(false)).list().isEmpty());
        assertEquals(10, events.get(0).getOperateType());
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneRefused() throws Exception {
        FeedBackActvity activity = Robolectric.buildActivity(FeedBackActvity.class).setup().get();
        int before = ServerState.feedback().size();
        activity.findViewById(R.id.btn_commit).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_feedback)).setText(" 铃声很多 ");
        activity.findViewById(R.id.btn_commit).performClick();
        idleUntil(activity::isFinishing);
        List<String> feedback = ServerState.feedback();
        assertEquals(before + 1, feedback.size());
        assertEquals("铃声很多", feedback.get(before));
    }

    @Test
    public void helpShowsTheHelpPage() {
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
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
        shadowOf(app).clearStartedServices();
        activity.findViewById(R.id.rl_update).performClick();
        idleUntil(() -> shadowOf(app).peekNextStartedService() != null);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(UpdateApkService.class.getName(), service.getComponent().getClassName());
        assertEquals(base + "media/app/update.apk", service.getStringExtra(UpdateApkService.UPDATEURL));

        activity.findViewById(R.id.btn_logout).performClick();
        assertFalse(UserManager.getInstance().isLogin());
        assertNull(UserManager.getInstance().getUserEntity(false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theUpdateIsDownloadedAndInstalled() throws Exception {
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        update(base + "media/app/update.apk");
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.cloudring.fileProvider", install.getData().getAuthority());
        File apk = new File(app.getExternalFilesDir(null), "update/com.prinedor.apk");
        assertTrue(apk.length() > 0);
        assertEquals("下载完成：100%", notificationText());
    }

    @Test
    public void aBadUrlEndsInTheFailureNotification() throws Exception {
        update(base + "none.apk");
        idleUntil(() -> "下载失败".equals(notificationText()));
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    private void update(String url) {
        Robolectric.buildService(UpdateApkService.class, new Intent().putExtra(UpdateApkService.UPDATEURL, url))
                .create().startCommand(0, 1);
    }

    private String notificationText() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(1011);
        return notification == null ? null : String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }
}
