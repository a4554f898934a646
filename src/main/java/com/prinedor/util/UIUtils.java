/*
 * Helpers built on the application-wide context from ApplicationContext: strings, colours, dp
 * conversion, inflation and toasts. runOnMainThread lets a caller on any thread reach the main
 * thread, and showToast goes through it.
 */
package com.prinedor.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.prinedor.ApplicationContext;

public class UIUtils {
    public static Context getContext() {
        return ApplicationContext.getContext();
    }

    public static String getString(int resId, Object... formatArgs) {
        return getContext().getString(resId, formatArgs);
    }

    public static int getCoclor(int resId) {
        return ContextCompat.getColor(getContext(), resId);
    }

    public static int dip2px(float dip) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel. For example, 3
        // dp at density 1.5 gives 4.5 + 0.5 = 5, and 10 dp at density 2 gives 20.5, which the cast
        // turns into 20.
        return (int) (dip * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static DisplayMetrics getMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public static View inflate(int layoutId) {
        // The view is inflated with the application context and no parent, so the root's layout_
        // attributes are dropped and no activity theme applies.
        return View.inflate(getContext(), layoutId, null);
    }

    public static void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs before this method returns; from any other thread
        // it is only posted, so it may not have run yet.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public static void showToast(final String msg) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showToast(int resId) {
        showToast(getString(resId));
    }

    /**
     * Unlike showToast, this does not switch threads, so it must be called on a looper thread,
     * normally the main one.
     */
    public static void customToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
