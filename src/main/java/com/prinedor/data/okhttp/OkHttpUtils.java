/*
 * Downloads a URL to a file with one shared OkHttp client. get() gives a builder, url() stores the
 * address, build() creates the request and execute() queues it asynchronously. The FileCallBack
 * saves the body on OkHttp's worker thread, while progress, results and errors are posted to the
 * main thread, where onAfter follows either onResponse or onError.
 */
package com.prinedor.data.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.prinedor.data.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * File downloads: OkHttpUtils.get().url(url).build().execute(fileCallBack).
 */
public class OkHttpUtils {
    private static final OkHttpClient client = new OkHttpClient();

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static class GetBuilder {
        private String url;

        public GetBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestCall build() {
            // Request.Builder.url throws at this point for a null or malformed address, before any
            // callback runs.
            return new RequestCall(new Request.Builder().url(url).build());
        }
    }

    public static class RequestCall {
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        public void execute(final FileCallBack callBack) {
            // Runs on the caller's thread before the call is queued; every callback here gets id
            // 0.
            callBack.onBefore(request, 0);
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    fail(call, e);
                }

                @Override
                public void onResponse(final Call call, Response response) {
                    try {
                        // A non-success status takes the same path as a network failure; for
                        // example, a 404 yields an IOException whose message is "HTTP 404".
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code());
                        }
                        // saveFile runs here on OkHttp's worker thread, so its blocking reads and
                        // writes stay off the main thread.
                        final File file = callBack.saveFile(response, new FileCallBack.ProgressListener() {
                            @Override
                            public void onProgress(final float progress, final long total) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callBack.inProgress(progress, total, 0);
                                    }
                                });
                            }
                        });
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // Posts to the main looper run in order, so onResponse comes after
                                // every progress update already posted.
                                callBack.onResponse(file, 0);
                                callBack.onAfter(0);
                            }
                        });
                    } catch (final IOException e) {
                        fail(call, e);
                    } finally {
                        // Closed on success and failure alike, which releases the connection after
                        // saveFile or the status check.
                        response.close();
                    }
                }

                private void fail(final Call call, final Exception e) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onError(call, e, 0);
                            callBack.onAfter(0);
                        }
                    });
                }
            });
        }
    }
}
