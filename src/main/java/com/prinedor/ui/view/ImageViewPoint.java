package com.prinedor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prinedor.R;

/**
 * An icon with a red dot in its corner that can be shown or hidden.
 */
public class ImageViewPoint extends FrameLayout {
    private final ImageView iv_icon;
    private final View v_point;

    public ImageViewPoint(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_image_point, this);
        iv_icon = findViewById(R.id.iv_icon);
        v_point = findViewById(R.id.v_point);
    }

    /**
     * Sets the icon.
     */
    public void setBackground(int resId) {
        iv_icon.setImageResource(resId);
    }

    public void setRedPoint(boolean show) {
        v_point.setVisibility(show ? VISIBLE : GONE);
    }
}
