/*
 * startActivity passes only the number and the explain text. getIntentData adds the ring id from
 * OpenRingInfoManager. initView shows the number and the stored tariff text. A tap reports the
 * click, shows a progress dialog and asks the VIP helper to open, with this screen as the
 * callback. openSuccess and openFail close the dialog and pass the outcome on to the helper.
 */
package com.prinedor.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prinedor.ApplicationContext;
import com.prinedor.R;
import com.prinedor.data.entity.IndicatorBean;
import com.prinedor.iview.IOpenSuccessView;
import com.prinedor.manager.LogReportManager;
import com.prinedor.manager.OpenRingInfoManager;
import com.prinedor.ui.widget.PageContainer;
import com.prinedor.util.SPUtils;
import com.prinedor.util.UIUtils;

/**
 * Opens VIP with the ring-back tone for a number: the tariff, then the order, whose outcome also
 * goes to the screen registered with the VIP helper. A refused order stays on the screen.
 */
public class OpenBizActivity extends BaseLoadDataActivity implements View.OnClickListener, IOpenSuccessView {
    protected String phone;
    protected String ringId;
    protected ProgressDialog progressDialog;
    private TextView tv_open_result;

    public static void startActivity(Context context, String phone, int operateType, int pageType, int loginType,
                                     int openType, String explain) {
        Intent intent = new Intent(context, OpenBizActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("explain", explain);
        // Starting an activity from a context that is not an Activity needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void getIntentData() {
        phone = getIntent().getStringExtra("phone");
        ringId = OpenRingInfoManager.getInstance().getVid();
    }

    @Override
    protected View initView() {
        View v = View.inflate(this, R.layout.activity_open_biz, null);
        ((TextView) findView(v, R.id.tv_open_phone)).setText(UIUtils.getString(R.string.open_phone, phone));
        // When no tariff JSON is stored, Gson yields null, so the tariff view keeps its layout
        // text.
        IndicatorBean indicator = new Gson().fromJson(SPUtils.getStringValue(SPUtils.TariffIndicator), IndicatorBean.class);
        String tariff = indicator == null ? null : getTariff(indicator);
        if (tariff != null) {
            ((TextView) findView(v, R.id.tv_open_tariff)).setText(Html.fromHtml(tariff));
        }
        tv_open_result = findView(v, R.id.tv_open_result);
        findView(v, R.id.btn_open).setOnClickListener(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading_data));
        return v;
    }

    /**
     * Returns null when the indicator has no crbt part or that part has no pop, so the caller
     * leaves the tariff text alone.
     */
    protected String getTariff(IndicatorBean indicator) {
        IndicatorBean.Crbt crbt = indicator.getCrbt();
        return crbt == null || crbt.getPop() == null ? null : crbt.getPop().getContent();
    }

    @Override
    protected void loadData() {
        showPageByState(PageContainer.PageState.SUCCESS);
        showTitleWithBack(getString(R.string.open_biz_title));
    }

    @Override
    public void onClick(View v) {
        LogReportManager.getInstance().reportLog("click_open", getIntent().getStringExtra("pageName"), "",
                getIntent().getStringExtra("explain"), phone);
        // Any earlier failure text is hidden before the new attempt starts.
        tv_open_result.setVisibility(View.GONE);
        progressDialog.show();
        // This screen receives the result through openSuccess or openFail.
        ApplicationContext.getVipUtil().open(phone, ringId, this);
    }

    @Override
    public void openSuccess(String msg, String trackStrId) {
        progressDialog.dismiss();
        UIUtils.showToast(msg);
        // After the toast, the helper gets the message and track id, so the screen it registered
        // learns of the success too.
        ApplicationContext.getVipUtil().openSuccess(msg, trackStrId);
        finish();
    }

    @Override
    public void openFail(String msg) {
        progressDialog.dismiss();
        // The screen stays open with the reason shown, and the button can start another attempt.
        tv_open_result.setText(msg);
        tv_open_result.setVisibility(View.VISIBLE);
        ApplicationContext.getVipUtil().openFail(msg);
    }
}
