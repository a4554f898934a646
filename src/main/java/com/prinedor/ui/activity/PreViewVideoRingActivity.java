/*
 * Previews a video ring passed in the intent extra "data" and applies it. The video plays on a
 * loop, and the player is suspended, resumed and released with the activity's lifecycle. Two check
 * boxes choose between a default ring and a ring for chosen contacts, whose list arrives over
 * RxBus from ContactsListActivity. The set button asks for call and contacts permissions and needs
 * overlay and write-settings rights. It then reuses a stored local file or downloads one and saves
 * it to the database. Finally it writes "videourl" and "contacts_info" to SPUtils, can turn the
 * audio into the phone ringtone with ffmpeg, and closes after a WallPaperDialog.
 */
package com.prinedor.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.media.RingtoneManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinedor.R;
import com.prinedor.data.cache.FileManager;
import com.prinedor.data.db.dao.RingEntityDao;
import com.prinedor.data.entity.ContactsEntity;
import com.prinedor.data.entity.RingEntity;
import com.prinedor.dialog.DownloadVideoDialog;
import com.prinedor.dialog.WallPaperDialog;
import com.prinedor.event.RxBus;
import com.prinedor.manager.DBManager;
import com.prinedor.manager.LogReportManager;
import com.prinedor.manager.RingManager;
import com.prinedor.ui.widget.PageContainer;
import com.prinedor.util.FfmpegUtil;
import com.prinedor.util.MPermissionUtils;
import com.prinedor.util.SPUtils;
import com.prinedor.util.StatueBarUtils;
import com.prinedor.util.UIUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.yczbj.ycvideoplayerlib.controller.VideoPlayerController;
import org.yczbj.ycvideoplayerlib.manager.VideoPlayerManager;
import org.yczbj.ycvideoplayerlib.player.VideoPlayer;

public class PreViewVideoRingActivity extends BaseLoadDataActivity implements View.OnClickListener {
    /**
     * The ring being previewed, read in initView. playvideo and every log report and set action
     * read it, so a missing "data" extra fails at the first use.
     */
    private RingEntity entity;
    private VideoPlayer video_player;
    private CheckBox tv_assign_contest, tv_default_video;
    private ImageView iv_default_icon, iv_contacts_icon, iv_left;
    private TextView tv_set_video;
    private RelativeLayout rl_default_video;
    public VideoPlayerController mController;
    /**
     * Phones chosen for the ring. RxBus events replace its contents, and an empty list means none
     * has been chosen yet.
     */
    private List<ContactsEntity> list = new ArrayList<>();
    /**
     * When checked, the video's audio is extracted to a wav and set as the ringtone, and the set
     * click is logged as "cancelBackRing" instead of "keepBackRing".
     */
    private CheckBox cb_protocol;
    /**
     * Kept so onDestroy can dispose it, which stops RxBus events from reaching views of a
     * destroyed activity.
     */
    private Disposable contactsSubscription;

    @Override
    protected void loadData() {
        // There is nothing to fetch, so the page goes straight to the success state.
        showPageByState(PageContainer.PageState.SUCCESS);
    }

    @SuppressLint("CheckResult")
    @Override
    protected View createView() {
        StatueBarUtils.setStatusBar(this, false, false);
        // Must run before playvideo, because initView is where entity is read from the intent.
        View view = initView();
        playvideo();
        // Contact picks arrive as ContactsEntity events on the RxBus. Each event replaces the
        // whole list rather than appending to it, and the label is rewritten with the new count.
        // The subscription ends in onDestroy.
        contactsSubscription = RxBus.getInstance().toObservable(ContactsEntity.class).subscribe(new Consumer<ContactsEntity>() {
            @Override
            public void accept(ContactsEntity contactsEntity) throws Exception {
                list.clear();
                list.addAll(contactsEntity.getList());
                tv_assign_contest.setText(String.format("指定联系人(%d)", list.size()));
            }
        });
        return view;
    }

    protected View initView() {
        View view = View.inflate(this, R.layout.activity_preview, null);
        entity = getIntent().getParcelableExtra("data");
        titleBar.setVisibility(View.GONE);
        video_player = findView(view, R.id.video_player);
        rl_default_video = findView(view, R.id.rl_default_video);
        rl_default_video.setOnClickListener(this);
        tv_assign_contest = findView(view, R.id.tv_assign_contest);
        tv_default_video = findView(view, R.id.tv_default_video);
        iv_default_icon = findView(view, R.id.iv_default_icon);
        iv_contacts_icon = findView(view, R.id.iv_contacts_icon);
        tv_set_video = findView(view, R.id.tv_set_video);
        iv_left = findView(view, R.id.iv_left);
        cb_protocol = findView(view, R.id.cb_protocol);
        iv_left.setOnClickListener(this);
        // The two boxes act like a radio pair. The chosen one is disabled so a tap can't uncheck
        // it, and only picking the other box changes the choice. Calling setChecked(true) on a box
        // that is already checked fires no second callback, and unchecking the other box reaches
        // its listener with false, which does nothing.
        tv_assign_contest.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    LogReportManager.getInstance().reportLog("clickContact", "setWpMv",
                            LogReportManager.params(new String[]{"wpname", "wpid", "rid", "rname"},
                                    entity.getName(), entity.getRingid(), entity.getReringid(), "").toString());
                    tv_default_video.setEnabled(true);
                    tv_assign_contest.setEnabled(false);
                    tv_assign_contest.setChecked(true);
                    iv_contacts_icon.setVisibility(View.VISIBLE);
                    iv_default_icon.setVisibility(View.GONE);
                    tv_default_video.setChecked(false);
                    // Asked on every pick. ContactsListActivity opens only if access is granted.
                    // On denial the contacts box stays chosen with an empty list, and the set
                    // button then stops at the toast check.
                    MPermissionUtils.requestPermissionsResult(PreViewVideoRingActivity.this, new MPermissionUtils.OnPermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            Intent intent = new Intent(PreViewVideoRingActivity.this, ContactsListActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onPermissionDenied() {
                        }
                    }, Manifest.permission.READ_CONTACTS);
                }
            }
        });
        tv_default_video.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    LogReportManager.getInstance().reportLog("setDefaultWp", "setWpMv",
                            LogReportManager.params(new String[]{"wpname", "wpid", "rid", "rname"},
                                    entity.getName(), entity.getRingid(), entity.getReringid(), "").toString());
                    tv_default_video.setEnabled(false);
                    tv_assign_contest.setEnabled(true);
                    tv_assign_contest.setChecked(false);
                    tv_default_video.setChecked(true);
                    iv_default_icon.setVisibility(View.VISIBLE);
                    iv_contacts_icon.setVisibility(View.GONE);
                }
            }
        });
        tv_set_video.setOnClickListener(this);
        return view;
    }

    /**
     * The controller is attached before setUp. The video plays from the start each time (no resume
     * from a saved position) and loops until the activity stops.
     */
    private void playvideo() {
        mController = new VideoPlayerController(this);
        mController.setOnListViewPlay(true);
        video_player.continueFromLastPosition(false);
        mController.setCenterPlayer(false, 0);
        mController.setLoop(true);
        video_player.setPlayerType(111);
        video_player.setController(mController);
        video_player.setUp(entity.getPlayurl(), null);
        video_player.start();
    }

    @Override
    protected void onRetry() {

    }

    @Override
    protected void onRefresh(PtrFrameLayout frame) {

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Playback goes through the VideoPlayerManager singleton, so leaving the screen pauses the
        // shared player.
        VideoPlayerManager.instance().suspendVideoPlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the RxBus subscription made in createView.
        contactsSubscription.dispose();
        VideoPlayerManager.instance().releaseVideoPlayer();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The player resumes only when coming back from a stop. The first playback is started by
        // playvideo.
        VideoPlayerManager.instance().resumeVideoPlayer();
    }

    @Override
    public Resources getResources() {
        return super.getResources();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_set_video:
                // Logs the press before any permission check, so a press is logged even if the
                // later steps stop.
                LogReportManager.getInstance().reportLog(cb_protocol.isChecked() ? "cancelBackRing" : "keepBackRing",
                        "setWpMv", LogReportManager.params(new String[]{"wpname", "wpid", "rid", "rname"},
                                entity.getName(), entity.getRingid(), entity.getReringid(), "").toString());
                // The rest of the flow runs only after all three permissions are granted. On
                // denial nothing happens.
                MPermissionUtils.requestPermissionsResult(PreViewVideoRingActivity.this, new MPermissionUtils.OnPermissionListener() {
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    @Override
                    public void onPermissionGranted() {
                        // On Android O and later, answering calls is asked for as well. Its
                        // callbacks are empty and the flow below does not wait for the answer.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            MPermissionUtils.requestPermissionsResult(PreViewVideoRingActivity.this, new MPermissionUtils.OnPermissionListener() {
                                @Override
                                public void onPermissionGranted() {

                                }

                                @Override
                                public void onPermissionDenied() {

                                }
                            }, Manifest.permission.ANSWER_PHONE_CALLS);
                        }

                        // Settings.canDrawOverlays and Settings.System.canWrite exist only from
                        // API 23, hence the annotation on this callback. Without both rights the
                        // user is sent to PermissionActivity and nothing is set.
                        if (Settings.canDrawOverlays(PreViewVideoRingActivity.this) && Settings.System.canWrite(PreViewVideoRingActivity.this)) {
                            // Contacts mode with nobody chosen shows a toast and returns before
                            // any download or storage write.
                            if (tv_assign_contest.isChecked() && list.size() == 0) {
                                UIUtils.showToast("您还未指定任何联系人哦");
                                return;
                            }
                            // Looks for an earlier download by ring id. Only the first match is
                            // used, and a null nativeUrl or a missing file counts as not downloaded.
                            QueryBuilder<RingEntity> entityQueryBuilder = DBManager.getInstance().getDaoSession(true).getRingEntityDao().queryBuilder();
                            List<RingEntity> ringEntityList = entityQueryBuilder.where(RingEntityDao.Properties.Ringid.eq(entity.getRingid())).list();
                            if (ringEntityList.size() != 0 && ringEntityList.get(0).getNativeUrl() != null && new File(ringEntityList.get(0).getNativeUrl()).exists()) {
                                String nativeUrl = ringEntityList.get(0).getNativeUrl();
                                File file = new File(nativeUrl);
                                if (file.exists()) {
                                    SPUtils.putStringValue("videourl", nativeUrl);
                                    if (cb_protocol.isChecked()) {
                                        // A millisecond timestamp plus ".wav" is appended to the
                                        // music path with no separator added. For example, a time
                                        // of 1234 gives getMusicPath() + "1234.wav", so each run
                                        // writes a new file.
                                        String musicPath = FileManager.getInstance().getMusicPath() + System.currentTimeMillis() + ".wav";
                                        String commend[] = FfmpegUtil.getCommand(file.getPath(), musicPath);
                                        // Runs asynchronously. The dialog below opens without
                                        // waiting for the ringtone to be set.
                                        execute(commend, musicPath);
                                    }
                                    // "contacts_info" holds each phone followed by a comma,
                                    // including the last one. For example, phones "111" and "222"
                                    // give "111,222,", while default mode stores "all".
                                    StringBuilder stringBuilder = new StringBuilder();
                                    if (tv_assign_contest.isChecked() && list.size() != 0) {
                                        for (int i = 0; i < list.size(); i++) {
                                            ContactsEntity contactsEntity = list.get(i);
                                            stringBuilder.append(contactsEntity.getPhone() + ",");
                                        }
                                        SPUtils.putStringValue("contacts_info", stringBuilder.toString());
                                    } else {
                                        SPUtils.putStringValue("contacts_info", "all");
                                    }
                                    // Closing the dialog in any way ends this activity.
                                    WallPaperDialog wallPaperDialog = new WallPaperDialog(PreViewVideoRingActivity.this, 2, entity);
                                    wallPaperDialog.show();
                                    wallPaperDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            finish();
                                        }
                                    });
                                }
                            } else {
                                // Not cancelable, so the user can't leave while the download runs.
                                // The listener is set after show(), so the result arrives through
                                // it.
                                DownloadVideoDialog downloadVideoDialog = new DownloadVideoDialog(PreViewVideoRingActivity.this, entity, 2);
                                downloadVideoDialog.setCancelable(false);
                                downloadVideoDialog.show();
                                downloadVideoDialog.setOnDownLoadResultListener(new DownloadVideoDialog.OnDownLoadResultListener() {
                                    @Override
                                    public void onDownLoadResult(String path) {
                                        // Marking the ring as a video ring and saving its local
                                        // path lets the database lookup above find the file on the
                                        // next set, which skips the download.
                                        entity.setIsvideoring(1);
                                        entity.setNativeUrl(path);
                                        DBManager.getInstance().getDaoSession(false).getRingEntityDao().insertOrReplace(entity);
                                        String musicPath = FileManager.getInstance().getMusicPath() + System.currentTimeMillis() + ".wav";
                                        String commend[] = FfmpegUtil.getCommand(path, musicPath);
                                        // Stored whether or not the audio step runs, the same as
                                        // in the branch that reuses a local file.
                                        SPUtils.putStringValue("videourl", path);
                                        if (cb_protocol.isChecked()) {
                                            execute(commend, musicPath);
                                        }
                                        StringBuilder stringBuilder = new StringBuilder();
                                        // Builds the same comma-ended phone list, or "all", as the
                                        // branch that reuses a local file.
                                        if (tv_assign_contest.isChecked() && list.size() != 0) {
                                            for (int i = 0; i < list.size(); i++) {
                                                ContactsEntity contactsEntity = list.get(i);
                                                stringBuilder.append(contactsEntity.getPhone() + ",");
                                            }
                                            SPUtils.putStringValue("contacts_info", stringBuilder.toString());

                                        } else {
                                            SPUtils.putStringValue("contacts_info", "all");
                                        }
                                        // As in the local-file branch, dismissing the dialog
                                        // finishes the activity.
                                        WallPaperDialog wallPaperDialog = new WallPaperDialog(PreViewVideoRingActivity.this, 2, entity);
                                        wallPaperDialog.show();
                                        wallPaperDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                finish();
                                            }
                                        });
                                    }
                                });
                            }
                        } else {
                            // Opens the screen for granting the overlay and write-settings rights.
                            // Pressing set again afterwards re-runs the whole check.
                            Intent intent = new Intent(PreViewVideoRingActivity.this, PermissionActivity.class);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onPermissionDenied() {

                    }
                }, Manifest.permission.PROCESS_OUTGOING_CALLS, Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS);

                break;
        }
    }

    // Runs the ffmpeg command and sets the resulting audio file as the ringtone
    public void execute(String[] command, String musicPath) {
        // The command runs asynchronously. Only onFinish acts, setting the wav at musicPath as the
        // default ringtone. Progress, cancel and error callbacks do nothing, so a failed
        // conversion leaves the ringtone unchanged.
        RxFFmpegInvoke.getInstance().runCommandRxJava(command).subscribe(new RxFFmpegSubscriber() {
            @Override
            public void onFinish() {
                RingManager.getInstance().setRingtone(new File(musicPath), PreViewVideoRingActivity.this, RingtoneManager.TYPE_RINGTONE);
            }

            @Override
            public void onProgress(int progress, long progressTime) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(String message) {

            }
        });
    }
}
