/*
 * Collects a phone number and a verification code through one click handler shared by the get-code
 * view and the confirm button, and both are refused until the trimmed number passes
 * PhoneNumberCheck. Getting a code sends the number and type to the server and keeps the get-code
 * view disabled while that request runs. Confirming checks the code on the server and, on success,
 * calls the confirm listener. setData should come before any click, because type is read by both
 * requests; until then it stays 0 (TYPE_LOGIN).
 */
package com.prinedor.holder.mine;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.prinedor.R;
import com.prinedor.data.entity.ResponseEntity;
import com.prinedor.manager.UserManager;
import com.prinedor.usecase.CheckVcode;
import com.prinedor.usecase.GetVcode;
import com.prinedor.util.PhoneNumberCheck;
import com.prinedor.util.UIUtils;

import io.reactivex.observers.DisposableObserver;

/**
 * The number and verification code form. Once the server accepts the code, the confirm listener
 * gets the number, or for a write-off (type 13) the signed-in account's uid.
 */
public class LoginHolder implements View.OnClickListener {
    public static final int TYPE_LOGIN = 0;
    public static final int TYPE_WRITE_OFF = 13;

    private final View contentView;
    private final EditText et_phone;
    private final EditText et_vcode;
    private final TextView tv_get_vcode;
    private final Button btn_confirm;
    /**
     * 0 until setData sets it; passed with the code request and read again when the code is
     * accepted.
     */
    private int type;
    /**
     * May stay null, and then an accepted code changes nothing on this form.
     */
    private onClickConfirmListener confirmListener;

    public interface onClickConfirmListener {
        void onClickConfirmListener(String data);
    }

    public LoginHolder(View contentView) {
        this.contentView = contentView;
        et_phone = contentView.findViewById(R.id.et_phone);
        et_vcode = contentView.findViewById(R.id.et_vcode);
        tv_get_vcode = contentView.findViewById(R.id.tv_get_vcode);
        btn_confirm = contentView.findViewById(R.id.btn_confirm);
        tv_get_vcode.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * A write-off confirms the signed-in number, which can't be changed.
     */
    public void setData(int type) {
        this.type = type;
        if (type == TYPE_WRITE_OFF) {
            // Locking the field makes the code request and the check use the same number as the
            // signed-in account.
            et_phone.setText(UserManager.getInstance().getUserEntity(true).getMobile());
            et_phone.setEnabled(false);
            btn_confirm.setText(R.string.confirm_write_off);
        }
    }

    public void setOnClickConfirmListener(onClickConfirmListener listener) {
        this.confirmListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Trimmed, so spaces around the number neither fail the check nor reach the server.
        final String phone = et_phone.getText().toString().trim();
        if (!PhoneNumberCheck.getInstance().isValidPhone(phone)) {
            UIUtils.showToast(R.string.phone_error);
            return;
        }
        if (v == tv_get_vcode) {
            // Disabled before the request so repeated taps send no second one; onError and
            // onComplete enable it again, onNext does not.
            tv_get_vcode.setEnabled(false);
            new GetVcode().execute(new DisposableObserver<Object>() {
                @Override
                public void onNext(Object value) {
                    UIUtils.showToast(R.string.vcode_sent);
                }

                @Override
                public void onError(Throwable e) {
                    tv_get_vcode.setEnabled(true);
                    UIUtils.showToast(R.string.get_vcode_error);
                }

                @Override
                public void onComplete() {
                    tv_get_vcode.setEnabled(true);
                }
            }, GetVcode.Params.params(phone, 1, type, "-1"));
        } else if (v == btn_confirm) {
            String vcode = et_vcode.getText().toString().trim();
            // Only an empty code is refused here; whether it is correct is left to the server.
            if (vcode.isEmpty()) {
                UIUtils.showToast(R.string.vcode_empty);
                return;
            }
            new CheckVcode().execute(new DisposableObserver<ResponseEntity>() {
                @Override
                public void onNext(ResponseEntity value) {
                    if (confirmListener != null) {
                        // For a write-off the uid is read from UserManager when the server
                        // answers, not taken from the form.
                        confirmListener.onClickConfirmListener(type == TYPE_WRITE_OFF
                                ? UserManager.getInstance().getUserEntity(true).getUid() : phone);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Every failure, whether a wrong code or a network error, shows this same
                    // fixed message.
                    UIUtils.showToast("验证码错误");
                }

                @Override
                public void onComplete() {
                }
            }, CheckVcode.params(phone, vcode));
        }
    }
}
