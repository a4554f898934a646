package com.prinedor.dialog;

import android.content.Context;

import com.prinedor.R;

/**
 * A heart that grows and fades over the screen when a wallpaper is liked, then closes itself.
 */
public class AnimationDialog extends BaseDialog {

    public AnimationDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_like_animation;
    }

    @Override
    protected void initViews() {
        findView(R.id.iv_like_animation).animate().scaleX(1.6f).scaleY(1.6f).alpha(0).setDuration(800)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });
    }
}
