/*
 * Drives RingManager under Robolectric, with a server started through TestHost and an SDK bridge
 * whose pending calls the tests answer by hand. It covers setting device ringtone, alarm and
 * notification sounds; the cut-and-edit path through EditRingActivity; and the ring-back-tone path
 * with its binding, order and prompt dialogs. setUp registers Media as the MediaStore provider so
 * every media insert is recorded in Media.paths. It also builds a host activity and signs in a
 * user with no mobile number. Results are read from default ringtone URIs, toasts, started
 * intents, the latest dialog, the ring history table and RxBus events. idleUntil waits for each
 * asynchronous step before asserting.
 */
package com.prinedor.manager;

import static com.prinedor.TestHost.await;
import static com.prinedor.TestHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prinedor.R;
import com.prinedor.TestHost;
import com.prinedor.data.api.WebJsAPI;
import com.prinedor.data.cache.FileManager;
import com.prinedor.data.entity.OrderStateEntity;
import com.prinedor.data.entity.RingEntity;
import com.prinedor.data.entity.UserEntity;
import com.prinedor.dialog.BindingDialog;
import com.prinedor.dialog.OpenOrderDialog;
import com.prinedor.dialog.PromptDialog;
import com.prinedor.event.OpenEvent;
import com.prinedor.event.RingEvent;
import com.prinedor.event.RxBus;
import com.prinedor.ui.activity.EditRingActivity;
import com.prinedor.usecase.GetCrbtList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import server.Billing;

@RunWith(RobolectricTestRunner.class)
public class RingManagerTest {
    /**
     * Serves as the Context and launching activity for every RingManager call, and its shadow
     * records started intents.
     */
    private AppCompatActivity activity;

    @Before
    public void setUp() throws Exception {
        TestHost.startServer();
        TestHost.sdkBridge().onReady();
        // Registered under MediaStore.AUTHORITY, so ringtone registration inserts land in
        // Media.paths.
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // An empty mobile number is what makes the first setRing call in the ring-back-tone test
        // open a BindingDialog.
        signIn("");
    }

    /**
     * Replaces UserManager's current user with one whose uid is "1" and whose mobile is the given
     * number; other fields keep their defaults.
     */
    private static void signIn(String mobile) {
        UserEntity user = new UserEntity();
        user.setUid("1");
        user.setMobile(mobile);
        UserManager.getInstance().setUserEntity(user);
    }

    /**
     * Puts a zero-filled file of the given size in the music directory, so RingManager finds the
     * ring already cached. With edit off, a 10-byte file is used as is; with edit on, a 10239-byte
     * file is refused.
     */
    private static File cached(String name, int size) throws Exception {
        File file = new File(FileManager.getInstance().getMusicPath(), name + ".mp3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    private Uri defaultUri(int type) {
        // Returns null until a default of that type has been set, which the tests use both as a
        // wait condition and as proof that nothing was set.
        return RingtoneManager.getActualDefaultRingtoneUri(activity, type);
    }

    private static void setCanWrite(Context context, int mode) {
        // Sets the write-settings app-op for this app's uid and package, so the app's check for
        // permission to change system settings sees the given mode.
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), context.getPackageName(), mode);
    }

    @Test
    public void ringIsDownloadedRecordedAndSetOrTakenFromTheCache() throws Exception {
        RingManager.getInstance().downloadRing(activity, "r3", "星河之下", "1", RingtoneManager.TYPE_RINGTONE, false);
        // Answers the download's pending SDK call with the default reply; without it the download
        // never completes.
        TestHost.answerLastSdkCall();
        idleUntil(() -> defaultUri(RingtoneManager.TYPE_RINGTONE) != null);
        File file = new File(FileManager.getInstance().getMusicPath(), "星河之下.mp3");
        // The full body was written: 16044 bytes are expected for r3.
        assertEquals(16044, file.length());
        assertEquals("设置来电铃声成功！", ShadowToast.getTextOfLatestToast());
        // Media.paths is shared across tests, so only its last entry reflects this call.
        assertEquals(file.getPath(), Media.paths.get(Media.paths.size() - 1));
        // Reads the ring history table directly; its last row must be the file just set.
        Cursor history = activity.openOrCreateDatabase("ring_history.db", Context.MODE_PRIVATE, null).rawQuery("SELECT PATH FROM RING_HISTORY", null);
        assertTrue(history.moveToLast());
        assertEquals(file.getPath(), history.getString(0));
        RingManager.getInstance().downloadRing(activity, "r0", "无此铃", "1", RingtoneManager.TYPE_RINGTONE, false);
        // Replying with code -1 makes the ring fail. The failure toast appears and the progress
        // dialog is no longer showing.
        TestHost.answerLastSdkCall("{\"code\":-1}");
        idleUntil(() -> "设置失败,换一首试试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Cached first, so downloadRing uses the file without any SDK answer. The length stays 10
        // and the success toast is already there with no idling.
        File alarm = cached("雨滴钢琴", 10);
        RingManager.getInstance().downloadRing(activity, "r6", "雨滴钢琴", "1", RingtoneManager.TYPE_ALARM, false);
        assertEquals(10, alarm.length());
        assertEquals(alarm.getPath(), Media.paths.get(Media.paths.size() - 1));
        assertEquals("设置闹钟铃声成功！", ShadowToast.getTextOfLatestToast());

        // With write-settings refused, the notification request opens the system grant screen for
        // this package and leaves the notification default unset.
        setCanWrite(activity, AppOpsManager.MODE_ERRORED);
        RingManager.getInstance().downloadRing(activity, "r6", "雨滴钢琴", "1", RingtoneManager.TYPE_NOTIFICATION, false);
        Intent grant = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, grant.getAction());
        assertEquals("package:" + activity.getPackageName(), grant.getDataString());
        assertNull(defaultUri(RingtoneManager.TYPE_NOTIFICATION));
    }

    @Test
    public void editedCutBecomesTheRingtoneAndSmallCachedFilesAreRefused() throws Exception {
        // Passing true asks to edit the ring after download instead of setting it directly.
        RingManager.getInstance().downloadRing(activity, "r4", "晚风轻语", "1", RingtoneManager.TYPE_RINGTONE, true);
        TestHost.answerLastSdkCall();
        final Intent[] edit = new Intent[1];
        idleUntil(() -> (edit[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_EDIT, edit[0].getAction());
        assertEquals(EditRingActivity.class.getName(), edit[0].getComponent().getClassName());

        EditRingActivity editor = Robolectric.buildActivity(EditRingActivity.class, edit[0]).setup().get();
        assertEquals("晚风轻语.mp3", ((TextView) editor.findViewById(R.id.tv_ring_name)).getText().toString());
        ((EditText) editor.findViewById(R.id.et_start)).setText("1");
        ((EditText) editor.findViewById(R.id.et_end)).setText("0");
        editor.findViewById(R.id.btn_save).performClick();
        assertEquals("请设置正确的开始和结束时间", ShadowToast.getTextOfLatestToast());
        ((EditText) editor.findViewById(R.id.et_end)).setText("2");
        editor.findViewById(R.id.btn_save).performClick();
        // Start 1 and end 2 produce a cut file named from the ring and both times, here
        // 晚风轻语_1_2.mp3. It becomes the ringtone, is registered with Media, and the editor
        // finishes.
        idleUntil(() -> defaultUri(RingtoneManager.TYPE_RINGTONE) != null);
        File cut = new File(FileManager.getInstance().getMusicPath(), "晚风轻语_1_2.mp3");
        assertTrue(cut.length() > 0);
        assertEquals(cut.getPath(), Media.paths.get(Media.paths.size() - 1));
        assertTrue(editor.isFinishing());

        // A cached 10239-byte file is refused for editing: a failure toast appears and no editor
        // is started.
        cached("快接电话呀", 10239);
        RingManager.getInstance().downloadRing(activity, "r5", "快接电话呀", "1", RingtoneManager.TYPE_RINGTONE, true);
        assertEquals("选择失败，换一首试试吧!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void ringBackToneNeedsANumberAndAPaidOrder() throws Throwable {
        // The signed-in user has no mobile number, so setRing shows a BindingDialog first.
        RingManager.getInstance().setRing(activity, "r1", "600901000001", "", "", "page", "清晨的风", "");
        BindingDialog binding = (BindingDialog) ShadowDialog.getLatestDialog();
        // Simulates a completed binding. The user gets a number, the order state has res 1, and
        // the dialog receives a successful OpenEvent. The SDK WebView must then be told to set the
        // default ring for that number and tone id.
        signIn("13812340062");
        UserManager.getInstance().setOrderStateEntity(new Gson().fromJson("{res:1}", OrderStateEntity.class));
        OpenEvent bound = new OpenEvent();
        bound.setOperateType(3);
        bound.setPageType(1);
        bound.setOperateResult(1);
        binding.onOpenEvent(bound);
        WebView sdk = WebJsAPI.getInstance(null).getWebView();
        idleUntil(() -> String.valueOf(shadowOf(sdk).getLastEvaluatedJavascript()).matches(".*MobSetDefRing.*13812340062.*600901000001.*"));
        TestHost.answerLastSdkCall();
        // Clears the order state so the later calls go through the order check again.
        UserManager.getInstance().setOrderStateEntity(null);

        String unpaid = "18612340001";
        signIn(unpaid);
        // An empty ringid is refused at once with a toast and no dialog.
        RingManager.getInstance().setRing(activity, "", "600901000001", "", unpaid, "page", "清晨的风", "");
        assertEquals("该首铃音暂无法设置，换一首试试呦", ShadowToast.getTextOfLatestToast());
        // An unpaid number is offered an OpenOrderDialog. Confirming reports the order as unpaid,
        // leaves the dialog open and does not mark the user as subscribed.
        RingManager.getInstance().setRing(activity, "r1", "600901000001", "", unpaid, "page", "清晨的风", "");
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof OpenOrderDialog);
        Dialog order = ShadowDialog.getLatestDialog();
        order.findViewById(R.id.btn_order_confirm).performClick();
        idleUntil(() -> "未开通：未完成支付".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("未开通：未完成支付", ((TextView) order.findViewById(R.id.tv_order_result)).getText().toString());
        assertTrue(order.isShowing());
        assertFalse(UserManager.getInstance().isCrbt());

        String paid = "18612340002";
        // Marks the number as paid on the server before signing in with it, so setRing goes
        // straight to the PromptDialog.
        Billing.pay(paid);
        signIn(paid);
        final List<String> events = new ArrayList<>();
        // Collects the names of ring events posted on RxBus, so the test can see when the tone was
        // set.
        RxBus.getInstance().toObservable(RingEvent.class).subscribe(event -> events.add(event.getName()));
        RingManager.getInstance().setRing(activity, "r1", "600901000001", "", paid, "page", "清晨的风", "");
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof PromptDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_prompt_right).performClick();
        idleUntil(() -> events.contains("清晨的风"));
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.tv_prompt_title);
        assertEquals("最亲爱的VIP会员", title.getText().toString());
        // Page 1 of the tone list must end with the ring just set.
        List<RingEntity> tones = await(new GetCrbtList(), GetCrbtList.Params.params(1)).getList();
        assertEquals("r1", tones.get(tones.size() - 1).getRingid());
    }

    @Test
    public void chinaMobileNumberOrdersThroughTheSdkAndStaysUnpaid() throws Exception {
        String mobile = "13812340051";
        signIn(mobile);
        // This number needs two answered SDK calls: one for setRing and one for the order confirm.
        // The order still ends unpaid.
        RingManager.getInstance().setRing(activity, "r1", "600901000001", "", mobile, "page", "清晨的风", "");
        TestHost.answerLastSdkCall();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof OpenOrderDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_order_confirm).performClick();
        TestHost.answerLastSdkCall();
        idleUntil(() -> "未开通：未完成支付".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserManager.getInstance().isCrbt());
    }

    /** The device's media store, stood in for the test: every insert is a new audio row. */
    public static class Media extends ContentProvider {
        /**
         * Static and never cleared, so it keeps inserts from every test; tests read only its last
         * entry.
         */
        public static final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // An empty cursor with only an _ID column, so every lookup finds no existing media
            // row.
            return new MatrixCursor(new String[]{MediaStore.MediaColumns._ID});
        }

        @Override
        public String getType(Uri uri) {
            return "audio/mpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Records the file path the caller stored in the DATA column.
            paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
            // The id is the list size after adding, so inserts get ids 1, 2, 3 and so on.
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Neither delete nor update changes anything; both report 0 rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
