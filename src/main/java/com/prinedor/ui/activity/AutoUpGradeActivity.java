package com.prinedor.ui.activity;

import com.prinedor.R;
import com.prinedor.data.entity.IndicatorBean;
import com.prinedor.manager.RingManager;
import com.prinedor.manager.UserManager;

/**
 * Upgrades a number that has the ring-back tone to VIP, then sets the ring it was opened for
 * (extras ringId, name and pageName).
 */
public class AutoUpGradeActivity extends OpenBizActivity {
    private String name;

    @Override
    protected void getIntentData() {
        phone = UserManager.getInstance().getUserEntity(true).getMobile();
        ringId = getIntent().getStringExtra("ringId");
        name = getIntent().getStringExtra("name");
    }

    @Override
    protected String getTariff(IndicatorBean indicator) {
        IndicatorBean.Order order = indicator.getOrder();
        return order == null || order.getPop() == null ? null : order.getPop().getContent();
    }

    @Override
    protected void loadData() {
        super.loadData();
        titleText.setText(R.string.upgrade_title);
    }

    @Override
    public void openSuccess(String msg, String trackStrId) {
        RingManager.getInstance().setCrbt(this, progressDialog, phone, ringId, name, 12);
    }
}
