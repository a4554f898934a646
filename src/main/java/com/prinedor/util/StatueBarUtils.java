/*
 * Adjusts an activity's status bar and reads the bar's height. Because setStatusBar lets content
 * extend under the bar, layouts can use getStatusBarHeight to keep their top clear of it.
 */
package com.prinedor.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.prinedor.R;

public class StatueBarUtils {

    /**
     * Lays the activity out under the status bar, which becomes transparent, or takes the title
     * bar colour when useThemeColor; darkIcons turns the status bar's icons dark (Android 6+).
     */
    public static void setStatusBar(Activity activity, boolean useThemeColor, boolean darkIcons) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // LAYOUT_FULLSCREEN together with LAYOUT_STABLE draws content under the bar without
            // hiding the bar. setSystemUiVisibility replaces any flags the decor had earlier; it
            // does not add to them.
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            if (darkIcons && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            window.getDecorView().setSystemUiVisibility(flags);
            // Without FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS the window ignores setStatusBarColor.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(useThemeColor ? ContextCompat.getColor(activity, R.color.title_bar) : Color.TRANSPARENT);
        } else {
            // Before Android 5 only a translucent bar is possible, so useThemeColor and darkIcons
            // have no effect there.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The height is the platform's own status_bar_height dimension; an identifier of 0 means
        // the lookup failed, and then 0 is returned.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
