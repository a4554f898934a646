package com.prinedor.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.Method;

/**
 * Reaches the hidden ITelephony interface through reflection on TelephonyManager. Any failure is
 * swallowed, and null is returned. From Android 9 endCall goes through TelecomManager instead.
 */
public class Telephony {
    public static ITelephony getITelephony(Context context) {
        ITelephony iTelephony = null;

        try {
            TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Method getITelephonyMethod = telMgr.getClass().getDeclaredMethod("getITelephony");
            getITelephonyMethod.setAccessible(true);
            iTelephony = (ITelephony) getITelephonyMethod.invoke(telMgr);
        } catch (Exception e) {
        }

        return iTelephony;
    }


    public static boolean endCall(Context context) {
        // From Android 9 the public TelecomManager call is used (new versions no longer have the
        // hidden ITelephony.endCall). It needs ANSWER_PHONE_CALLS; without it nothing is ended.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return ActivityCompat.checkSelfPermission(context, Manifest.permission.ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED
                    && ((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).endCall();
        }
        boolean result;

        ITelephony iTelephony = getITelephony(context);
        try {
            // A null from getITelephony throws here and is reported as false. The other two calls
            // ignore it silently.
            result = iTelephony.endCall();
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    public static void answerRingingCall(Context context) {

        ITelephony iTelephony = getITelephony(context);
        try {
            iTelephony.answerRingingCall();
        } catch (Exception e) {

        }
    }

    public static void silenceRinger(Context context) {
        ITelephony iTelephony = getITelephony(context);
        try {
            iTelephony.silenceRinger();
        } catch (Exception e) {
        }
    }
}
