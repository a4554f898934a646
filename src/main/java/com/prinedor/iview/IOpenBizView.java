/*
 * Callbacks for each step of signing in, binding a number and opening a service: a progress dialog
 * around the calls, a user state check, then success or failure for bind, login and each open. The
 * open calls carry openType back with the message.
 */
package com.prinedor.iview;

import com.prinedor.data.entity.UserEntity;
import com.prinedor.ui.widget.PageContainer;

/**
 * A screen that signs in, binds a number or opens a service through OpenBizPresenter.
 */
public interface IOpenBizView {
    void showProgressDialog(String msg);

    void hideProgressDialog();

    void checkUserStateSuccess(UserEntity userEntity, int type, int from);

    void checkUserStateFail(String message, UserEntity userEntity, int type, int from);

    void bindSuccess(String phone, int bindAmount, String userName, String ticket);

    /**
     * Bind and login failures carry an error code besides the message.
     */
    void bindFail(String error, String errorCode);

    void loginSuccess(String phone, int nums, String userName, String ticket);

    void loginFail(String error, String errorCode);

    void showOpenningMsg(String msg, int openType);

    void showOpenSuccessMsg(String msg, int openType);

    void showOpenFailMsg(String msg, int openType);

    void showOpenedMsg(String msg, int openType);

    void showPageByState(PageContainer.PageState state);

    void openCrbtSuccess(String msg, int openType);

    void openCrbtFail(String msg, int openType);

    void openRingSuccess(String msg, int openType);

    void openRingFail(String msg, int openType);
}
