package com.prinedor.data.api;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.prinedor.R;

/**
 * Waits until WebJsAPI's SDK page is ready or has failed, then calls onStateReady or
 * onStateFailed on the main thread. A page still loading after TIMEOUT counts as failed.
 */
public abstract class CheckWebJsState {
    private static final long INTERVAL = 200;
    private static final long TIMEOUT = 15000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ProgressDialog dialog;
    private long waited;

    protected abstract void onStateReady();

    protected abstract void onStateFailed();

    /**
     * @param showDialog shows a loading dialog while waiting
     */
    public void checkInitState(Context context, boolean showDialog) {
        WebJsAPI webJsAPI = WebJsAPI.getInstance(context);
        if (showDialog && webJsAPI.getWebViewInitState() == WebJsAPI.STATE_LOADING) {
            dialog = new ProgressDialog(context);
            dialog.setMessage(context.getString(R.string.loading_data));
            dialog.show();
        }
        check(webJsAPI);
    }

    private void check(final WebJsAPI webJsAPI) {
        int state = webJsAPI.getWebViewInitState();
        if (state == WebJsAPI.STATE_LOADING && waited < TIMEOUT) {
            waited += INTERVAL;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    check(webJsAPI);
                }
            }, INTERVAL);
            return;
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        if (webJsAPI.isAvailable()) {
            onStateReady();
        } else {
            onStateFailed();
        }
    }
}
