/*
 * Computes the spacing around each RecyclerView item in one of two modes, chosen by the
 * constructor. In the first mode, one value goes under every item and above the first item. In the
 * second mode, each side has its own value. Fields that the chosen constructor does not set stay
 * 0, and a zero field leaves that side as it was.
 */
package com.prinedor.ui.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemDecoration extends RecyclerView.ItemDecoration {

    private int space;
    private int topSpace;
    private int bottomSpace;
    private int leftSpace;
    private int rightSpace;

    public ItemDecoration(int space) {
        this.space = space;
    }

    public ItemDecoration(int topSpace, int bottomSpace, int leftSpace, int rightSpace) {
        this.topSpace = topSpace;
        this.bottomSpace = bottomSpace;
        this.leftSpace = leftSpace;
        this.rightSpace = rightSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.bottom = space;
        // The top space goes on position 0 only, because every item already has the same space
        // below it. For example, ItemDecoration(8) gives the first item 8 above and 8 below, and
        // every other item gets 8 below.
        if (parent.getChildPosition(view) == 0 && space != 0)
            outRect.top = space;
        // Any non-zero per-side value overrides what the single-space mode set, so
        // ItemDecoration(0, 4, 2, 2) yields bottom 4 and left and right 2.
        if (topSpace != 0)
            outRect.top = topSpace;
        if (bottomSpace != 0)
            outRect.bottom = bottomSpace;
        if (leftSpace != 0)
            outRect.left = leftSpace;
        if (rightSpace != 0)
            outRect.right = rightSpace;
    }
}
