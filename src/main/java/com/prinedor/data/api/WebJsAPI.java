/*
 * Drives one WebView that hosts the SDK page and turns each request into a script call carrying a
 * numbered callback id; the page reports readiness and results back through Bridge. initState
 * starts at STATE_LOADING. It becomes STATE_READY when the page calls onReady, or STATE_FAILED on
 * a main-frame load error. setChecked lifts a ready bridge to STATE_CHECKED, and requests are sent
 * only in the last two states. Pending callbacks wait in callBacks until their id is answered.
 */
package com.prinedor.data.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.prinedor.data.entity.MobBizOperateResultEntity;
import com.prinedor.data.repository.DataRepository;
import com.prinedor.manager.UserManager;
import com.prinedor.util.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The operator's web SDK (China Mobile numbers) in one WebView. Each request calls the page's
 * sdk.&lt;method&gt;(callbackId, args); the page answers through the WebJsBridge interface with the
 * JSON of a MobBizOperateResultEntity, which goes to the caller's WebJsCallBack on the main thread.
 */
public class WebJsAPI {
    public static final int STATE_LOADING = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_FAILED = -2;
    /** Ready, and a number's membership check through the page has answered. */
    public static final int STATE_CHECKED = -4;

    private static String sdkUrl;
    private static WebJsAPI instance;

    private final Gson gson = new Gson();
    /**
     * Keyed by callback id. Callers' threads add entries and the WebView's JavaScript thread
     * removes them, hence a concurrent map.
     */
    private final Map<String, WebJsCallBack> callBacks = new ConcurrentHashMap<>();
    private final WebView webView;
    /**
     * Volatile because Bridge.onReady writes it from the WebView's JavaScript thread while other
     * threads read it.
     */
    private volatile int initState;
    private int lastCallbackId;

    public interface WebJsCallBack {
        void onResult(MobBizOperateResultEntity entity);
    }

    /**
     * The first call creates the bridge with a context; later calls may pass null.
     */
    public static synchronized WebJsAPI getInstance(Context context) {
        if (instance == null) {
            // Uses the application context so the long-lived WebView does not hold an activity; a
            // null context on the first call falls back to UIUtils.getContext().
            instance = new WebJsAPI(context == null ? UIUtils.getContext() : context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The SDK page's address; by default the page the app's server serves.
     */
    public static String getSdkUrl() {
        // The default is the base URL with sdk/index.html appended, so the base has to end with a
        // slash. setSdkUrl takes effect on the next reInit.
        return sdkUrl != null ? sdkUrl : DataRepository.getBaseUrl() + "sdk/index.html";
    }

    public static void setSdkUrl(String url) {
        sdkUrl = url;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private WebJsAPI(Context context) {
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new Bridge(), "WebJsBridge");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Failed images or scripts inside the page leave the state alone; only a failure
                // of the page itself marks the bridge failed.
                if (request.isForMainFrame()) {
                    initState = STATE_FAILED;
                }
            }
        });
        reInit();
    }

    /**
     * Loads the SDK page again; requests wait until it says it is ready.
     */
    public void reInit() {
        // Set before loadUrl so requests made during a reload are refused until the page calls
        // onReady again.
        initState = STATE_LOADING;
        webView.loadUrl(getSdkUrl());
    }

    public WebView getWebView() {
        return webView;
    }

    public boolean isAvailable() {
        return initState == STATE_READY || initState == STATE_CHECKED;
    }

    public void setChecked() {
        // A loading or failed bridge stays as it is; only a ready one is upgraded.
        if (isAvailable()) {
            initState = STATE_CHECKED;
        }
    }

    public int getWebViewInitState() {
        return initState;
    }

    public void requestAudition(String resourceId, WebJsCallBack callBack) {
        call("requestAudition", callBack, "resourceId", resourceId);
    }

    public void requestToCrbt(String phone, WebJsCallBack callBack) {
        call("requestToCrbt", callBack, "phone", phone);
    }

    public void MobSetDefRing(String ringId, WebJsCallBack callBack) {
        call("MobSetDefRing", callBack, "phone", UserManager.getInstance().getUserEntity(true).getMobile(), "ringId", ringId);
    }

    public void requestDefaultCrbtList(String phone, WebJsCallBack callBack) {
        call("requestDefaultCrbtList", callBack, "phone", phone);
    }

    public void requestToDownRinging(String phone, String ringId, WebJsCallBack callBack) {
        call("requestToDownRinging", callBack, "phone", phone, "ringId", ringId);
    }

    /**
     * While the page is not ready the answer is code -1 at once.
     */
    private void call(String method, WebJsCallBack callBack, String... namesAndValues) {
        if (!isAvailable()) {
            answer(callBack, "{\"code\":-1,\"msg\":\"WEBVIEW_LOADING\",\"message\":\"WEBVIEW_LOADING\"}");
            return;
        }
        final String id;
        synchronized (this) {
            id = String.valueOf(++lastCallbackId);
        }
        callBacks.put(id, callBack);
        JSONObject args = new JSONObject();
        try {
            // Pairs are read two at a time, and an odd trailing name is dropped.
            for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
                args.put(namesAndValues[i], namesAndValues[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Example: if lastCallbackId was 2, requestAudition with resourceId 42 gives
        // sdk.requestAudition("3",{"resourceId":"42"}); quote turns the id into a JavaScript
        // string literal.
        final String script = "sdk." + method + "(" + JSONObject.quote(id) + "," + args + ")";
        // WebView methods must run on the thread that created the WebView, so the script is posted
        // to the main thread.
        UIUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, null);
            }
        });
    }

    private void answer(final WebJsCallBack callBack, String json) {
        // Parsed on the calling thread, which is the JavaScript thread for page answers; only the
        // callback itself runs on the main thread.
        final MobBizOperateResultEntity entity = gson.fromJson(json, MobBizOperateResultEntity.class);
        UIUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callBack.onResult(entity);
            }
        });
    }

    /**
     * What the SDK page calls.
     */
    public class Bridge {
        @JavascriptInterface
        public void onReady() {
            initState = STATE_READY;
        }

        @JavascriptInterface
        public void onResult(String callbackId, String json) {
            // remove rather than get, so each id is answered once and a repeated or unknown id is
            // dropped.
            WebJsCallBack callBack = callBacks.remove(callbackId);
            if (callBack != null) {
                answer(callBack, json);
            }
        }
    }
}
