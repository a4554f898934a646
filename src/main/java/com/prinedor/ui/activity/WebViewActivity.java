/*
 * Shows a web page whose URL, title and share fields come from the parcelable "data" extra, read
 * according to the "type" extra. Both activity types read an ActivityEntity, and the daily
 * recommendation reads a DayRecommendDataEntity. initView sets up the WebView and loads the url
 * that getIntentData stored. loadData fills the title bar and shows success or error based on
 * network availability. The lifecycle methods forward pause, resume and destroy to the WebView,
 * and back steps through page history before closing.
 */
package com.prinedor.ui.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.prinedor.R;
import com.prinedor.data.entity.ActivityEntity;
import com.prinedor.data.entity.DayRecommendDataEntity;
import com.prinedor.ui.widget.PageContainer;
import com.prinedor.util.NetWorkUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class WebViewActivity extends BaseLoadDataActivity implements View.OnClickListener {

    /**
     * Values of the "type" extra; types 1 and 2 are handled alike.
     */
    public static final int TYPE_ONE_RECOMMEND = 0;

    public static final int TYPE_ACTIVITY_ZYQ = 1;

    public static final int TYPE_ACTIVITY_ZHW = 2;

    private WebView wv_webview;

    private ImageView iv_webview_share, iv_webview_back;

    private String url;

    private String title;

    private String shareDesc;

    private String shareImage;

    private int type;

    /**
     * For a type of -1 (extra absent) or any other value, no branch runs, so url, title and the
     * share fields stay null.
     */
    private Object intentData;

    @Override
    public void getIntentData() {
        Intent intent = getIntent();
        type = intent.getIntExtra("type", -1);
        intentData = intent.getParcelableExtra("data");
        //专题类
        if (type == TYPE_ACTIVITY_ZHW || type == TYPE_ACTIVITY_ZYQ) {
            // The cast assumes the "data" extra matches the type it was sent with.
            ActivityEntity activityEntity = (ActivityEntity) intentData;
            url = activityEntity.getUrl();
            title = activityEntity.getName();
            shareDesc = "";
            shareImage = activityEntity.getLogopath();
        } else if (type == TYPE_ONE_RECOMMEND) {
            DayRecommendDataEntity dayRecommendDataEntity = (DayRecommendDataEntity) intentData;
            url = dayRecommendDataEntity.getOneshare();
            title = dayRecommendDataEntity.getOnetitle();
            // The share text is "name by singer" followed by a fixed hashtag line.
            shareDesc = dayRecommendDataEntity.getOneringname() + " by "
                    + dayRecommendDataEntity.getOneringer() + "\n#每日推荐带你飞，或鸡汤或砒霜或吐槽或科普#";
            shareImage = dayRecommendDataEntity.getOnepicpath();
        }

    }

    @Override
    protected void reloadData() {
        // This only re-checks the network and shows success or error; it does not reload the page.
        showPageByState(PageContainer.PageState.LOADING);
        if (NetWorkUtils.isNetWorkAvailable()) {
            showPageByState(PageContainer.PageState.SUCCESS);
        } else {
            showPageByState(PageContainer.PageState.ERROR);
        }
    }

    @Override
    protected void loadData() {
        ivLeft.setVisibility(View.VISIBLE);
        ivLeft.setImageResource(R.drawable.btn_back);
        ivRight.setImageResource(R.drawable.btn_share);
        ivRight.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(title);
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The page state depends only on network availability at this moment.
        if (NetWorkUtils.isNetWorkAvailable()) {
            showPageByState(PageContainer.PageState.SUCCESS);
        } else {
            showPageByState(PageContainer.PageState.ERROR);
        }
    }

    @Override
    protected View initView() {
        View view = View.inflate(this, R.layout.activity_webview, null);
        wv_webview = findView(view, R.id.wv_webview);

        // loadData later gives ivLeft its own listener, which also finishes, replacing this one.
        ivLeft.setOnClickListener(this);
        ivRight.setOnClickListener(this);

        //启用支持 javascript
        WebSettings settings = wv_webview.getSettings();
        // JavaScript, DOM storage and script-opened windows are allowed. LOAD_NO_CACHE skips the
        // cache and loads from the network.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser.
        wv_webview.setWebViewClient(new WebViewClient());
        wv_webview.loadUrl(url);
        return view;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // wv_webview stays null until initView assigns it, so this lifecycle forwarding is
        // guarded.
        if (wv_webview != null) {
            wv_webview.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (wv_webview != null) {
            wv_webview.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wv_webview != null) {
            wv_webview.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView's history first and closes the page only when there is none left.
        if (wv_webview != null && wv_webview.canGoBack()) {
            wv_webview.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onPullRefresh(PtrFrameLayout frame) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;

            // A tap on the share button does nothing here.
            case R.id.iv_right:
                break;
        }
    }
}
