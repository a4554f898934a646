/*
 * Writes error-level log lines under the fixed tag or a given one, only while isDebug is true; a
 * null message is logged as the text "null".
 */
package com.prinedor.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "prinedor";
    public static boolean isDebug = true;

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
