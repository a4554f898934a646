/*
 * Callers chain Builder setters, then call build() and show(). The dialog keeps the Builder itself
 * and reads its fields in initViews, which runs when the dialog is first created, so setters
 * called before the first show take effect and later ones do not. Button taps go to onClick, which
 * closes the dialog as configured and then calls the matching listener. Because build() caches its
 * dialog, one Builder stands for one dialog.
 */
package com.prinedor.dialog;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.prinedor.R;

/**
 * A prompt with a title, a content, an optional tariff remark (HTML) and a left and a right
 * button. The left button always closes it; the right one closes it unless told not to.
 */
public class PromptDialog extends BaseDialog implements View.OnClickListener {
    private final Builder builder;

    /**
     * Private, so a dialog is only made through Builder.build.
     */
    private PromptDialog(Builder builder) {
        super(builder.context, R.style.NoTitleTranslucentTheme);
        this.builder = builder;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_prompt;
    }

    @Override
    protected void initViews() {
        TextView tv_title = findView(R.id.tv_prompt_title);
        TextView tv_content = findView(R.id.tv_prompt_content);
        TextView tv_remark = findView(R.id.tv_prompt_remark);
        TextView btn_left = findView(R.id.btn_prompt_left);
        TextView btn_right = findView(R.id.btn_prompt_right);
        tv_title.setText(builder.title);
        // A null or empty title hides the title view instead of leaving a blank line.
        tv_title.setVisibility(TextUtils.isEmpty(builder.title) ? View.GONE : View.VISIBLE);
        tv_content.setText(builder.content);
        // The remark needs both the flag and a non-null text; otherwise its view keeps the
        // layout's visibility. Its text is parsed as HTML, so tags in it format the text rather
        // than show.
        if (builder.showTariffRemark && builder.remarkContext != null) {
            tv_remark.setText(Html.fromHtml(builder.remarkContext));
            tv_remark.setVisibility(View.VISIBLE);
        }
        // A null rightText keeps the label from the layout.
        if (builder.rightText != null) {
            btn_right.setText(builder.rightText);
        }
        // Hidden or not, the left button keeps its click listener.
        btn_left.setVisibility(builder.onlyShowRightButton ? View.GONE : View.VISIBLE);
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The left button always closes before its listener runs; the right button closes only
        // while clickRightDismiss is true, which lets its listener decide whether the dialog stays
        // up.
        if (v.getId() == R.id.btn_prompt_left) {
            dismiss();
            if (builder.leftListener != null) {
                builder.leftListener.onLeftButtonClicked(v);
            }
        } else {
            if (builder.clickRightDismiss) {
                dismiss();
            }
            if (builder.rightListener != null) {
                builder.rightListener.onRightButtonClicked(v);
            }
        }
    }

    public interface LeftButtonClickListener {
        void onLeftButtonClicked(View view);
    }

    public interface RightButtonClickListener {
        void onRightButtonClicked(View view);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private String remarkContext;
        private boolean showTariffRemark;
        private String rightText;
        private boolean onlyShowRightButton;
        /**
         * Defaults to true, so the right button closes the dialog unless
         * setClickRightDismiss(false) is called.
         */
        private boolean clickRightDismiss = true;
        private LeftButtonClickListener leftListener;
        private RightButtonClickListener rightListener;
        private PromptDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setContent(CharSequence content) {
            this.content = content;
            return this;
        }

        /**
         * The resource is resolved at once with the builder's context and stored as text.
         */
        public Builder setContent(int resId) {
            return setContent(context.getString(resId));
        }

        public Builder setRemarkContext(String remarkContext) {
            this.remarkContext = remarkContext;
            return this;
        }

        public Builder setShowTariffRemark(boolean showTariffRemark) {
            this.showTariffRemark = showTariffRemark;
            return this;
        }

        public Builder setRightText(String rightText) {
            this.rightText = rightText;
            return this;
        }

        public Builder setOnlyShowRightButton(boolean onlyShowRightButton) {
            this.onlyShowRightButton = onlyShowRightButton;
            return this;
        }

        public Builder setClickRightDismiss(boolean clickRightDismiss) {
            this.clickRightDismiss = clickRightDismiss;
            return this;
        }

        public Builder setLeftButtonClickListener(LeftButtonClickListener listener) {
            this.leftListener = listener;
            return this;
        }

        public Builder setRightButtonClickListener(RightButtonClickListener listener) {
            this.rightListener = listener;
            return this;
        }

        /**
         * The same dialog every time, so callers can close what they showed through build().
         */
        public PromptDialog build() {
            // Created on the first call only; later calls return the same dialog even if setters
            // ran in between.
            if (dialog == null) {
                dialog = new PromptDialog(this);
            }
            return dialog;
        }
    }
}
