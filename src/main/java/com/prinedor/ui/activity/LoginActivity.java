/*
 * The login holder, set to login mode, hands the confirmed number to login(). login() runs the
 * Login use case with auto-register. On success it stores the user and the number, reports the
 * sign-in, posts the event and closes. On failure it only shows a toast and stays open.
 */
package com.prinedor.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.prinedor.R;
import com.prinedor.data.entity.UserEntity;
import com.prinedor.event.OpenEvent;
import com.prinedor.holder.mine.LoginHolder;
import com.prinedor.manager.LogReportManager;
import com.prinedor.manager.UserManager;
import com.prinedor.usecase.Login;
import com.prinedor.util.SPUtils;
import com.prinedor.util.UIUtils;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.observers.DisposableObserver;

/**
 * Signs in with a number and its verification code; the user is kept and an OpenEvent tells the
 * screens.
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        findView(R.id.iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The holder works on the ll_login part of the layout and reports a confirm through the
        // listener set below.
        LoginHolder loginHolder = new LoginHolder(findView(R.id.ll_login));
        loginHolder.setData(LoginHolder.TYPE_LOGIN);
        loginHolder.setOnClickConfirmListener(new LoginHolder.onClickConfirmListener() {
            @Override
            public void onClickConfirmListener(String phone) {
                // Only the number reaches this screen. Each confirm starts a new Login request.
                login(phone);
            }
        });
    }

    private void login(final String phone) {
        new Login().execute(new DisposableObserver<UserEntity>() {
            @Override
            public void onNext(UserEntity userEntity) {
                // The user and number are stored before the event is posted, so screens reacting
                // to it already see the signed-in state.
                UserManager.getInstance().setUserEntity(userEntity);
                SPUtils.putPhone(phone);
                LogReportManager.getInstance().reportLog("login_success", "登录页", "PHONE|" + phone);
                OpenEvent event = new OpenEvent();
                // Type 1 with result 1 is how receivers tell this event apart.
                event.setOperateType(1);
                event.setOperateResult(1);
                event.setPhone(phone);
                EventBus.getDefault().post(event);
                // The screen closes only after success. An error leaves it open so the user can
                // try again.
                finish();
            }

            @Override
            public void onError(Throwable e) {
                UIUtils.showToast(R.string.login_fail);
            }

            @Override
            public void onComplete() {
            }
        }, Login.Params.params(Login.TYPE_PHONE, phone, Login.AUTO_REGISTER, ""));
    }
}
