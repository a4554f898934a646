/*
 * Holds a loading page and an error page inflated from layouts, plus an optional content view, all
 * filling the frame. showPageByState makes the page matching the state visible and sets the others
 * GONE. The state is kept, so a content view set later starts with the right visibility. It starts
 * in LOADING.
 */
package com.prinedor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.prinedor.R;

/**
 * Shows one of three pages: loading, error (a tap retries) or the content view.
 */
public class PageContainer extends FrameLayout {

    public enum PageState {
        LOADING, ERROR, SUCCESS
    }

    public interface OnRetryListener {
        void onRetry();
    }

    private final View loadingView;
    private final View errorView;
    private View contentView;
    private PageState state = PageState.LOADING;
    private OnRetryListener onRetryListener;

    public PageContainer(Context context) {
        this(context, null);
    }

    public PageContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingView = View.inflate(context, R.layout.page_loading, null);
        errorView = View.inflate(context, R.layout.page_error, null);
        // A tap only calls the retry listener; the page stays on error until the caller changes
        // the state.
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRetryListener != null) {
                    onRetryListener.onRetry();
                }
            }
        });
        addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        showPageByState(state);
    }

    public void setContentView(View view) {
        // Setting new content removes the previous view, so only one content view is held; passing
        // null just removes it.
        if (contentView != null) {
            removeView(contentView);
        }
        contentView = view;
        if (view != null) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        showPageByState(state);
    }

    public void setOnRetryListener(OnRetryListener listener) {
        onRetryListener = listener;
    }

    public void showPageByState(PageState state) {
        this.state = state;
        loadingView.setVisibility(state == PageState.LOADING ? VISIBLE : GONE);
        errorView.setVisibility(state == PageState.ERROR ? VISIBLE : GONE);
        // With no content view, SUCCESS leaves every page hidden.
        if (contentView != null) {
            contentView.setVisibility(state == PageState.SUCCESS ? VISIBLE : GONE);
        }
    }
}
