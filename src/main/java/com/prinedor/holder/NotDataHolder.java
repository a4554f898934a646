package com.prinedor.holder;

import android.view.View;
import android.widget.TextView;

import com.prinedor.R;

/**
 * The empty view of a collection tab; its tag ("video_tag", "wallpaper_tag", otherwise rings)
 * says what the user has not collected yet.
 */
public class NotDataHolder {
    private final TextView tv_null;

    public NotDataHolder(View contentView) {
        tv_null = contentView.findViewById(R.id.tv_null);
    }

    public void setData(String tag) {
        if ("video_tag".equals(tag)) {
            tv_null.setText(R.string.not_collect_video);
        } else if ("wallpaper_tag".equals(tag)) {
            tv_null.setText(R.string.not_collect_wallpaper);
        } else {
            tv_null.setText(R.string.not_collect_ring);
        }
    }
}
