/*
 * Shows a web page whose address and title come from the intent extras "url" and "title".
 * getIntentData reads them, loadData puts the title on a white-on-colour title bar, and
 * initWebView loads the address in a WebView with JavaScript and zoom turned on. The page
 * container shows loading while the page loads. The WebView client switches it to success when the
 * page finishes, or to error when the main page fails.
 */
package com.prinedor.ui.activity;

import android.app.ProgressDialog;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.prinedor.R;
import com.prinedor.ui.widget.PageContainer;
import com.prinedor.util.UIUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class ProtocolActivity extends BaseLoadDataActivity implements View.OnClickListener {

    private WebView mWebView;
    private TextView tv_unsubscribe;
    private String url;
    private String title;
    /**
     * Set up with a loading message in createView.
     */
    private ProgressDialog dialog;

    @Override
    protected void loadData() {
        titleBack.setOnClickListener(this);
        titleText.setText(title);
        titleText.setVisibility(View.VISIBLE);
        titleBack.setVisibility(View.VISIBLE);
        titleBack.setImageResource(R.drawable.nav_btn_white_back);
        titleText.setTextColor(getResources().getColor(R.color.white));
        titleBar.setBackgroundResource(R.color.mine_tab_color);
        // Marks the page as loaded even though the WebView may still be loading. onPageFinished
        // sets success again later.
        showPageByState(PageContainer.PageState.SUCCESS);
    }

    @Override
    protected View createView() {
        // Shows the loading state before the layout is inflated, so the user sees progress until
        // the WebView client changes it.
        showPageByState(PageContainer.PageState.LOADING);
        View view = UIUtils.inflate(R.layout.help_act);
        tv_unsubscribe = findView(view, R.id.tv_unsubscribe);
        mWebView = findView(view, R.id.webview);
        tv_unsubscribe.setOnClickListener(this);
        // The back button's clicks go to onClick, which closes the activity only for a view with
        // the id iv_left.
        titleBack.setOnClickListener(this);
        initWebView();
        dialog = new ProgressDialog(this);
        dialog.setMessage(UIUtils.getString(R.string.loading_data));
        return view;
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
    }

    private void initWebView() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        // Single-column layout with overview mode fits the page to the screen width, and zoom lets
        // the user enlarge it.
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // Both outcomes hide tv_unsubscribe. This onReceivedError overload exists only from API
        // 23; it also fires for failed sub-resources, so only the main page's failure switches
        // to the error state.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                showPageByState(PageContainer.PageState.SUCCESS);
                tv_unsubscribe.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (request.isForMainFrame()) {
                    tv_unsubscribe.setVisibility(View.GONE);
                    showPageByState(PageContainer.PageState.ERROR);
                }
            }
        });
        // Loads the address from the "url" extra, so getIntentData must have run first.
        mWebView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                // Closes the page. Clicks from any other view, tv_unsubscribe included, do nothing
                // here.
                finish();
                break;
        }
    }

    @Override
    protected void onRetry() {

    }

    @Override
    protected void onRefresh(PtrFrameLayout frame) {

    }
}
