package com.prinedor.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.Method;

/**
 * Reaches the hidden ITelephony interface through reflection on TelephonyManager. Any failure is
 * swallowed, and null is returned.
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
