package com.prinedor.presenter;

import android.content.Context;

import com.prinedor.data.api.WebJsAPI;
import com.prinedor.data.entity.UserEntity;
import com.prinedor.iview.IOpenBizView;
import com.prinedor.manager.UserManager;
import com.prinedor.usecase.CheckUserState;
import com.prinedor.usecase.Login;
import com.prinedor.util.SPUtils;

import io.reactivex.observers.DisposableObserver;

/**
 * Signs the user in with a number, binds a number and checks the number's VIP and crbt state for
 * an IOpenBizView.
 */
public class OpenBizPresenter {
    private final IOpenBizView view;
    private final Context context;

    public OpenBizPresenter(IOpenBizView view, Context context, String pageName) {
        this.view = view;
        this.context = context;
    }

    /**
     * type is the Login type (2: a phone number); the user and the number are kept.
     */
    public void login(final String phone, int type, final String userName, final String ticket) {
        new Login().execute(new DisposableObserver<UserEntity>() {
            @Override
            public void onNext(UserEntity userEntity) {
                UserManager.getInstance().setUserEntity(userEntity);
                SPUtils.putPhone(phone);
                view.loginSuccess(phone, 1, userName, ticket);
            }

            @Override
            public void onError(Throwable e) {
                view.hideProgressDialog();
                view.loginFail(e.getMessage(), "");
            }

            @Override
            public void onComplete() {
            }
        }, Login.Params.params(String.valueOf(type), phone, Login.AUTO_REGISTER, userName));
    }

    /**
     * The server keeps a user per number, so the number is bound by signing in with it, which the
     * view does on bindSuccess.
     */
    public void bindUser(String phone, int type, int bindAmount, String userName, String ticket) {
        view.bindSuccess(phone, bindAmount, userName, ticket);
    }

    /**
     * Checks the signed-in number; UserManager then holds its VIP and crbt state.
     */
    public void checkUserState(final int type, final int from) {
        final UserEntity userEntity = UserManager.getInstance().getUserEntity(true);
        new CheckUserState().execute(new DisposableObserver<Object>() {
            @Override
            public void onNext(Object value) {
            }

            @Override
            public void onError(Throwable e) {
                view.hideProgressDialog();
                view.checkUserStateFail(e.getMessage(), userEntity, type, from);
            }

            @Override
            public void onComplete() {
                view.checkUserStateSuccess(userEntity, type, from);
            }
        }, CheckUserState.Params.params(userEntity.getMobile(), type, WebJsAPI.getInstance(context)));
    }
}
