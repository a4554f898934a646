/*
 * Test support for the Robolectric tests. It points DataRepository at the server, idles the main
 * looper until a condition holds, starts a pull-to-refresh without its animation and runs use
 * cases to the end. It also plays the page's side of the SDK calls the WebView records, and serves
 * contacts from a static list. Use cases deliver on the main thread, so their results appear only
 * while the looper is being idled.
 */
package com.prinedor;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.webkit.WebView;

import com.prinedor.data.api.WebJsAPI;
import com.prinedor.data.repository.DataRepository;
import com.prinedor.usecase.UseCase;

import org.json.JSONArray;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import io.reactivex.observers.DisposableObserver;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import server.StubServer;

/**
 * What the app's host gives the tests: the stand-in server, the main looper and the SDK page.
 */
public final class TestHost {
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Compared by reference (!=), not by text, so each call waits for a newly evaluated script
     * instead of answering the same one twice.
     */
    private static String lastAnswered;

    public static String startServer() throws IOException {
        String url = StubServer.start(0);
        // The app's requests go to whatever base URL DataRepository holds, so this must run before
        // anything reads it.
        DataRepository.setBaseUrl(url);
        return url;
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        // The condition is checked first, so one that already holds returns without idling. Each
        // turn runs whatever is queued on the main looper and then sleeps 5 ms so io-scheduler
        // threads can finish. After 10000 ms the wait fails with an AssertionError.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** A pull at the top (the frame's own scrolling never ends on a paused clock). */
    public static void pull(PtrFrameLayout frame) throws Exception {
        // Reads the handler through the library's private field mPtrHandler, so renaming that
        // field in the library makes getDeclaredField throw.
        Field field = PtrFrameLayout.class.getDeclaredField("mPtrHandler");
        field.setAccessible(true);
        PtrHandler handler = (PtrHandler) field.get(frame);
        if (!handler.checkCanDoRefresh(frame, frame.getContentView(), frame.getHeaderView())) {
            throw new AssertionError("the pull is refused");
        }
        // Calls onRefreshBegin directly, so the refresh starts at once.
        handler.onRefreshBegin(frame);
    }

    /** Executes the use case; get() gives its value, or throws its error. */
    public static <T, P> Pending<T> run(UseCase<T, P> useCase, P params) {
        // Pending is filled only as the main looper is idled, and get() does that idling.
        Pending<T> pending = new Pending<>();
        useCase.execute(pending, params);
        return pending;
    }

    public static <T, P> T await(UseCase<T, P> useCase, P params) throws Throwable {
        return run(useCase, params).get();
    }

    /**
     * value keeps the last onNext and done turns true on either way the stream ends; a stream that
     * completes without any value gives null.
     */
    public static final class Pending<T> extends DisposableObserver<T> {
        private T value;
        private Throwable error;
        private boolean done;

        public T get() throws Throwable {
            idleUntil(() -> done);
            if (error != null) {
                throw error;
            }
            return value;
        }

        @Override
        public void onNext(T t) {
            value = t;
        }

        @Override
        public void onError(Throwable e) {
            error = e;
            done = true;
        }

        @Override
        public void onComplete() {
            done = true;
        }
    }

    public static WebJsAPI.Bridge sdkBridge() {
        WebView webView = WebJsAPI.getInstance(null).getWebView();
        // Robolectric's shadow records the WebView's JavaScript interfaces, and the one named
        // WebJsBridge is the app's bridge.
        return (WebJsAPI.Bridge) shadowOf(webView).getJavascriptInterface("WebJsBridge");
    }

    /** Robolectric's WebView runs no script: the page's part of the last sdk call, done here. */
    public static void answerLastSdkCall() throws Exception {
        answerLastSdkCall(null);
    }

    /** Answers with the given JSON instead of the server's. */
    public static void answerLastSdkCall(String json) throws Exception {
        WebView webView = WebJsAPI.getInstance(null).getWebView();
        idleUntil(() -> shadowOf(webView).getLastEvaluatedJavascript() != null
                && shadowOf(webView).getLastEvaluatedJavascript() != lastAnswered);
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        lastAnswered = script;
        // The method name runs from index 4 up to the first '('. The text between that '(' and the
        // last character is read as a JSON array. For example, abc.pay("7",{"n":1}) gives the
        // method pay and the args ["7",{"n":1}].
        String method = script.substring(4, script.indexOf('('));
        JSONArray args = new JSONArray("[" + script.substring(script.indexOf('(') + 1, script.length() - 1) + "]");
        // With json given, that text goes straight to the bridge as the result for the first
        // argument, and the server is not asked.
        if (json != null) {
            sdkBridge().onResult(args.getString(0), json);
            return;
        }
        // Otherwise the second argument is posted as JSON to the base URL plus sdk/ plus the
        // method name, and the answer's body, read as text, becomes the result.
        Request request = new Request.Builder().url(DataRepository.getBaseUrl() + "sdk/" + method)
                .post(RequestBody.create(MediaType.parse("application/json"), args.get(1).toString())).build();
        String answer = client.newCall(request).execute().body().string();
        sdkBridge().onResult(args.getString(0), answer);
    }

    /** The device's contacts, stood in for a test: rows of {name, number}. */
    public static class Contacts extends ContentProvider {
        /**
         * The list is static and nothing here clears it, so rows a test adds stay until some code
         * clears the list.
         */
        public static final List<String[]> ROWS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A null projection gets two default columns. Every column except NUMBER is filled
            // with the name, so the column order of the projection decides where each value lands.
            // For example, RawContactsUtil's {DISPLAY_NAME, NUMBER} with the row {"Ann",
            // "13812345678"} yields ("Ann", "13812345678"). Selection, arguments and sort order
            // are ignored.
            String[] columns = projection != null ? projection
                    : new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.PhoneLookup.DISPLAY_NAME};
            MatrixCursor cursor = new MatrixCursor(columns);
            for (String[] row : ROWS) {
                Object[] values = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    values[i] = columns[i].equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? row[1] : row[0];
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
