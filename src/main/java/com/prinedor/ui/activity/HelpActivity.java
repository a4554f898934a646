/*
 * Shows a fixed HTML help text in a WebView, with no request, so the page is marked loaded as soon
 * as it is built.
 */
package com.prinedor.ui.activity;

import android.view.View;
import android.webkit.WebView;

import com.prinedor.R;
import com.prinedor.ui.widget.PageContainer;

/**
 * 帮助: the help page.
 */
public class HelpActivity extends BaseLoadDataActivity {

    @Override
    protected View createContentView() {
        View view = View.inflate(this, R.layout.help_act, null);
        // The layout's unsubscribe view is hidden on this page.
        findView(view, R.id.tv_unsubscribe).setVisibility(View.GONE);
        WebView webView = findView(view, R.id.webview);
        // The string resource is rendered as HTML in UTF-8 with no base URL.
        webView.loadDataWithBaseURL(null, getString(R.string.help_content), "text/html", "utf-8", null);
        return view;
    }

    @Override
    protected void loadData() {
        showTitleWithBack(getString(R.string.help));
        // Nothing is fetched, so the content is shown at once instead of a loading state.
        showPageByState(PageContainer.PageState.SUCCESS);
    }
}
