/*
 * Turns a horizontal scroller into a side menu. Its one LinearLayout child holds a content view as
 * wide as the screen, followed by a menu 30% of the screen wide. The widths are forced once,
 * before the first measure. When the finger lifts, the view snaps either fully open or fully shut.
 */
package com.prinedor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.prinedor.util.ScreenUtil;

public class SlidingMenu extends HorizontalScrollView {

    private static final float radio = 0.3f;   //侧滑栏的所占屏幕的比例
    private int mScreenWidth;
    private int mMenuWidth;
    private boolean once = true;

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);

        mScreenWidth = ScreenUtil.getScreenWidth(context);

        mMenuWidth = (int) (mScreenWidth * radio);

        setOverScrollMode(View.OVER_SCROLL_NEVER);  //去掉右边缘的光晕

        setHorizontalScrollBarEnabled(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This runs only on the first measure. It expects child 0 to be a LinearLayout with at
        // least two children; any other layout fails on the cast or the index.
        if (once) {
            LinearLayout linearLayout = (LinearLayout) getChildAt(0);
            linearLayout.getChildAt(0).getLayoutParams().width = mScreenWidth;
            linearLayout.getChildAt(1).getLayoutParams().width = mMenuWidth;
            once = false;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_UP) {

            // With a screen 1080 wide, the menu is 324 wide. A release past a scroll of 162 opens
            // the menu fully at 324; any shorter scroll returns to 0.
            if (Math.abs(getScrollX()) > mMenuWidth / 2) {
                this.smoothScrollTo(mMenuWidth, 0);
            }else {
                this.smoothScrollTo(0, 0);
            }

            // The release is consumed here, so the base class does not also handle the lift after
            // the snap has been started.
            return true;
        }

        return super.onTouchEvent(ev);
    }

}
