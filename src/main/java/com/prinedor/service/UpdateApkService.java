/*
 * Downloads an update APK from the URL in the start intent on a background thread, posting a
 * progress notification about once a second. When the download finishes, it either starts the
 * package installer or, on API 26 and above without install permission, opens the unknown-sources
 * settings. On failure it posts a failure notification and broadcasts UPDATE_APK without a file.
 * notifiManager and notifBuilder are shared by the NotifBar overloads and installApk, which all
 * post under one notification id so each replaces the last. The static NotifDownMMBar and
 * RemoveNotifMMBar manage a separate custom-layout progress notification with its own id and
 * static state.
 */
package com.prinedor.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.RemoteViews;

import com.prinedor.R;
import com.prinedor.data.cache.FileManager;
import com.prinedor.manager.AppManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 更新版本包 服务
 */

public class UpdateApkService extends Service {

    /**
     * Intent extra key for the download URL; a missing or empty value leaves the service idle.
     */
    public static final String UPDATEURL = "UPDATE_URL";
    /**
     * When the extra is true, installApk exits the app right after launching the installer.
     */
    public static final String IS_FORCE_UPDATE = "is_force_update";

    /**
     * 更新广播的action,可附带下载好的文件
     */
    public static final String UPDATE_APK = "android.intent.action.updateapk";
    public static final String UPDATE_APK_FILE = "updateApkFile";

    /**
     * A single id is shared so the progress, done and failure notifications replace one another
     * rather than stack.
     */
    private int UpdateNotifId = 1011;// 自定义的识别当前通知的ID

    private NotificationManager notifiManager; // 通知管理器

    /**
     * Replaced with the package name in onCreate, so the download is saved as that name plus
     * ".apk" in the update path.
     */
    private String fileName = "RingSetting";// 文件名称

    /**
     * With currTime, this throttles progress notifications to about one per second during the read
     * loop.
     */
    private long startTime = 0; // 上次通知时间
    private long currTime = 0; // 本次通知时间

    private boolean isForceUpdate = false; // 是否为强制更新

    @Override
    public void onCreate() {
        super.onCreate();
        fileName = this.getPackageName();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // Each start with a non-empty URL launches its own thread, keeping the network and file
        // work off the main thread.
        if (intent != null) {
            isForceUpdate = intent.getBooleanExtra(IS_FORCE_UPDATE, false);
            final String url = intent.getStringExtra(UPDATEURL);
            if (null != url && !url.equals("")) {
                Log.d("update", "start update Service!");
                Log.d("update", "update_url:" + url);
                new Thread(new Runnable() {
                    @RequiresApi(api = Build.VERSION_CODES.O)
                    @Override
                    public void run() {
                        downLoadApk(UpdateApkService.this, url);
                    }
                }).start();
            }

        }

    }

    /**
     * 下载Apk
     *  @param context
     * @param downLoadUrl
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void downLoadApk(Context context ,String downLoadUrl) {
        // Any exception from the connection, the file or the stream ends in the failure
        // notification via NotifBar().
        try {
            // 显示下载提示
            NotifBar(0);
            // URL路径
            URL urll = new URL(downLoadUrl);
            URLConnection conn = urll.openConnection();
            // 建立连接
            conn.connect();
            // 读取下载内容
            InputStream is = conn.getInputStream();

            if (is == null)// 如果下载的内容为空
                throw new Exception("stream is null");

            // 将内容保存到更新目录中
            File path = new File(FileManager.getInstance().getUpdatePath());
            // 设置安装包的路径
            if (!path.isDirectory()) {
                // mkdir creates only the last path element; if a parent is missing, createNewFile
                // then throws and the failure path runs.
                path.mkdir();
            }

            File file = new File(FileManager.getInstance().getUpdatePath(), fileName + ".apk");
            // 设置安装包的文件名称
            // 判断文件是否存在,存在则删除
            if (file.exists()) {
                // A previous download is removed so the new file starts empty.
                file.delete();
            }
            // If the file cannot be created, the method returns without a done or failure
            // notification.
            if (file.createNewFile() == false)
                return;

            FileOutputStream fos = new FileOutputStream(file);
            int dwincount = 0;
            // getContentLength returns -1 when the size is unknown; percent then stays 0 for the
            // whole download.
            int contentSize = conn.getContentLength();
            Log.d("update", "download total" + contentSize);
            int percent = 0;
            startTime = System.currentTimeMillis();
            // 定义一个数组来存储下载内容
            byte[] buffer = new byte[1024 * 100];
            while (true) {
                currTime = System.currentTimeMillis();
                int numread = is.read(buffer);
                dwincount += numread;
                // The long multiply keeps dwincount * 100 from overflowing int; for example,
                // 30,000,000 bytes of a 60,000,000-byte file gives 50.
                percent = contentSize > 0 ? (int) (dwincount * 100L / contentSize) : 0;
                //每一秒刷新通知栏
                if (currTime - startTime > 1000) {
                    startTime = currTime;
                    NotifBar(percent);
                }
                // read returns -1 at end of stream; the check comes before the write, so the end
                // marker is never written, and the file is closed before the installer is
                // launched.
                if (numread <= 0) { // 下载完毕调用安装接口
                    fos.close();
                    is.close();
                    NotifBar(file, context);
                    break;
                }
                fos.write(buffer, 0, numread);
            }
        } catch (Exception e) {
            e.printStackTrace();
            NotifBar();
            Log.d("update", e.getMessage());
        }
    }

    /**
     * 用来显示下载进度和状态
     *
     * @param progress 下载进度
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void NotifBar(int progress) {
        // The manager is fetched lazily by whichever notification method runs first.
        if (notifiManager == null) {
            notifiManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // From API 26 a notification needs a channel; re-creating the same "down" channel on each
        // progress update is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final String CHANNEL_ID = "down";
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, "下载更新", NotificationManager.IMPORTANCE_HIGH);
            notifiManager.createNotificationChannel(mChannel);
            Notification.Builder builder = new Notification.Builder(UpdateApkService.this, CHANNEL_ID);

            builder.setSmallIcon(R.mipmap.ic_launcher)
                    // 设置状态栏内的小图标
                    .setTicker(getString(R.string.isdownLoding))
                    .setOngoing(true)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.isdownLoding) + progress + "%")
                    .setAutoCancel(true);
            // A determinate bar with maximum 100, matching the percent computed in downLoadApk.
            builder.setProgress(100, progress, false);
            builder.setAutoCancel(true);
            //获取通知
            Notification notification = builder.build();
            //id相同时后面的通知会覆盖前面，只显示一个
            notifiManager.notify(UpdateNotifId, notification);
        } else {
            Notification.Builder notifBuilder = new Notification.Builder(UpdateApkService.this);
            notifBuilder.setSmallIcon(R.mipmap.ic_launcher)
                    // 设置状态栏内的小图标
                    .setTicker(getString(R.string.isdownLoding))
                    .setOngoing(true)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.isdownLoding) + progress + "%");
            notifBuilder.setProgress(100, progress, false);

            notifiManager.notify(UpdateNotifId, notifBuilder.getNotification());
        }
    }

    /**
     * Built by the done and failure notifications and read by installApk, which needs it already
     * set by NotifBar(File, Context).
     */
    Notification.Builder notifBuilder = null;

    /**
     * 用来显示消息状态下载完成
     *
     * @param file
     * @param context
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void NotifBar(File file, Context context) {
        if (notifiManager == null) {
            notifiManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // 取消下载进度通知
        notifiManager.cancel(UpdateNotifId);
        notifBuilder = new Notification.Builder(UpdateApkService.this);
        notifBuilder.setSmallIcon(R.mipmap.ic_launcher)
                // 设置状态栏内的小图标
                .setTicker(getString(R.string.downloadDone))
                .setOngoing(false)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.downloadDone) + "100%");
        // Uses the "down" channel that NotifBar(int) created during the download.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) notifBuilder.setChannelId("down");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Without install permission the user is sent to this package's unknown-sources
            // settings; the installer is not started, and the done notification is never posted on
            // that path.
            if (context.getPackageManager().canRequestPackageInstalls()) {
                installApk(context, file);
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + context.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } else {
            installApk(context, file);
        }
    }

    /**
     * Depends on notifiManager and notifBuilder being set, as NotifBar(File, Context) does before
     * calling it.
     */
    public void installApk(Context context, File file) {
        Intent install = new Intent(Intent.ACTION_VIEW);
        // From API 24, file URIs cannot be shared with another app, so a FileProvider content URI
        // with a read grant is used; its authority has to match a provider declared in the
        // manifest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri contentUri = FileProvider.getUriForFile(context, "com.cloudring.fileProvider", file);
            install.setDataAndType(contentUri,"application/vnd.android.package-archive");
        } else {
            install.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Tapping the done notification reopens the installer for the same file.
        PendingIntent pendingIntent = PendingIntent.getActivity(UpdateApkService.this, 0, install, 0);
        notifBuilder.setContentIntent(pendingIntent);
        notifiManager.notify(UpdateNotifId, notifBuilder.getNotification());
        startActivity(install);
        // For a forced update, the app exits as soon as the installer activity has been requested.
        if (isForceUpdate) {
            AppManager.exitApp();
        }
    }

    /**
     * 用来显示消息状态下载失败
     */

    private void NotifBar() {
        if (notifiManager == null) {
            notifiManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // 取消下载进度通知
        notifiManager.cancel(UpdateNotifId);
        if (notifBuilder != null) {
            notifBuilder = null;
        }
        notifBuilder = new Notification.Builder(UpdateApkService.this);
        notifBuilder.setSmallIcon(R.mipmap.ic_launcher)
                // 设置状态栏内的小图标
                .setTicker(getString(R.string.downloadfail))
                .setOngoing(false)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.downloadfail));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) notifBuilder.setChannelId("down");
        // An empty Intent gives the failure notification a content intent with no target
        // component.
        PendingIntent pendingIntent = PendingIntent.getActivity(UpdateApkService.this, 0, new Intent(), 0);
        notifBuilder.setContentIntent(pendingIntent);
        Notification notification = notifBuilder.getNotification();
        notifiManager.notify(UpdateNotifId, notification);
        // A broadcast with no file attached marks the update as failed for receivers of
        // UPDATE_APK.
        sendBroadcast((File) null);

    }

    /**
     * 发送更新广播,有文件时一并附带
     *
     * @param file
     */
    private void sendBroadcast(File file) {
        Intent intent = new Intent(UPDATE_APK);
        // The file extra is added only when a file is given, so receivers can tell success from
        // failure by its presence.
        if (file != null) {
            intent.putExtra(UPDATE_APK_FILE, file);
        }
        Log.d("updateAPK", "have send broadcast!");
        this.sendBroadcast(intent);
    }


    /**
     * Kept static so successive calls update one notification rather than creating a new one each
     * time.
     */
    private static Notification MMnotif;
    private static NotificationManager MMnotifiManager;
    static int mmNotifId = 1;

    /**
     * 用来显示下载进度和状态
     *
     * @param context
     * @param progress
     */
    public static void NotifDownMMBar(Context context, int progress) {
        if (MMnotifiManager == null) {
            MMnotifiManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // The notification and its RemoteViews are built once; later calls change only the bar and
        // the text.
        if (MMnotif == null) {
            MMnotif = new Notification(R.mipmap.ic_launcher,
                    context.getString(R.string.isdownLoding),
                    System.currentTimeMillis());
            RemoteViews contentView = new RemoteViews(context.getPackageName(),
                    R.layout.download_act);
            contentView.setProgressBar(R.id.down_pb, 100, 0, false);
            contentView.setTextViewText(
                    R.id.down_tx,
                    context.getString(R.string.isdownLoding)
                            + "0%");
            MMnotif.contentView = contentView;
            // FLAG_ONLY_ALERT_ONCE makes only the first post alert; later progress updates change
            // the notification silently.
            MMnotif.flags = Notification.FLAG_ONLY_ALERT_ONCE;
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                    new Intent(), 0);
            MMnotif.contentIntent = pendingIntent;
        }
        MMnotif.contentView.setProgressBar(R.id.down_pb, 100, progress, false);
        MMnotif.contentView.setTextViewText(R.id.down_tx,
                context.getString(R.string.isdownLoding) + progress + "%");
        MMnotifiManager.notify(mmNotifId, MMnotif);
    }

    public static void RemoveNotifMMBar() {
        // Nothing is cancelled if NotifDownMMBar has never run, because the manager is still null.
        if (MMnotifiManager != null) {
            MMnotifiManager.cancel(mmNotifId);
        }
    }

}
