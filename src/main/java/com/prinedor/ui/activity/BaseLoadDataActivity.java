package com.prinedor.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinedor.R;
import com.prinedor.ui.widget.PageContainer;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * A screen with a title bar, a header and a PageContainer for its content. onCreate reads the
 * intent data, makes the content, then loads the data. Subclasses name some hooks and title bar
 * views in more than one way; each other name leads to the one that does the work.
 */
public abstract class BaseLoadDataActivity extends BaseActivity {

    protected View titleBar;
    protected TextView titleText;
    /** The same view as titleText. */
    protected TextView tvTitle, titleTextView;
    protected ImageView titleBack;
    /** The same view as titleBack. */
    protected ImageView ivLeft, titleLeftView, backButton;
    protected ImageView ivRight;
    protected View headerView;
    protected PageContainer pageContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_load_data);
        titleBar = findView(R.id.rl_title_bar);
        titleText = tvTitle = titleTextView = findView(R.id.tv_title);
        titleBack = ivLeft = titleLeftView = backButton = findView(R.id.iv_left);
        ivRight = findView(R.id.iv_right);
        headerView = findView(R.id.fl_header);
        pageContainer = findView(R.id.page_container);
        pageContainer.setOnRetryListener(new PageContainer.OnRetryListener() {
            @Override
            public void onRetry() {
                BaseLoadDataActivity.this.onRetry();
            }
        });
        getIntentData();
        pageContainer.setContentView(createView());
        initViews();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        showUnreadRedPoint();
    }

    protected void getIntentData() {
    }

    /** Makes the content view; initView and createContentView are its other names. */
    protected View createView() {
        return initView();
    }

    protected View initView() {
        return createContentView();
    }

    protected View createContentView() {
        return null;
    }

    /** Runs after the content view is in place. */
    protected void initViews() {
    }

    protected abstract void loadData();

    public void showPageByState(PageContainer.PageState state) {
        pageContainer.showPageByState(state);
    }

    /** Shows the title and a back button that closes the screen. */
    protected void showTitleWithBack(CharSequence title) {
        titleText.setText(title);
        titleText.setVisibility(View.VISIBLE);
        titleBack.setImageResource(R.drawable.nav_btn_white_back);
        titleBack.setVisibility(View.VISIBLE);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /** The error page's retry; reloadData is its other name. */
    protected void onRetry() {
        reloadData();
    }

    protected void reloadData() {
        showPageByState(PageContainer.PageState.LOADING);
        loadData();
    }

    protected void showUnreadRedPoint() {
    }

    protected <T extends View> T findViewIn(View view, int id) {
        return findView(view, id);
    }

    protected void initPtrFrameLayout(PtrFrameLayout frame) {
        initPullRefresh(frame, null);
    }

    /**
     * Hands the frame's pulls to canRefresh and onRefresh. scrollView, when not null, is the view
     * whose scroll position decides whether a pull may start; otherwise the frame's content does.
     */
    protected void initPullRefresh(PtrFrameLayout frame, View scrollView) {
        frame.setPtrHandler(new CustomPtrHandler(scrollView));
    }

    /** Whether a pull may start; canPullRefresh is its other name. */
    protected boolean canRefresh(PtrFrameLayout frame, View content, View header, CustomPtrHandler customPtrHandler) {
        return canPullRefresh(frame, content, header, customPtrHandler);
    }

    protected boolean canPullRefresh(PtrFrameLayout frame, View content, View header, CustomPtrHandler ptrHandler) {
        View target = ptrHandler.scrollView != null ? ptrHandler.scrollView : content;
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, target, header);
    }

    /** A pull has started; onPullRefresh is its other name. */
    protected void onRefresh(PtrFrameLayout frame) {
        onPullRefresh(frame);
    }

    protected void onPullRefresh(PtrFrameLayout frame) {
        frame.refreshComplete();
    }

    public class CustomPtrHandler implements PtrHandler {
        private final View scrollView;

        CustomPtrHandler(View scrollView) {
            this.scrollView = scrollView;
        }

        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            return canRefresh(frame, content, header, this);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            onRefresh(frame);
        }
    }
}
