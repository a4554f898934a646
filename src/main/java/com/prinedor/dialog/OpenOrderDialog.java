/*
 * Builds the phone header and tariff text when first shown, then waits for the confirm button. A
 * confirm logs the click, tells the dismiss listener, disables the button and hands the order to
 * the VIP utility with this dialog as its callback. That callback then lands in openSuccess or
 * openFail, so listeners must be set before the user confirms. The phone is read once, at
 * construction, and the same number goes into the header, the order and the event.
 */
package com.prinedor.dialog;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prinedor.ApplicationContext;
import com.prinedor.R;
import com.prinedor.data.entity.IndicatorBean;
import com.prinedor.event.OpenEvent;
import com.prinedor.iview.IOpenSuccessView;
import com.prinedor.manager.LogReportManager;
import com.prinedor.manager.OpenRingInfoManager;
import com.prinedor.manager.UserManager;
import com.prinedor.util.SPUtils;
import com.prinedor.util.UIUtils;

/**
 * Offers the signed-in number VIP with the ring-back tone and orders it. Only a successful order
 * reaches the result listener (operate type 3, result 1); a refused one shows the server's message.
 */
public class OpenOrderDialog extends BaseDialog implements View.OnClickListener, IOpenSuccessView {
    /**
     * Sent as the third field of the click_open log; it does not change the order that is placed.
     */
    private final int openType;
    private final String pageName;
    private final String phone;
    private TextView tv_order_result, btn_order_confirm;
    private OnResultListener onResultListener;
    private OnClickDismissListener onClickOpenCrbtListener;

    public OpenOrderDialog(Context context, int openType, String pageName) {
        super(context, R.style.NoTitleTranslucentTheme);
        this.openType = openType;
        this.pageName = pageName;
        // Read once here, so a sign-in change after construction is not picked up by this dialog.
        this.phone = UserManager.getInstance().getUserEntity(true).getMobile();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_open_order;
    }

    @Override
    protected void setupWindow() {
        super.setupWindow();
        window.setGravity(Gravity.BOTTOM);
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    @Override
    protected void initViews() {
        ((TextView) findView(R.id.tv_order_phone)).setText(UIUtils.getString(R.string.open_phone, phone));
        // The tariff text comes from the indicator JSON saved in preferences; when nothing is
        // saved, or order or its pop is missing, the layout's own tariff text stays.
        IndicatorBean indicator = new Gson().fromJson(SPUtils.getStringValue(SPUtils.TariffIndicator), IndicatorBean.class);
        if (indicator != null && indicator.getOrder() != null && indicator.getOrder().getPop() != null) {
            ((TextView) findView(R.id.tv_order_tariff)).setText(Html.fromHtml(indicator.getOrder().getPop().getContent()));
        }
        tv_order_result = findView(R.id.tv_order_result);
        btn_order_confirm = findView(R.id.btn_order_confirm);
        btn_order_confirm.setOnClickListener(this);
        findView(R.id.iv_order_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_order_close) {
            dismiss();
            return;
        }
        LogReportManager.getInstance().reportLog("click_open", pageName, String.valueOf(openType));
        if (onClickOpenCrbtListener != null) {
            onClickOpenCrbtListener.clickDismissListener();
        }
        // Disabled until an answer comes, so a second tap cannot send a second order; openFail
        // enables it again for a retry, and openSuccess closes the dialog.
        btn_order_confirm.setEnabled(false);
        ApplicationContext.getVipUtil().open(phone, OpenRingInfoManager.getInstance().getVid(), this);
    }

    @Override
    public void openSuccess(String msg, String trackStrId) {
        UIUtils.showToast(msg);
        OpenEvent openEvent = new OpenEvent();
        openEvent.setOperateType(3);
        openEvent.setOperateResult(1);
        openEvent.setPageType(1);
        openEvent.setPhone(phone);
        // The listener runs before dismiss, while the dialog is still showing.
        if (onResultListener != null) {
            onResultListener.onRecivedResult(openEvent);
        }
        dismiss();
    }

    @Override
    public void openFail(String msg) {
        // A refusal keeps the dialog open and shows the message both inline and as a toast.
        tv_order_result.setText(msg);
        tv_order_result.setVisibility(View.VISIBLE);
        btn_order_confirm.setEnabled(true);
        UIUtils.showToast(msg);
    }

    public void setOnResultListener(OnResultListener onResultListener) {
        this.onResultListener = onResultListener;
    }

    public void setOnClickOpenCrbtListener(OnClickDismissListener onClickOpenCrbtListener) {
        this.onClickOpenCrbtListener = onClickOpenCrbtListener;
    }

    public interface OnResultListener {
        void onRecivedResult(OpenEvent openEvent);
    }

    /**
     * Told when the user confirms the order, so the screen that opened this dialog can close.
     */
    public interface OnClickDismissListener {
        void clickDismissListener();
    }
}
