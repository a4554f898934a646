/*
 * show() first reports the action, then joins the share text and opens the system chooser with it.
 * Nothing is kept between calls, so each show() builds a fresh intent from the stored fields.
 */
package com.prinedor.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.prinedor.manager.LogReportManager;

/**
 * The system share sheet (an ACTION_SEND chooser) for a link with its title and text. A
 * non-empty action is reported with its content when the sheet opens.
 */
public class ShareDialog {
    private final Context context;
    private final String url, title, text, action, content;

    public ShareDialog(Context context, String url, String title, String text, String imageUrl, String extra,
                       String ringId, String action, String content) {
        this.context = context;
        this.url = url;
        this.title = title;
        this.text = text;
        this.action = action;
        this.content = content;
    }

    public void show() {
        if (!TextUtils.isEmpty(action)) {
            // The page field of the log is left empty here.
            LogReportManager.getInstance().reportLog(action, "", content);
        }
        StringBuilder message = new StringBuilder();
        // Empty parts are skipped and the rest joined by newlines: title "A", empty text and url
        // "u" give A, a line break, then u.
        for (String part : new String[]{title, text, url}) {
            if (!TextUtils.isEmpty(part)) {
                message.append(message.length() == 0 ? "" : "\n").append(part);
            }
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, message.toString());
        Intent chooser = Intent.createChooser(send, "分享到");
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // Android throws.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
