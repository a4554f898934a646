/*
 * Shows a full-screen overlay over an incoming call with a looping video, the caller's name and
 * number, and buttons to reject or answer. showPopuWindow builds the view and reads the
 * CONTACTS_INFO setting. It adds the view and starts playback only for allowed callers, and
 * disMissPopuWindow removes it; the shared flag records whether the overlay is attached. Answering
 * uses TelecomManager on Android 8 and later. On older versions it uses reflection on ITelephony,
 * with a simulated headset-button press as the fallback, and rejecting goes through
 * Telephony.endCall.
 */
package com.prinedor.util;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.telecom.TelecomManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.telephony.ITelephony;
import com.prinedor.R;
import com.prinedor.data.cache.FileManager;

import java.io.IOException;
import java.lang.reflect.Method;

import org.yczbj.ycvideoplayerlib.controller.VideoPlayerController;
import org.yczbj.ycvideoplayerlib.player.VideoPlayer;

/**
 * The fields hold the overlay currently on screen, so show and dismiss must be called on the same
 * getInstance() object.
 */
public class WindowUtils {
    public static WindowUtils instance;
    private WindowManager windowManager;
    private View view;
    /**
     * Set by getView each time a view is built; showPopuWindow relies on getView running first.
     */
    VideoPlayer videoPlayer;
    /**
     * True from addView until removeView, so the same view is never added twice.
     */
    private boolean flag = false;

    public static WindowUtils getInstance() {
        if (instance == null) {
            synchronized (WindowUtils.class) {
                if (instance == null) {
                    instance = new WindowUtils();
                }
            }
        }
        return instance;
    }

    public void showPopuWindow(String phoneNumber) {
        // While an overlay is shown, view and videoPlayer are kept, so disMissPopuWindow removes
        // the attached view.
        if (flag) {
            return;
        }
        windowManager = (WindowManager) UIUtils.getContext().getSystemService(Context.WINDOW_SERVICE);
        // view and videoPlayer are replaced on every call that gets past the flag check, even when
        // the number later turns out not to be allowed.
        view = getView(UIUtils.getContext(), phoneNumber);
        /**
         * 没有权限会崩溃，其他状态下也都会崩溃，
         */
        WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
        // Android 8 and later require TYPE_APPLICATION_OVERLAY for app overlay windows; older
        // versions use TYPE_PHONE. Both need the draw-over-other-apps permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE // 不可聚焦
                // 非模态窗口。因为我们是要显示在全屏上的控件，如果不调整该属性就无法接收后续的touch事件。
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL  // 非模态窗口
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;

        mParams.gravity = Gravity.CENTER;
        mParams.x = 0;
        mParams.y = 0;
        mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // A null or empty CONTACTS_INFO shows nothing, and "all" shows the overlay for every
        // caller. Any other value is a comma-separated list of numbers; for example, "123,456"
        // with phoneNumber "456" matches the second item.
        String info = SPUtils.getStringValue(SPUtils.CONTACTS_INFO);
        if (!TextUtils.isEmpty(info)) {
            if (info.equals("all")) {
                if (!flag) {
                    flag = true;
                    windowManager.addView(view, mParams);
                    // The "videourl" setting chooses the video; when it is empty,
                    // default_video.mp4 in FileManager's video folder is played.
                    String videourl = SPUtils.getStringValue("videourl");
                    if (TextUtils.isEmpty(videourl))
                        videourl = FileManager.getInstance().getVideoPath() + "default_video.mp4";
                    videoPlayer.setUp(videourl, null);
                    videoPlayer.start();
                }
            } else {
                String[] number = info.split(",");
                for (String item : number) {
                    // Exact string match with no trimming, so " 456" does not match "456".
                    // phoneNumber must be non-null here.
                    if (phoneNumber.equals(item)) {
                        if (!flag) {
                            flag = true;
                            windowManager.addView(view, mParams);
                            String videourl = SPUtils.getStringValue("videourl");
                            if (TextUtils.isEmpty(videourl))
                                videourl = FileManager.getInstance().getVideoPath() + "default_video.mp4";
                            videoPlayer.setUp(videourl, null);
                            // Only this branch mutes the video; the "all" branch plays with sound.
                            videoPlayer.setVolume(0);
                            videoPlayer.start();
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * 获取自定义的悬浮框view
     */
    private View getView(Context context, String phoneNumber) {
        // Inflated without a parent and rebuilt on every call. The contact lookup below queries
        // the contacts provider on the calling thread, which needs the contacts read permission.
        View view = View.inflate(context, R.layout.activity_callshow, null);
        videoPlayer = view.findViewById(R.id.video_player);
        String name = getContactNameFromPhoneNum(context, phoneNumber);
        TextView tv_name = view.findViewById(R.id.tv_name);
        TextView tv_number = view.findViewById(R.id.tv_number);
        final ImageView iv_off = view.findViewById(R.id.iv_off);
        final ImageView iv_get_through = view.findViewById(R.id.iv_get_through);
        tv_number.setText(phoneNumber);
        tv_name.setText(name);
        VideoPlayerController controller = new VideoPlayerController(context);
        controller.setOnListViewPlay(true);
        // The controller loops the video, so it keeps playing until the overlay is removed.
        controller.setLoop(true);
        //标题
        controller.setTitle("");
        //加载类型
        controller.setLoadingType(1);
        videoPlayer.setPlayerType(111);
        videoPlayer.setController(controller);
        videoPlayer.continueFromLastPosition(false);

        iv_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result of endCall is ignored, and the overlay stays until disMissPopuWindow
                // is called.
                Telephony.endCall(UIUtils.getContext());
            }
        });

        iv_get_through.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onClick(View view) {
                // Answering does not remove the overlay either.
                answerRingingCall();
            }
        });
        return view;
    }

    public void disMissPopuWindow() {
        // Does nothing unless an overlay is attached. Clearing flag lets the next showPopuWindow
        // add a view again.
        if (view != null && windowManager != null && flag) {
            windowManager.removeView(view);
            flag = false;
        }
    }

    /**
     * 通过电话号码获取联系人姓名
     */
    public String getContactNameFromPhoneNum(Context context, String phoneNum) {
        // Returned unchanged when no contact row matches.
        String contactName = "未知";
        if (phoneNum != null) {
            phoneNum = phoneNum.trim();
        }
        ContentResolver cr = context.getContentResolver();
        // Scans every phone row in the contacts. The first row whose space-stripped number
        // contains phoneNum, or is contained in it, wins; for example "+8612345" and "12345"
        // match. An empty number matches nothing. phoneNum must be non-null. If nothing matches,
        // the result is "未知".
        Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        while (pCur.moveToNext()) {
            String number = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

            number = remove(number, ' ');
            if (!number.isEmpty() && !phoneNum.isEmpty() && (number.contains(phoneNum) || phoneNum.contains(number))) {
                contactName = pCur.getString(pCur.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                break;
            }
        }
        pCur.close();
        return contactName;
    }

    /**
     * Returns a copy of str with every ch removed; for example, remove("138 0013", ' ') gives
     * "1380013". str must be non-null.
     */
    public String remove(String str, char ch) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            char current = str.charAt(i);
            if (current != ch) {
                buffer.append(current);
            }
        }
        return buffer.toString();
    }

    public void answerRingingCall() {
        // On Android 8 and later, the public acceptRingingCall needs ANSWER_PHONE_CALLS. Without
        // that permission the method returns silently and the call keeps ringing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            TelecomManager tm =
                    (TelecomManager) UIUtils.getContext().getSystemService(Context.TELECOM_SERVICE);
            if (ActivityCompat.checkSelfPermission(UIUtils.getContext(), Manifest.permission.ANSWER_PHONE_CALLS) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            tm.acceptRingingCall();
        }
        else {
            try {
                // Before Android 8, this gets the telephony binder from the hidden ServiceManager
                // by reflection and wraps it as ITelephony. Any exception, including one thrown by
                // answerRingingCall itself, falls through to the simulated headset press.
                Class<?> serviceManagerClass = Class
                        .forName("android.os.ServiceManager");
                Method getService = serviceManagerClass.getMethod("getService",
                        String.class);
                IBinder oBinder = (IBinder) getService.invoke(
                        null, Context.TELEPHONY_SERVICE);
                ITelephony telephonyService = ITelephony.Stub
                        .asInterface(oBinder);
                telephonyService.answerRingingCall();
            } catch (Exception e) {
                e.printStackTrace();
                answerRingingCall_4_1(UIUtils.getContext());
            }
        }
    }

    /**
     * Answers by pretending the headset button was pressed.
     */
    private void answerRingingCall_4_1(Context context) {
        AudioManager localAudioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);

        // On HTC devices without a wired headset, a connected headset is announced before the key
        // press and a disconnected one after it.
        boolean bHTCAudioPatch = ("HTC".equalsIgnoreCase(Build.MANUFACTURER))
                && !localAudioManager.isWiredHeadsetOn();

        if (bHTCAudioPatch) {

            broadcastHeadsetConnected(true);

        }
        try {
            // Runs the shell command "input keyevent 79" (KEYCODE_HEADSETHOOK). Only an
            // IOException from exec leads to the broadcasts; the process is not waited on, so its
            // result is never checked.
            Runtime.getRuntime()
                    .exec("input keyevent "
                            + Integer.toString(KeyEvent.KEYCODE_HEADSETHOOK));
        } catch (IOException e2) {

            // A down event and then an up event are sent as media-button broadcasts. Only
            // receivers that hold CALL_PRIVILEGED get them.
            Intent localIntent1 = new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .putExtra(
                            Intent.EXTRA_KEY_EVENT,
                            new KeyEvent(KeyEvent.ACTION_DOWN,
                                    KeyEvent.KEYCODE_HEADSETHOOK));

            Intent localIntent2 = new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .putExtra(
                            Intent.EXTRA_KEY_EVENT,
                            new KeyEvent(KeyEvent.ACTION_UP,
                                    KeyEvent.KEYCODE_HEADSETHOOK));

            UIUtils.getContext().sendOrderedBroadcast(localIntent1,
                    "android.permission.CALL_PRIVILEGED");

            UIUtils.getContext().sendOrderedBroadcast(localIntent2,
                    "android.permission.CALL_PRIVILEGED");

        } finally {

            // Runs even when the broadcasts throw, so the faked headset connection is always
            // announced as unplugged again.
            if (bHTCAudioPatch) {

                broadcastHeadsetConnected(false);
            }
        }
    }


    private void broadcastHeadsetConnected(boolean connected) {
        Intent i = new Intent(Intent.ACTION_HEADSET_PLUG);
        // Only receivers registered at runtime get this broadcast. "state" 1 means plugged in and
        // 0 means unplugged. A failure to send is only printed.
        i.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);

        i.putExtra("state", connected ? 1 : 0);
        i.putExtra("name", "mysms");
        try {
            UIUtils.getContext().sendOrderedBroadcast(i, null);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }
}
