/*
 * Builds one JSON object from the action and its fields plus the kept user's uid, then sends it
 * through DataRepository on an io thread, ignoring the result and any error. The shorter reportLog
 * overloads fill the missing fields with empty strings and all end in the five-argument one.
 */
package com.prinedor.manager;

import android.text.TextUtils;

import com.prinedor.data.repository.DataRepository;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Sends the user's actions to the server's log: action, page, content, explanation and phone.
 */
public class LogReportManager {
    private static final LogReportManager instance = new LogReportManager();

    public static LogReportManager getInstance() {
        return instance;
    }

    /**
     * The values under their keys, as JSON; keys without a value are left out.
     */
    public static JSONObject params(String[] keys, String... values) {
        JSONObject json = new JSONObject();
        try {
            // Pairs by index and stops at the shorter array: six keys with five values leave the
            // sixth key out.
            for (int i = 0; i < keys.length && i < values.length; i++) {
                // A null value also leaves its key out of the object.
                json.put(keys[i], values[i]);
            }
        } catch (JSONException e) {
            // A failed put is only logged; the pairs put before it stay in the returned object.
            e.printStackTrace();
        }
        return json;
    }

    /**
     * The parts joined by "|".
     */
    public static String getContent(String... parts) {
        // Example: getContent("a", "b", "c") gives "a|b|c".
        return TextUtils.join("|", parts);
    }

    public void reportLog(String action) {
        reportLog(action, "", "", "", "");
    }

    public void reportLog(String action, String page) {
        reportLog(action, page, "", "", "");
    }

    public void reportLog(String action, String page, String content) {
        reportLog(action, page, content, "", "");
    }

    public void reportLog(String action, String page, String content, String explain) {
        reportLog(action, page, content, explain, "");
    }

    public void reportLog(String action, String page, String content, String explain, String phone) {
        JSONObject log = params(new String[]{"action", "page", "content", "explain", "phone", "uid"},
                action, page, content, explain, phone, UserManager.getInstance().getUserEntity(true).getUid());
        DataRepository.getInstance().reportLog(log.toString())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                });
    }
}
