package com.prinedor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog that shows getLayoutId(), then sets up its window and finds its views.
 */
public abstract class BaseDialog extends Dialog {

    protected Window window;
    protected WindowManager.LayoutParams layoutParams;

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        setupWindow();
        initViews();
    }

    /** Subclasses change window and layoutParams, then apply them with window.setAttributes. */
    protected void setupWindow() {
        window = getWindow();
        layoutParams = window.getAttributes();
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected <T extends View> T findView(int id) {
        return findViewById(id);
    }
}
