package com.prinedor.holder.mine;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prinedor.R;
import com.prinedor.manager.UserManager;
import com.prinedor.ui.activity.LoginActivity;

/**
 * The mine page's head: signed out, a sign-in prompt that opens LoginActivity; signed in, the
 * user's number (or third-party name and picture) and VIP state.
 */
public class LoginedHolder implements View.OnClickListener {
    public static final int notVip = 0;
    public static final int isVip = 1;

    private final View contentView;
    private final Context context;
    private final View ll_unlogin;
    private final View ll_logined;
    private final ImageView iv_head;
    private final TextView tv_name;
    private final TextView tv_vip_state;

    public LoginedHolder(View contentView, Context context) {
        this.contentView = contentView;
        this.context = context;
        ll_unlogin = contentView.findViewById(R.id.ll_unlogin);
        ll_logined = contentView.findViewById(R.id.ll_logined);
        iv_head = contentView.findViewById(R.id.iv_head);
        tv_name = contentView.findViewById(R.id.tv_name);
        tv_vip_state = contentView.findViewById(R.id.tv_vip_state);
        ll_unlogin.setOnClickListener(this);
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Signed in: the user's number and the VIP state as UserManager knows it.
     */
    public void setData(boolean logined) {
        ll_unlogin.setVisibility(logined ? View.GONE : View.VISIBLE);
        ll_logined.setVisibility(logined ? View.VISIBLE : View.GONE);
        if (logined) {
            tv_name.setText(UserManager.getInstance().getUserEntity(true).getMobile());
            iv_head.setImageDrawable(null);
            if (UserManager.getInstance().isVIP()) {
                setVIPStateText(context.getString(R.string.vip_member), isVip);
            } else {
                setVIPStateText(context.getString(R.string.nonvip), notVip);
            }
        }
    }

    /**
     * @param state isVip or notVip
     */
    public void setVIPStateText(String text, int state) {
        tv_vip_state.setVisibility(View.VISIBLE);
        tv_vip_state.setText(text);
        tv_vip_state.setTextColor(ContextCompat.getColor(context, state == isVip ? R.color.vip : R.color.item_selected));
    }

    /**
     * A user signed in through a third party: its name and picture, no VIP state.
     */
    public void setTripartiteState(String nickname, String headPicUrl) {
        tv_name.setText(nickname);
        tv_vip_state.setVisibility(View.GONE);
        Glide.with(context).load(headPicUrl).into(iv_head);
    }

    @Override
    public void onClick(View v) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }
}
