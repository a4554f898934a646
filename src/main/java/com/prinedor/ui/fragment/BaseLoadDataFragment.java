package com.prinedor.ui.fragment;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * A BaseFragment with pull-to-refresh: initRefreshLayout hands a frame's pulls to
 * checkCanDoRefresh and onRefreshBegin; onRefresh is the other name of onRefreshBegin.
 */
public abstract class BaseLoadDataFragment extends BaseFragment {

    /**
     * scrollView, when not null, is the view whose scroll position decides whether a pull may
     * start (checkCanDoRefresh gets it as content); otherwise the frame's content does.
     */
    protected void initRefreshLayout(PtrFrameLayout frame, final View scrollView) {
        frame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return BaseLoadDataFragment.this.checkCanDoRefresh(frame, scrollView != null ? scrollView : content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                BaseLoadDataFragment.this.onRefreshBegin(frame);
            }
        });
    }

    protected boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    /** A pull has started; onRefresh is its other name. */
    protected void onRefreshBegin(PtrFrameLayout frame) {
        onRefresh(frame);
    }

    protected void onRefresh(PtrFrameLayout frame) {
        frame.refreshComplete();
    }
}
