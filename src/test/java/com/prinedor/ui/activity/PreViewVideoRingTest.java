/*
 * Robolectric tests for the video ringtone preview screen: playback, setting a video as the
 * ringtone, and the permission and contact checks that come first. setUp starts the test server,
 * grants the phone and contacts permissions, allows overlays and registers RingManagerTest's media
 * provider under the MediaStore authority, and forgetRings removes the stored rings after each
 * test. Each test opens the screen with a ring fetched from the server and presses the set button
 * through set(), which waits for the completion dialog. downloads counts every DownloadVideoDialog
 * shown so far in the test, so its value measures downloads started since the test began.
 */
package com.prinedor.ui.activity;

import static com.prinedor.TestHost.await;
import static com.prinedor.TestHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Process;
import android.provider.MediaStore;
import android.widget.TextView;

import com.prinedor.R;
import com.prinedor.TestHost;
import com.prinedor.data.cache.FileManager;
import com.prinedor.data.entity.ContactsEntity;
import com.prinedor.data.entity.RingEntity;
import com.prinedor.dialog.DownloadVideoDialog;
import com.prinedor.dialog.WallPaperDialog;
import com.prinedor.event.RxBus;
import com.prinedor.manager.DBManager;
import com.prinedor.manager.RingManagerTest;
import com.prinedor.usecase.GetRingInfo;
import com.prinedor.util.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.yczbj.ycvideoplayerlib.player.VideoPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PreViewVideoRingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private PreViewVideoRingActivity activity;

    @Before
    public void setUp() throws Exception {
        TestHost.startServer();
        // The screen checks these permissions before setting the ring; granting them lets the set
        // flow reach the download.
        shadowOf(app).grantPermissions(Manifest.permission.PROCESS_OUTGOING_CALLS, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.ANSWER_PHONE_CALLS);
        ShadowSettings.setCanDrawOverlays(true);
        // Gives MediaStore a content provider, so the extracted audio can be inserted and used as
        // the default ringtone.
        Robolectric.buildContentProvider(RingManagerTest.Media.class).create(MediaStore.AUTHORITY);
    }

    @After
    public void forgetRings() {
        // Stored rings would otherwise make a later test skip its download.
        DBManager.getInstance().getDaoSession(false).getRingEntityDao().deleteAll();
    }

    private void open(RingEntity entity) {
        // The screen reads the ring from the data extra.
        Intent intent = new Intent().putExtra("data", entity);
        activity = Robolectric.buildActivity(PreViewVideoRingActivity.class, intent).setup().get();
    }

    private Dialog set() throws Exception {
        activity.findViewById(R.id.tv_set_video).performClick();
        // Setting can involve a download, so the test waits for the completion dialog rather than
        // reading it at once.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof WallPaperDialog);
        return ShadowDialog.getLatestDialog();
    }

    private String clickAndStarted(int id) {
        activity.findViewById(id).performClick();
        // Returns the class of the activity started by the click; it fails if the click starts
        // none.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static long downloads() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof DownloadVideoDialog).count();
    }

    private void setCanWrite(int mode) {
        // Sets the write-settings app op for this package, which decides whether setting the
        // ringtone needs PermissionActivity.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), mode);
    }

    @Test
    public void previewLoopsAndSetDownloadsOnceThenExtractsAudio() throws Throwable {
        RingEntity entity = await(new GetRingInfo(), GetRingInfo.Params.params("v1"));
        open(entity);
        VideoPlayer player = activity.findViewById(R.id.video_player);
        assertEquals(entity.getPlayurl(), player.getUrl());
        // The preview starts playing at once and loops.
        assertTrue(player.isPlaying() && activity.mController.isLoop());

        // The catalogue's video is downloaded once, and its sound becomes the ringtone.
        activity.findViewById(R.id.cb_protocol).performClick();
        Dialog done = set();
        // A ring with no stored file is downloaded exactly once, behind a single download dialog.
        assertEquals(1, downloads());
        File video = new File(FileManager.getInstance().getVideoPath(), "v1.mp4");
        // The ring is saved as a video ring with the downloaded path, and with no contacts chosen
        // the contacts setting is all.
        RingEntity saved = DBManager.getInstance().getDaoSession(true).getRingEntityDao().load("v1");
        assertEquals(1, saved.getIsvideoring());
        assertEquals(video.getPath(), saved.getNativeUrl());
        assertEquals(video.getPath(), SPUtils.getStringValue("videourl"));
        assertEquals("all", SPUtils.getStringValue(SPUtils.CONTACTS_INFO));
        assertEquals("《城市夜景》已设为来电视频铃声", ((TextView) done.findViewById(R.id.tv_content)).getText().toString());
        // Audio extraction runs in the background and ends by setting the default ringtone, so the
        // test waits for it.
        idleUntil(() -> RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE) != null);
        File[] wavs = new File(FileManager.getInstance().getMusicPath()).listFiles((dir, name) -> name.endsWith(".wav"));
        byte[] wav = Files.readAllBytes(wavs[0].toPath());
        // Bytes 8 to 11 of a RIFF file hold the form type, here WAVE; more than 100000 bytes shows
        // real audio was written.
        assertEquals("WAVE", new String(wav, 8, 4, "US-ASCII"));
        assertTrue(wav.length > 100000);
        done.findViewById(R.id.tv_ok).performClick();
        idleUntil(activity::isFinishing);

        // Another video was set in between: the stored file is set again, with no download.
        SPUtils.putStringValue("videourl", "");
        // The screen is reopened with an empty stored video URL.
        open(entity);
        set();
        // Still one dialog: the stored file is reused, and no second download starts.
        assertEquals(1, downloads());
        assertEquals(video.getPath(), SPUtils.getStringValue("videourl"));
    }

    @Test
    public void chosenContactsStoredSetStopsWithoutPicksOrGrants() throws Throwable {
        RingEntity entity = await(new GetRingInfo(), GetRingInfo.Params.params("v2"));
        // The stored ring points at a file that does not exist, so setting it must download it
        // again.
        entity.setNativeUrl("/gone/v2.mp4");
        DBManager.getInstance().getDaoSession(false).getRingEntityDao().insertOrReplace(entity);
        open(entity);
        // Without the overlay permission, and then without write settings, the set button opens
        // PermissionActivity.
        ShadowSettings.setCanDrawOverlays(false);
        assertEquals(PermissionActivity.class.getName(), clickAndStarted(R.id.tv_set_video));
        ShadowSettings.setCanDrawOverlays(true);
        setCanWrite(AppOpsManager.MODE_ERRORED);
        assertEquals(PermissionActivity.class.getName(), clickAndStarted(R.id.tv_set_video));
        setCanWrite(AppOpsManager.MODE_ALLOWED);

        // The assign button opens the contact picker; with no picks, set shows the toast, opens no
        // dialog and stores no contacts.
        assertEquals(ContactsListActivity.class.getName(), clickAndStarted(R.id.tv_assign_contest));
        activity.findViewById(R.id.tv_set_video).performClick();
        assertEquals("您还未指定任何联系人哦", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(SPUtils.getStringValue(SPUtils.CONTACTS_INFO));

        // A second screen is built and destroyed; the label check below shows it no longer reacts
        // to RxBus.
        PreViewVideoRingActivity closed = Robolectric.buildActivity(PreViewVideoRingActivity.class, activity.getIntent()).setup().destroy().get();
        ContactsEntity picks = new ContactsEntity();
        picks.setList(Arrays.asList(new ContactsEntity(), new ContactsEntity()));
        picks.getList().get(0).setPhone("111");
        picks.getList().get(1).setPhone("222");
        // The live screen takes the two picked phones and shows their count.
        RxBus.getInstance().send(picks);
        assertEquals("指定联系人(2)", ((TextView) activity.findViewById(R.id.tv_assign_contest)).getText().toString());
        assertEquals(app.getString(R.string.video_contacts), ((TextView) closed.findViewById(R.id.tv_assign_contest)).getText().toString());
        set();
        assertEquals(1, downloads());
        // Phones are stored in pick order, each followed by a comma.
        assertEquals("111,222,", SPUtils.getStringValue(SPUtils.CONTACTS_INFO));
    }
}
