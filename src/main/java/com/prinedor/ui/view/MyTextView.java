/*
 * Wraps one TextView, centred in this FrameLayout at its own wrapped size and styled as white 12sp
 * text; callers set the text through getTextView.
 */
package com.prinedor.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A centred white count with a shadow, readable over a playing video.
 */
public class MyTextView extends FrameLayout {

    private final TextView textView;

    public MyTextView(Context context) {
        this(context, null);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // Shadow of radius 2, offset 1 right and 1 down, in black, so the white digits keep a dark
        // edge on light frames.
        textView.setShadowLayer(2, 1, 1, Color.BLACK);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public TextView getTextView() {
        return textView;
    }
}
