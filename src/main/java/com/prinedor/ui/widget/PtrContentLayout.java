package com.prinedor.ui.widget;

import android.content.Context;
import android.view.View;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * A pull-to-refresh frame made in code: setContentView gives it the view it pulls, which the
 * library otherwise takes only from an inflated layout.
 */
public class PtrContentLayout extends PtrClassicFrameLayout {

    public PtrContentLayout(Context context) {
        super(context);
    }

    public void setContentView(View content) {
        addView(content);
        onFinishInflate();
    }
}
