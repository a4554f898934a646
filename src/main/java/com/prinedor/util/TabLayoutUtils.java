package com.prinedor.util;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class TabLayoutUtils {

    /**
     * Puts left and right margins (dp) on each tab, so the indicator under a tab is that much
     * narrower than the tab's share of the row. Call it after the tabs exist.
     */
    public static void setIndicatorMargin(TabLayout tabLayout, int leftDip, int rightDip) {
        // A TabLayout holds one child, the strip that holds the tab views.
        ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = UIUtils.dip2px(leftDip);
            params.rightMargin = UIUtils.dip2px(rightDip);
            tab.setLayoutParams(params);
        }
    }
}
