/*
 * Account cancellation screen: the cancellation protocol is shown first, and the confirm button
 * only opens the login form once a ten-second countdown has marked it selected. The login holder's
 * confirm callback raises a prompt dialog, and its right button passes the holder's string to
 * writeOffAccount. That method shows a progress dialog and runs RequestUnsubscribe from a new
 * thread. When the request completes, eixt may reset the web bridge, logs in again as a device
 * user, stores a user carrying only the new uid, posts an OpenEvent and finishes. The back key and
 * the iv_left view both step from the login form back to the protocol before leaving.
 */
package com.prinedor.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prinedor.R;
import com.prinedor.data.api.WebJsAPI;
import com.prinedor.data.entity.OrderStateEntity;
import com.prinedor.data.entity.UserEntity;
import com.prinedor.dialog.PromptDialog;
import com.prinedor.event.OpenEvent;
import com.prinedor.holder.mine.LoginHolder;
import com.prinedor.manager.UserManager;
import com.prinedor.ui.widget.PageContainer;
import com.prinedor.usecase.Login;
import com.prinedor.usecase.RequestUnsubscribe;
import com.prinedor.util.LogUtil;
import com.prinedor.util.PhoneUtils;
import com.prinedor.util.SPUtils;
import com.prinedor.util.UIUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.observers.DisposableObserver;

import org.greenrobot.eventbus.EventBus;

/**
 * 注销账号页面
 */

public class WriteOffActivity extends BaseLoadDataActivity implements View.OnClickListener {

    /**
     * Its selected state is the gate for the login form: only the countdown's onFinish sets it,
     * and onClick reveals the form only while it is set.
     */
    private Button btn_confirm_write_off;
    private TextView tv_protocol_1_3;
    private TextView tv_protocol_1_5;
    private FrameLayout fl_content;
    private LinearLayout ll_protocol;
    private ScrollView rl_protocol_content;
    /**
     * Replaced on each confirm from the login holder; kept as a field so eixt can cancel the
     * confirmation prompt after cancellation succeeds.
     */
    private PromptDialog.Builder builder;
    /**
     * Created in writeOffAccount and dismissed either when the request fails or after the
     * follow-up login succeeds.
     */
    private ProgressDialog dialog;
    /**
     * Started in initView and cancelled in onDestroy, so tick callbacks stop updating the button
     * once the screen is destroyed.
     */
    private CountDownTimer requestTimer;
    private boolean isFinish = false;


    /**
     * Nothing is fetched for this page, so it switches straight to SUCCESS, then styles the title
     * bar and routes the back icon to onClick.
     */
    @Override
    protected void loadData() {

        showPageByState(PageContainer.PageState.SUCCESS);
        titleBar.setBackgroundColor(getResources().getColor(R.color.mine_tab_color));
        titleText.setText("注销账号");
        titleText.setVisibility(View.VISIBLE);
        titleText.setTextColor(getResources().getColor(R.color.white));
        backButton.setImageResource(R.drawable.nav_btn_white_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
    }

    @Override
    protected View initView() {
        View v = View.inflate(this, R.layout.activity_write_off, null);
        btn_confirm_write_off = findView(v, R.id.btn_confirm_write_off);
        tv_protocol_1_3 = findView(v, R.id.tv_protocol_1_3);
        tv_protocol_1_5 = findView(v, R.id.tv_protocol_1_5);
        fl_content = findView(v, R.id.fl_content);
        ll_protocol = findView(v, R.id.ll_protocol);
        rl_protocol_content = findView(v, R.id.rl_protocol_content);

        // The highlight covers characters 31 to 41 of writeoff1_3; if that text is shortened below
        // 41 characters, setSpan throws, so the indices must change with the string.
        SpannableString spannableString = new SpannableString(getResources().getString(R.string.writeoff1_3));
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.protocol));
        spannableString.setSpan(span, 31, 41, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_protocol_1_3.setText(spannableString);

        SpannableString spannableString1 = new SpannableString(getResources().getString(R.string.writeoff1_5));
        // Characters 96 to 154 of writeoff1_5 get the protocol colour; like the range above, they
        // are tied to the exact text of the string resource.
        spannableString1.setSpan(span, 96, 154, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_protocol_1_5.setText(spannableString1);
        btn_confirm_write_off.setOnClickListener(this);
        // The login form is inflated and added to fl_content only here; after this, onClick and
        // onBackPressed only toggle its visibility against the protocol views.
        final View loginView = View.inflate(this, R.layout.holder_login_view, null);
        LoginHolder loginHolder = new LoginHolder(loginView);
        // TYPE_WRITE_OFF prepares the holder for this flow; the string its confirm callback hands
        // back is later used as the uid for the request.
        loginHolder.setData(LoginHolder.TYPE_WRITE_OFF);
        fl_content.addView(loginView);
        loginHolder.setOnClickConfirmListener(new LoginHolder.onClickConfirmListener() {
            @Override
            public void onClickConfirmListener(final String data) {
                builder = new PromptDialog.Builder(WriteOffActivity.this);
                builder.setContent("为防止误操作，请再次确认是否注销您的账号，确认后将会立即注销，不可撤销，再次登录会创建一个新账号，请谨慎操作！");
                // The prompt is not dismissed by its right button, so it remains on screen until
                // eixt cancels it after a successful re-login.
                builder.setClickRightDismiss(false);
                builder.setRightButtonClickListener(new PromptDialog.RightButtonClickListener() {
                    @Override
                    public void onRightButtonClicked(View view) {
                        writeOffAccount(data);
                    }
                });
                builder.build().show();

            }
        });
        // Ticks once per second for 10 s. For example, with 7,400 ms left, 7400 / 1000 gives 7 and
        // the label reads 确认注销(7s). When the division gives 0, the count is dropped from the
        // label. The button is marked selected only in onFinish.
        requestTimer = new CountDownTimer(10 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int secondsLeft = (int) (millisUntilFinished / 1000);
                if (secondsLeft == 0) {
                    btn_confirm_write_off.setText(String.format("确认注销"));
                } else {
                    btn_confirm_write_off.setText(String.format("确认注销(%ds)", secondsLeft));
                }
            }

            @Override
            public void onFinish() {
                btn_confirm_write_off.setSelected(true);
            }
        }.start();

        return v;
    }

    /**
     * The progress dialog is shown on the calling thread before the request starts from a new
     * thread. RequestUnsubscribe is given the uid together with the value 1, and its result
     * arrives in the observer below.
     */
    private void writeOffAccount(final String uid) {

        dialog = new ProgressDialog(this);
        dialog.setMessage(UIUtils.getString(R.string.loading_data));
        dialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                new RequestUnsubscribe().execute(new DisposableObserver<OrderStateEntity>() {
                    @Override
                    public void onNext(OrderStateEntity entity) {


                    }

                    @Override
                    public void onError(Throwable e) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onComplete() {
                        eixt(uid);

                    }
                }, RequestUnsubscribe.Params.params(uid, 1));

            }
        }).start();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestTimer != null) {
            requestTimer.cancel();
        }
    }

    @Override
    protected void onRetry() {

    }

    @Override
    protected void onRefresh(PtrFrameLayout frame) {

    }

    /**
     * Three ids share this listener. The back icon either returns from the login form to the
     * protocol or closes the screen. The confirm button shows the form only after the countdown
     * has selected it. The protocol text opens ProtocolActivity with a title and a page address.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                if (fl_content.getVisibility() == View.VISIBLE) {
                    fl_content.setVisibility(View.GONE);
                    rl_protocol_content.setVisibility(View.VISIBLE);
                    ll_protocol.setVisibility(View.VISIBLE);
                } else {
                    finish();
                }
                break;
            case R.id.btn_confirm_write_off:
                if (btn_confirm_write_off.isSelected()) {
                    fl_content.setVisibility(View.VISIBLE);
                    rl_protocol_content.setVisibility(View.GONE);
                    ll_protocol.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_protocol_context:
                Intent intent = new Intent(this, ProtocolActivity.class);
                intent.putExtra("title", "示例应用注销协议");
                intent.putExtra("url", "https://m.app.example/accountCancelProtocol.html");
                startActivity(intent);
                break;
        }
    }

    /**
     * Mirrors the iv_left branch of onClick, so the system back key also leaves the login form
     * before it leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (fl_content.getVisibility() == View.VISIBLE) {
            fl_content.setVisibility(View.GONE);
            rl_protocol_content.setVisibility(View.VISIBLE);
            ll_protocol.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The web bridge is reinitialised when its current page address starts with the given prefix,
     * or otherwise only when the user is not on phone pay. A device login with auto-register and a
     * generated user code then provides the account that replaces the cancelled one.
     */
    public void eixt(String uid) {

        if (WebJsAPI.getInstance(null).getWebView().getUrl().startsWith("https://open.10155.com")) {
            WebJsAPI.getInstance(null).reInit();
        } else {
            if (!UserManager.getInstance().isPhonePay()) {
                WebJsAPI.getInstance(null).reInit();
            }
        }


        new Login().execute(new DisposableObserver<UserEntity>() {
            @Override
            public void onNext(UserEntity userEntity) {
                // A new entity with an empty mobile and only the returned uid replaces the old
                // user, so the previous account's phone number is not kept.
                UserEntity newUser = new UserEntity();
                newUser.setMobile("");
                newUser.setUid(userEntity.getUid());

                UserManager.getInstance().setUserEntity(newUser);
                UserManager.getInstance().setInitSuccess(true);
                // Operate type 3 is posted to EventBus subscribers, and the stored uid preference
                // is then removed.
                OpenEvent event = new OpenEvent();
                event.setOperateType(3);
                EventBus.getDefault().post(event);
                SPUtils.removeValue("uid");

                UIUtils.showToast("账号注销成功");
                // The progress dialog exists only if writeOffAccount ran, hence the null check;
                // both dialogs are closed before finish().
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (builder != null) {
                    builder.build().cancel();
                }
                finish();

            }

            @Override
            public void onError(Throwable e) {
                UIUtils.showToast("操作失败");
            }

            @Override
            public void onComplete() {
                LogUtil.e("init Login onComplete");
            }
        }, Login.Params.params(Login.TYPE_DEVICES, PhoneUtils.generateUserCode(), Login.AUTO_REGISTER, ""));

    }


}
