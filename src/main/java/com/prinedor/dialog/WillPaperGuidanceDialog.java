package com.prinedor.dialog;

import android.content.Context;
import android.view.View;

import com.prinedor.R;

/**
 * The first visit's guide over the wallpaper detail: how to page and how to bring the menus back.
 * A tap anywhere closes it.
 */
public class WillPaperGuidanceDialog extends BaseDialog {

    public WillPaperGuidanceDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_wallpaper_guidance;
    }

    @Override
    protected void initViews() {
        findView(R.id.ll_guidance).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
