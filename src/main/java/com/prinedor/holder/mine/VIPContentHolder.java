/*
 * Reads the VIP state once, when the holder is built, so a later order changes neither the text
 * nor the button until a new holder is made.
 */
package com.prinedor.holder.mine;

import android.view.View;
import android.widget.TextView;

import com.prinedor.R;
import com.prinedor.manager.UserManager;
import com.prinedor.ui.activity.OpenBizActivity;
import com.prinedor.util.SPUtils;

/**
 * Above the ring list: the number's VIP state and, without VIP, the way to order it.
 */
public class VIPContentHolder {

    public VIPContentHolder(final View view) {
        TextView tv_vip_state = view.findViewById(R.id.tv_vip_state);
        View btn_open_vip = view.findViewById(R.id.btn_open_vip);
        boolean vip = UserManager.getInstance().isVIP();
        tv_vip_state.setText(vip ? R.string.vip_state_open : R.string.vip_state_closed);
        btn_open_vip.setVisibility(vip ? View.GONE : View.VISIBLE);
        btn_open_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the stored phone, or an empty string when none is stored, together with
                // fixed arguments.
                OpenBizActivity.startActivity(view.getContext(), SPUtils.getPhone(""), 6, 0, -1, 32, "");
            }
        });
    }
}
