/*
 * Shows a bottom-anchored dialog in which the user types a phone number and an SMS code to log in,
 * bind or change a number, and then sends them on to ring-setting or membership flows. Tapping the
 * code button runs getLocalVcode, then a user-state check, then getVcode; tapping confirm runs
 * checkVcode, which either opens OpenBizActivity or checks the code and asks the presenter to log
 * in or bind. The presenter's answers come back through the view callbacks: loginSuccess asks for
 * the user state, and checkUserStateSuccess branches on pageType, openType, membership flags and
 * ringLibrary. The fields inputPhone, phoneType and timer, plus the preference keys crbt_state,
 * vcode and t_pro, carry state between these steps; the EventBus subscription lives from onCreate
 * until dismiss.
 */
package com.prinedor.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinedor.ApplicationContext;
import com.prinedor.R;
import com.prinedor.data.api.WebJsAPI;
import com.prinedor.data.entity.IndicatorBean;
import com.prinedor.data.entity.OrderStateEntity;
import com.prinedor.data.entity.ResponseEntity;
import com.prinedor.data.entity.UserEntity;
import com.prinedor.data.entity.VcodeEntity;
import com.prinedor.event.OpenEvent;
import com.prinedor.iview.IOpenBizView;
import com.prinedor.iview.IOpenSuccessView;
import com.prinedor.manager.LogReportManager;
import com.prinedor.manager.OpenRingInfoManager;
import com.prinedor.manager.RingManager;
import com.prinedor.manager.UserManager;
import com.prinedor.presenter.OpenBizPresenter;
import com.prinedor.ui.activity.AutoUpGradeActivity;
import com.prinedor.ui.activity.OpenBizActivity;
import com.prinedor.ui.activity.ProtocolActivity;
import com.prinedor.ui.widget.PageContainer;
import com.prinedor.usecase.CheckUserState;
import com.prinedor.usecase.CheckVcode;
import com.prinedor.usecase.GetVcode;
import com.prinedor.util.ActivityCollection;
import com.prinedor.util.LogUtil;
import com.prinedor.util.PhoneNumberCheck;
import com.prinedor.util.SPUtils;
import com.prinedor.util.UIUtils;
import com.google.gson.Gson;

import io.reactivex.observers.DisposableObserver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 换绑手机号弹窗
 */

public class BindingDialog extends BaseDialog implements View.OnClickListener, IOpenBizView, IOpenSuccessView {
    /**
     * Length of the resend lockout in milliseconds: 60 * 1000 = 60,000, which is 60 one-second
     * ticks of the countdown.
     */
    private static final long MAX_COUNTDOWN_TIME = 60 * 1000;
    private ImageView iv_change_back, iv_phone_line, iv_icon;
    private TextView tv_change_title, btn_confirm, tv_login_remark;
    private EditText et_phone_input, et_textvcode_input;
    private TextView tv_get_text_vcode, tv_binding_hint;
    private FrameLayout fl_phone_error;
    private TextView tv_phone_error_prompt;
    private LinearLayout ll_protocol;
    private CheckBox cb_protocol;
    private TextView tv_protocol_context;
    private CountDownTimer timer;
    /**
     * Last phone number and code read from the inputs; refreshed by checkVcode, checkInputPhone
     * and the phone text watcher, and reused by later async callbacks.
     */
    private String inputPhone, inputTextVcode;
    private ProgressDialog progressDialog;
    /**
     * Carrier class of the current number as returned by PhoneNumberCheck; later branches compare
     * it with TYPE_MOBILE, TYPE_TELECOM, TYPE_UNICOM and TYPE_INVALID.
     */
    private int phoneType;
    /**
     * Code value taken from the get-code response; it is stored here but never read by the code
     * shown.
     */
    private String fromNetVcode;
    /**
     * Selects titles, log page names and the post-login route; -1 until a constructor assigns the
     * caller's value.
     */
    private int pageType = -1;
    private OpenBizPresenter presenter;
    /**
     * Remote text config parsed from the "Indicator" preference in initViews; null when that
     * preference is absent, which the remark blocks absorb through their NullPointerException
     * catches.
     */
    private IndicatorBean indicatorBean;
    /**
     * Receiver for successful open results; it stays null unless setOnReciveResultListener is
     * called, and every path that forwards to it checks for null first.
     */
    private OnReciveResultListener mOnReciveResultListener;
    /**
     * springId is passed to ring setting for mobile-carrier numbers and ringId for all others.
     */
    private String ringId, name, springId, songer;
    private int openType;
    private String ringLibrary;

    /**
     * Short constructor: openType stays 0, so getPageName (called while building the presenter)
     * returns the non-32 label.
     */
    public BindingDialog(@NonNull Context context, int type) {
        super(context, R.style.NoTitleTranslucentTheme);
        pageType = type;
        // The presenter gets its page name here, so pageType must be assigned first.
        presenter = new OpenBizPresenter(this, getContext(), getPageName());
        // Registers this dialog as the open-success view, so openSuccess and openFail can be
        // called on it.
        ApplicationContext.getVipUtil().setOpenSuccessView(this);
    }

    /**
     * Constructor for the ring-setting flows; it stores the song identifiers used later by setCrbt
     * and the open_success log line.
     */
    public BindingDialog(@NonNull Context context, String ringId, String springId, String name, String songer, int
            type, int openType) {
        super(context, R.style.NoTitleTranslucentTheme);
        this.ringId = ringId;
        this.springId = springId;
        this.name = name;
        this.pageType = type;
        this.songer = songer;
        this.openType = openType;
        // Runs after pageType and openType are set, because getPageName reads both.
        presenter = new OpenBizPresenter(this, getContext(), getPageName());
        ApplicationContext.getVipUtil().setOpenSuccessView(this);
    }

    public BindingDialog(@NonNull Context context, String ringId, String springId, String name, String songer, int
            type, int openType, String ringLibrary) {
        super(context, R.style.NoTitleTranslucentTheme);
        this.ringId = ringId;
        this.springId = springId;
        this.name = name;
        this.pageType = type;
        this.songer = songer;
        this.openType = openType;
        this.ringLibrary = ringLibrary;
        presenter = new OpenBizPresenter(this, getContext(), getPageName());
        ApplicationContext.getVipUtil().setOpenSuccessView(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribes so onOpenEvent receives OpenEvent posts; the dismiss listener below removes
        // the subscription.
        EventBus.getDefault().register(this);
        // Dismissal is the single cleanup point: it unsubscribes from EventBus and stops any
        // running countdown so its ticks stop writing to the dismissed views.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                EventBus.getDefault().unregister(BindingDialog.this);
                if (timer != null) {
                    timer.cancel();
                }
            }
        });
    }

    @Override
    protected void setupWindow() {
        super.setupWindow();
        window.setGravity(Gravity.BOTTOM);
        // Width comes from the display metrics of the current foreground activity, times 1.0, so
        // the sheet spans the whole screen width.
        DisplayMetrics metrics = UIUtils.getMetrics(ActivityCollection.getInstance().getCurrentActivity());
        layoutParams.width = (int) (metrics.widthPixels * 1.0);
        window.setAttributes(layoutParams);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chage_phone;
    }

    @Override
    protected void initViews() {
        et_phone_input = findView(R.id.et_phone_input);
        iv_phone_line = findView(R.id.iv_phone_line);
        fl_phone_error = findView(R.id.fl_phone_error);
        tv_phone_error_prompt = findView(R.id.tv_phone_error_prompt);
        tv_binding_hint = findView(R.id.tv_binding_hint);
        tv_change_title = findView(R.id.tv_change_title);
        iv_change_back = findView(R.id.iv_change_back);
        et_textvcode_input = findView(R.id.et_textvcode_input);
        tv_get_text_vcode = findView(R.id.tv_get_text_vcode);
        tv_login_remark = findView(R.id.tv_login_remark);
        btn_confirm = findView(R.id.btn_confirm);
        iv_icon = findView(R.id.iv_icon);
        ll_protocol = findView(R.id.ll_protocol);
        cb_protocol = findView(R.id.cb_protocol);
        tv_protocol_context = findView(R.id.tv_protocol_context);
        // A single progress dialog is shared by checkVcode, showProgressDialog and
        // RingManager.setCrbt; each caller shows it and the success or error paths dismiss it.
        progressDialog = new ProgressDialog(getContext());
        // Confirm starts unselected and, a few lines down, disabled; only the protocol checkbox
        // listener and the code text watcher enable it again.
        btn_confirm.setSelected(false);
        tv_get_text_vcode.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        iv_change_back.setOnClickListener(this);
        tv_protocol_context.setOnClickListener(this);
        et_phone_input.addTextChangedListener(new InputPhoneTextChangedListener());
        et_textvcode_input.addTextChangedListener(new InputTextVcodeTextChangedListener());
        // The "Indicator" preference holds JSON; if it is missing, Gson returns null and
        // indicatorBean stays null.
        String configIndacator = SPUtils.getStringValue("Indicator");
        indicatorBean = new Gson().fromJson(configIndacator, IndicatorBean.class);
        // If the shared web view is currently on a page of one particular host, it is
        // re-initialised before this login flow starts.
        if (WebJsAPI.getInstance(null).getWebView().getUrl().startsWith("https://open.10155.com"))
            WebJsAPI.getInstance(null).reInit();
        btn_confirm.setEnabled(false);
        // Checking the box enables confirm only if at least four code characters are typed;
        // unchecking always disables it. Example: box checked with "123" typed leaves confirm
        // disabled, and typing a fourth digit enables it through the code watcher.
        cb_protocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    btn_confirm.setEnabled(et_textvcode_input.getText().toString().length() >= 4);
                } else {
                    btn_confirm.setEnabled(isChecked);
                }
            }
        });
        // Case 1 has no break and falls into case 4, so both share the logged-out welcome view or
        // the logged-in bind view; only that logged-out welcome view shows the protocol row that
        // gates the confirm button.
        switch (pageType) {
            case 1:
                //设铃
            case 4:
                // Logged-out users get the welcome title, the icon and the protocol checkbox row;
                // logged-in users get the bind title and hint.
                if (!UserManager.getInstance().isLogin()) {
                    //未登录 显示欢迎页
                    tv_binding_hint.setVisibility(View.GONE);
                    tv_change_title.setText("欢迎来到星河音乐");
                    iv_icon.setVisibility(View.VISIBLE);
                    ll_protocol.setVisibility(View.VISIBLE);
                } else {
                    tv_binding_hint.setVisibility(View.VISIBLE);
                    tv_change_title.setText("绑定手机号");
                    // With openType 35 the bind hint is hidden even for logged-in users.
                    if (openType == 35) {
                        tv_binding_hint.setVisibility(View.GONE);
                    }
                }
                btn_confirm.setText("确认");
                break;
            case 0:
                tv_binding_hint.setVisibility(View.VISIBLE);
                tv_change_title.setText("绑定手机号");
                tv_binding_hint.setText("温馨提示:查看彩铃,需要绑定手机号哦");
                btn_confirm.setText("确认");
                break;
            case 2:
                tv_binding_hint.setVisibility(View.GONE);
                tv_change_title.setText("更换手机");
                btn_confirm.setText("确认");
                break;
            case 11:
                tv_binding_hint.setVisibility(View.GONE);
                tv_change_title.setText("绑定手机号");
                btn_confirm.setText("确认");
                break;
            default:
                tv_binding_hint.setVisibility(View.GONE);
                tv_change_title.setText("更换手机号");
                btn_confirm.setText("确认");
                break;
        }
        // Logs page entry once per view setup, with the page name and extra tag from getPageName
        // and getExplain.
        LogReportManager.getInstance().reportLog("enter_loginbind_page", getPageName(), "", getExplain());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                //确认
                checkVcode(getContext());
                break;
            case R.id.tv_get_text_vcode:
                //获取验证码
                if (checkInputPhone()) {
                    InputMethodManager inputMethodManager = (
                            InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the soft keyboard before the request, so the countdown text on the
                    // code button stays visible.
                    inputMethodManager.hideSoftInputFromWindow(et_phone_input.getWindowToken(), 0);
                    getLocalVcode();
                }
                break;
            case R.id.iv_change_back:
                //返回键
                if (pageType == 1) {
                    LogReportManager.getInstance().reportLog("click_back", "设铃页", "3", getExplain());

                } else {
                    LogReportManager.getInstance().reportLog("click_back", "登录页", "3", getExplain());
                }
                // Clears the pending second-verification flag that getVcode sets, so a later
                // dialog does not see a stale flag in checkVcode.
                SPUtils.removeValue("crbt_state");
                dismiss();
                break;
            case R.id.tv_protocol_context:
                Intent intent = new Intent(getContext(), ProtocolActivity.class);
                intent.putExtra("title", "星河音乐隐私协议");
                intent.putExtra("url", "http://res.ringapp.example/app/privacyPolicy.html");
                getContext().startActivity(intent);
                break;
        }
    }

    /**
     * 填入手机号
     *
     * @param phone 手机号
     */
    public void setPhone(String phone) {
        // setText fires InputPhoneTextChangedListener at once, which updates inputPhone when the
        // new text is 11 characters long.
        et_phone_input.setText(phone);
        // Places the cursor after the last digit.
        et_phone_input.setSelection(phone.length());
        // Classifies inputPhone, which the text watcher just updated only if the number is 11
        // characters long.
        phoneType = PhoneNumberCheck.getInstance().getPhoneType(inputPhone);
        // Only telecom numbers change the title and remark; other carriers keep the layout set by
        // initViews.
        if (phoneType == PhoneNumberCheck.TYPE_TELECOM) {
            tv_change_title.setText("升级会员");
            tv_binding_hint.setVisibility(View.GONE);
            // Three cases: VIP without ring service shows the ring popup text, ring service
            // without VIP shows the order popup text, and neither shows a fixed red warning plus
            // the again-popup text. When both are active, no remark is set.
            if (UserManager.getInstance().isCrbt() || UserManager.getInstance().isVIP()) {
                if (!UserManager.getInstance().isCrbt()) {
                    //已开通VIP 提示
                    try {
                        // A missing config section anywhere along this getter chain throws
                        // NullPointerException, which hides the remark below.
                        String infoAgain = indicatorBean.getCrbt().getPop().getContent();
                        tv_login_remark.setText(Html.fromHtml("温馨提示" + "<br>" + infoAgain));
                        tv_login_remark.setVisibility(View.VISIBLE);
                    } catch (NullPointerException e) {
                        tv_login_remark.setVisibility(View.INVISIBLE);
                    }
                } else if (!UserManager.getInstance().isVIP()) {
                    try {
                        String info = indicatorBean.getOrder().getPop().getContent();
                        tv_login_remark.setText(Html.fromHtml(info));
                        tv_login_remark.setVisibility(View.VISIBLE);
                    } catch (NullPointerException e) {
                        tv_login_remark.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                //未开通VIP 提示
                try {
                    String infoAgain = indicatorBean.getCrbt().getAgain_pop().getContent();
                    // The fixed HTML lead-in is red and sits above the configured again-popup
                    // content, joined by a line break.
                    tv_login_remark.setText(Html.fromHtml("温馨提示:<br> • <font color='#FF3C4B'>设置彩铃，需升级VIP会员+彩铃功能。为防止误操作，需进行两次手机号码验证哦。</> <br>" + infoAgain));
                    tv_login_remark.setVisibility(View.VISIBLE);
                } catch (NullPointerException e) {
                    tv_login_remark.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Shows the configured ring popup content, with no prefix, as the remark; hides the remark if
     * the config or any section is missing. getVcode calls it for unicom numbers without ring
     * service when openType is 32.
     */
    public void setRemark() {
        try {
            String infoAgain = indicatorBean.getCrbt().getPop().getContent();
            tv_login_remark.setText(Html.fromHtml(infoAgain));
            tv_login_remark.setVisibility(View.VISIBLE);
        } catch (NullPointerException e) {
            tv_login_remark.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Confirm handler. Telecom numbers with openType 32 that lack VIP or ring service skip the
     * server code check and go to OpenBizActivity or straight to login; all other cases check the
     * code through the CheckVcode use case first.
     */
    private void checkVcode(final Context context) {
        inputPhone = et_phone_input.getText().toString();
        inputTextVcode = et_textvcode_input.getText().toString();
        // Carrier class is recomputed from the freshly read number, so later callbacks that read
        // phoneType see this value.
        phoneType = PhoneNumberCheck.getInstance().getPhoneType(inputPhone);
        if (openType == 32 && phoneType == PhoneNumberCheck.TYPE_TELECOM && (!UserManager.getInstance().isVIP() || !UserManager.getInstance().isCrbt())) {
            LogReportManager.getInstance().reportLog("login", "登录页", "PHONE", "", inputPhone);
            // Goes to OpenBizActivity when ring service is absent, the second-verification flag is
            // set, or the user is already logged in; only a logged-out ring subscriber without the
            // flag takes the direct login branch below.
            if (!UserManager.getInstance().isCrbt() || SPUtils.getIntegerValue("crbt_state") == 1 || UserManager.getInstance().isLogin()) {
                // A ring subscriber who still has the flag set has the flag cleared, so the next
                // confirm does not treat the step as pending.
                if (UserManager.getInstance().isCrbt() && SPUtils.getIntegerValue("crbt_state") == 1) {
                    SPUtils.removeValue("crbt_state");
                }
                // The typed code is stored in preferences for the next screen, because this branch
                // does not check it with the server.
                SPUtils.putStringValue("vcode", inputTextVcode);
                // The dialog is not dismissed here, so it stays under the launched activity and
                // can still receive OpenEvents.
                OpenBizActivity.startActivity(getContext(), inputPhone, 6, 1, -1, openType, getExplain());
            } else if (UserManager.getInstance().isCrbt()) {
                //已开通铃声
                SPUtils.putStringValue("vcode", inputTextVcode);
                // Logs in without checking the code on the server; the result arrives in
                // loginSuccess or loginFail, even though the dialog is dismissed right after.
                presenter.login(inputPhone, 2, "", "");
                dismiss();
            }
        } else {
            // Shown before the async check; onError and checkUserStateSuccess dismiss it.
            progressDialog.setMessage("数据加载中");
            progressDialog.show();
            CheckVcode checkVcode = new CheckVcode();
            checkVcode.execute(new DisposableObserver<ResponseEntity>() {
                @Override
                public void onNext(ResponseEntity value) {
                    LogReportManager.getInstance().reportLog("login", "登录页",
                            "PHONE", "", inputPhone);
                    int type = PhoneNumberCheck.getInstance().getPhoneType(inputPhone);
                    // A mobile-carrier number needs the shared web JS bridge to be available; if
                    // it is not, the flow ends with a login failure toast.
                    if (type == PhoneNumberCheck.TYPE_MOBILE && !WebJsAPI.getInstance(null).isAvailable()) {
                        progressDialog.dismiss();
                        UIUtils.showToast(R.string.login_fail);
                        return;
                    }
                    // A valid code logs in a logged-out user, or binds the number to the current
                    // account; both report back through the presenter callbacks.
                    if (!UserManager.getInstance().isLogin()) {
                        presenter.login(inputPhone, 2, "", "");
                    } else {
                        presenter.bindUser(inputPhone, 1, 1, "", "");
                    }
                }

                @Override
                public void onError(Throwable e) {
                    UIUtils.showToast("验证码错误");
                    if (pageType == 1) {
                        LogReportManager.getInstance().reportLog("input_vcode_error", "设铃页", "", getExplain(), inputPhone);
                    } else {
                        LogReportManager.getInstance().reportLog("input_vcode_error", "登录页", "", getExplain(), inputPhone);
                    }
                    progressDialog.dismiss();
                }

                @Override
                public void onComplete() {

                }
            }, CheckVcode.params(inputPhone, inputTextVcode));
        }
    }

    /**
     * Delivered on the main thread, so the view and dialog calls inside are allowed. Operate type
     * 6 only logs a back click; type 3 with page type 1 is the open result coming back from
     * OpenBizActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenEvent(OpenEvent openEvent) {
        LogUtil.e("BindingDialog==>" + openEvent);
        switch (openEvent.getOperateType()) {
            case 6:
                LogReportManager.getInstance().reportLog("click_back", getPageName(), "2", getExplain());
                break;
            case 3:
                if (openEvent.getPageType() == 1) {
                    // Forwards only successful results (operate result 1) and only when a listener
                    // is set.
                    if (mOnReciveResultListener != null && openEvent.getOperateResult() == 1) {
                        // A mobile number with a song library other than "3" is refused with a
                        // toast, unless the NoRightsOrder config equals "1"; an empty
                        // NoRightsOrder lets the result through.
                        if (phoneType == PhoneNumberCheck.TYPE_MOBILE && !TextUtils.isEmpty(ringLibrary) && !ringLibrary.equals("3")) {
                            if (!TextUtils.isEmpty(indicatorBean.getNoRightsOrder())) {
                                if (!indicatorBean.getNoRightsOrder().equals("1")) {
                                    // Here the carrier name in the toast comes from the library
                                    // code alone: "4" gives one carrier label and anything else
                                    // another.
                                    UIUtils.showToast("当前歌曲暂时仅支持" + (ringLibrary.equals("4") ? "联通" : "电信") + "用户，" +
                                            "其他运营商版权正在争取中，敬请期待");
                                    dismiss();
                                    return;
                                }
                            }
                        }
                        mOnReciveResultListener.onRecivedResult(openEvent);
                        dismiss();
                    }
                    // Calling onFinish by hand re-enables the get-code button and restores its
                    // label before the timer is stopped.
                    if (timer != null) {
                        timer.onFinish();
                        timer.cancel();
                    }
                }
                break;
        }
    }


    @Override
    public void checkUserStateFail(String message, UserEntity userEntity, int type, int from) {
    }

    /**
     * Final step after login: picks the post-login action from openType, pageType, VIP and ring
     * flags, and the song library, and most branches end by dismissing the dialog.
     */
    @Override
    public void checkUserStateSuccess(UserEntity userEntity, int type, int from) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Login analytics are split by the isnew flag and VIP state; a new user who is already VIP
        // matches none of the three branches and is not logged here.
        if (UserManager.getInstance().isVIP() && "0".equals(userEntity.isnew)) {
            LogReportManager.getInstance().reportLog("login_success", "登录页", "PHONE|" + userEntity
                    .getMobile() + "|" + "old_binding_vip");
        } else if (!UserManager.getInstance().isVIP() && "0".equals(userEntity.isnew)) {
            LogReportManager.getInstance().reportLog("login_success", "登录页", "PHONE|" + userEntity
                    .getMobile() + "|" + "old_binding_not_vip");
        } else if (!UserManager.getInstance().isVIP() && "1".equals(userEntity.isnew)) {
            LogReportManager.getInstance().reportLog("login_success", "登录页", "PHONE|" + userEntity
                    .getMobile() + "|" + "new_binding_not_vip");
        }
        LogReportManager.getInstance().reportLog("iscrbt", "登录页", UserManager.getInstance()
                .getCrbtStateEntity().getIscrbt());
        LogReportManager.getInstance().reportLog("isorder", "登录页", UserManager.getInstance()
                .isVIP() ? "1" : "0");

        if (openType == 35) {
            if (mOnReciveResultListener != null && UserManager.getInstance().isVIP()) {
                OpenEvent openEvent = new OpenEvent();
                openEvent.setOperateType(14);
                mOnReciveResultListener.onRecivedResult(openEvent);
                dismiss();
                return;
            }
            // This test uses the carrier stored in UserManager, not the phoneType field of this
            // dialog.
            if (UserManager.getInstance().getPhoneType() != PhoneNumberCheck.TYPE_MOBILE) {
                UIUtils.showToast("当前歌曲暂时仅支持移动用户，其他运营商版权正在争取中，敬请期待");
                dismiss();
                return;
            }
            // The order dialog reports back through its own listener; only a successful result is
            // forwarded and logged, and a dismiss click in it also closes this dialog.
            OpenOrderDialog dialog = new OpenOrderDialog(getContext(), openType, getPageName());
            dialog.setOnResultListener(new OpenOrderDialog.OnResultListener() {
                @Override
                public void onRecivedResult(OpenEvent openEvent) {
                    if (mOnReciveResultListener != null && openEvent.getOperateResult() == 1) {
                        mOnReciveResultListener.onRecivedResult(openEvent);
                        LogReportManager.getInstance().reportLog("open_success", getPageName(), ringId +
                                "|" + name + "||" + OpenRingInfoManager.getInstance().getVid(), getExplain());
                        dismiss();
                    }
                }
            });
            dialog.setOnClickOpenCrbtListener(new OpenOrderDialog.OnClickDismissListener() {
                @Override
                public void clickDismissListener() {
                    dismiss();
                }
            });
            dialog.show();
            return;
        }

        if ((pageType == 1 || pageType == 4) && UserManager.getInstance().isVIP()) {
            if (!TextUtils.isEmpty(ringLibrary)) {
                // For a mobile number this check passes only when the song library is "3"; any
                // other non-empty code shows the toast and stops here.
                if (phoneType == PhoneNumberCheck.TYPE_MOBILE && !ringLibrary.equals("3")) {
                    UIUtils.showToast("当前歌曲暂时仅支持" + (ringLibrary.equals("4") ? "联通" : (ringLibrary.equals
                            ("3") ? "移动" : "电信")) + "用户，其他运营商版权正在争取中，敬请期待");
                    dismiss();
                    return;
                }
            }
            // Shows the shared progress dialog, which RingManager.setCrbt also receives.
            showProgressDialog("");
            //VIP用户直接设置彩铃
            RingManager.getInstance().setCrbt(getContext(), progressDialog,
                    userEntity.getMobile(), PhoneNumberCheck.getInstance().getPhoneType
                            (userEntity.getMobile()) == PhoneNumberCheck.TYPE_MOBILE ? springId : ringId, name, 12);
            // Dismisses right after starting setCrbt, which keeps its own reference to the
            // progress dialog.
            dismiss();
            return;
        }
        if (pageType == 1 || pageType == 4) {
            // A ring subscriber without VIP, whose carrier may open this song, goes to the
            // auto-upgrade screen when UserManager reports mobile pay, and otherwise to the order
            // dialog.
            if (UserManager.getInstance().isCrbt() && !UserManager.getInstance().isVIP()) {
                if (isOpenVip(inputPhone, ringLibrary)) {
                    if (UserManager.getInstance().isMobilePay()) {
                        Intent intent = new Intent(getContext(), AutoUpGradeActivity.class);
                        // The mobile-or-not choice between springId and ringId uses the carrier
                        // stored in UserManager.
                        intent.putExtra("ringId", UserManager.getInstance().getPhoneType() == PhoneNumberCheck.TYPE_MOBILE ? springId :
                                ringId);
                        intent.putExtra("name", name);
                        intent.putExtra("pageName", getPageName());
                        getContext().startActivity(intent);
                        dismiss();
                    } else {
                        if (!TextUtils.isEmpty(ringLibrary)) {
                            if (phoneType == PhoneNumberCheck.TYPE_MOBILE && !ringLibrary.equals("3")) {
                                UIUtils.showToast("当前歌曲暂时仅支持" + (ringLibrary.equals("4") ? "联通" : (ringLibrary
                                        .equals("3") ? "移动" : "电信")) + "用户，其他运营商版权正在争取中，敬请期待");
                                dismiss();
                                return;
                            }
                        }
                        OpenOrderDialog dialog = new OpenOrderDialog(getContext(), openType, getPageName());
                        dialog.setOnResultListener(new OpenOrderDialog.OnResultListener() {
                            @Override
                            public void onRecivedResult(OpenEvent openEvent) {
                                if (mOnReciveResultListener != null && openEvent.getOperateResult() == 1) {
                                    LogReportManager.getInstance().reportLog("open_success", getPageName(),
                                            ringId + "|" + name + "||" + OpenRingInfoManager.getInstance().getVid(),
                                            getExplain());
                                    if (!TextUtils.isEmpty(ringLibrary) && phoneType == PhoneNumberCheck.TYPE_MOBILE && !ringLibrary.equals(
                                            "3")) {
                                        UIUtils.showToast("当前歌曲暂时仅支持" + (ringLibrary.equals("4") ? "联通"
                                                : (ringLibrary.equals("3") ? "移动" : "电信")) + "用户，其他运营商版权正在争取中，敬请期待");
                                        dismiss();
                                        return;
                                    }
                                    mOnReciveResultListener.onRecivedResult(openEvent);
                                    dismiss();
                                }

                            }
                        });
                        dialog.setOnClickOpenCrbtListener(new OpenOrderDialog.OnClickDismissListener() {
                            @Override
                            public void clickDismissListener() {
                                dismiss();
                            }
                        });
                        dialog.show();
                    }
                } else {
                    // Reached only when isOpenVip returned false, which needs a non-empty library
                    // code, so ringLibrary is set here.
                    UIUtils.showToast("当前歌曲暂时仅支持" + (ringLibrary.equals("4") ? "联通" : (ringLibrary
                            .equals("3") ? "移动" : "电信")) + "用户，其他运营商版权正在争取中，敬请期待");
                    dismiss();
                }
            } else {
                // Users without ring service: unicom numbers go to OpenBizActivity with the number
                // from the user entity; all other carriers get the order dialog.
                if (isOpenVip(inputPhone, ringLibrary)) {
                    if (UserManager.getInstance().getPhoneType() == PhoneNumberCheck.TYPE_UNICOM) {
                        //联通用户
                        OpenBizActivity.startActivity(getContext(), userEntity.getMobile(), 6, 1, -1, openType, getExplain());
                        dismiss();
                    } else {
                        OpenOrderDialog dialog = new OpenOrderDialog(getContext(), openType, getPageName());
                        dialog.setOnResultListener(new OpenOrderDialog.OnResultListener() {
                            @Override
                            public void onRecivedResult(OpenEvent openEvent) {
                                if (mOnReciveResultListener != null && openEvent.getOperateResult() == 1) {

                                    if (!TextUtils.isEmpty(ringLibrary) && phoneType == PhoneNumberCheck.TYPE_MOBILE && !ringLibrary.equals(
                                            "3")) {
                                        UIUtils.showToast("当前歌曲暂时仅支持" + (ringLibrary.equals("4") ? "联通"
                                                : (ringLibrary.equals("3") ? "移动" : "电信")) + "用户，其他运营商版权正在争取中，敬请期待");
                                        dismiss();
                                        return;
                                    }
                                    mOnReciveResultListener.onRecivedResult(openEvent);
                                    LogReportManager.getInstance().reportLog("open_success", getPageName(), ringId
                                            + "|" + name + "||" + OpenRingInfoManager.getInstance().getVid(),
                                            getExplain());
                                    dismiss();
                                }
                            }
                        });
                        dialog.setOnClickOpenCrbtListener(new OpenOrderDialog.OnClickDismissListener() {
                            @Override
                            public void clickDismissListener() {
                                dismiss();
                            }
                        });
                        dialog.show();
                    }
                } else {
                    UIUtils.showToast("当前歌曲暂时仅支持" + (ringLibrary.equals("4") ? "联通" : (ringLibrary.equals("3") ? "移动" : "电信")) + "用户，其他运营商版权正在争取中，敬请期待");
                    dismiss();
                }
            }
        } else {
            // Non-ring pages do not open anything; they post a success event of operate type 1
            // with the page type and number, and other subscribers act on it.
            OpenEvent openEvent = new OpenEvent();
            openEvent.setOperateType(1);
            openEvent.setPageType(pageType);
            openEvent.setPhone(inputPhone);
            openEvent.setOperateResult(1);
            LogUtil.e("====>operateVIP post openEvent=" + openEvent);
            EventBus.getDefault().post(openEvent);
            dismiss();
        }
    }

    @Override
    public void showProgressDialog(String msg) {
        if (progressDialog != null && !progressDialog.isShowing()) {
            if (TextUtils.isEmpty(msg)) {
                progressDialog.setMessage("数据加载中");
            } else {
                progressDialog.setMessage(msg);
            }
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    public void hideProgressDialog() {
    }

    /**
     * Stores the receiver of successful open results; without it, successful results from the
     * order dialog and OpenEvents are dropped.
     */
    public void setOnReciveResultListener(OnReciveResultListener mOnReciveResultListener) {
        this.mOnReciveResultListener = mOnReciveResultListener;
    }

    @Override
    public void bindSuccess(String phone, int bindAmount, String userName, String ticket) {
        //绑定成功登陆
        presenter.login(phone, 2, userName, ticket);
        LogReportManager.getInstance().reportLog("bind_success", getPageName(), "", getExplain());
        SPUtils.putStringValue("pro", SPUtils.getStringValue("t_pro"));
    }

    @Override
    public void bindFail(String error, String errorCode) {
        UIUtils.showToast(R.string.login_fail);
        LogReportManager.getInstance().reportLog("bind_fail", getPageName(), "", getExplain());
    }

    @Override
    public void loginSuccess(String phone, int nums, String userName, String ticket) {
        if (phoneType == PhoneNumberCheck.TYPE_MOBILE) {
            presenter.checkUserState(2, 2);
        } else {
            presenter.checkUserState(0, 2);
        }
    }

    @Override
    public void loginFail(String error, String errorCode) {
        LogReportManager.getInstance().reportLog("login_fail", getPageName(), "", getExplain());
    }


    @Override
    public void showOpenningMsg(String msg, int openType) {
    }

    @Override
    public void showOpenSuccessMsg(String msg, int openType) {
    }

    @Override
    public void showOpenFailMsg(String msg, int openType) {
    }

    @Override
    public void showOpenedMsg(String msg, int openType) {
    }

    @Override
    public void showPageByState(PageContainer.PageState state) {
    }

    @Override
    public void openSuccess(String msg, String trackStrId) {
        //彩铃开通
        String phone = UserManager.getInstance().getUserEntity(true).getMobile();
        RingManager.getInstance().setCrbt(getContext(), progressDialog, phone,
                PhoneNumberCheck.getInstance().getPhoneType(phone) == PhoneNumberCheck.TYPE_MOBILE ? springId : ringId, trackStrId, 12);
        dismiss();
    }

    @Override
    public void openFail(String msg) {
        UIUtils.showToast(msg);
        dismiss();
    }

    @Override
    public void openCrbtSuccess(String msg, int openType) {
    }

    @Override
    public void openCrbtFail(String msg, int openType) {
    }

    @Override
    public void openRingSuccess(String msg, int openType) {

    }

    @Override
    public void openRingFail(String msg, int openType) {

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        //返回
        SPUtils.removeValue("crbt_state");
    }

    /**
     * Callback for callers that need the open result; it receives the event or the synthetic event
     * built by this dialog.
     */
    public interface OnReciveResultListener {
        void onRecivedResult(OpenEvent openEvent);
    }

    /**
     * 号码所属运营商能否开通当前歌曲
     *
     * @param phone           手机号
     * @param ringLibraryCode 歌曲版权库
     */
    public boolean isOpenVip(String phone, String ringLibraryCode) {
        String configIndacator = SPUtils.getStringValue("Indicator");
        // This local copy shadows the field, and a missing config here only skips the
        // NoRightsOrder override.
        IndicatorBean indicatorBean = new Gson().fromJson(configIndacator, IndicatorBean.class);
        int phoneType = PhoneNumberCheck.getInstance().getPhoneType(phone);
        boolean canOpen = false;
        if (TextUtils.isEmpty(ringLibraryCode)) {
            //没有版权字段时默认可开通
            canOpen = true;
        } else {
            switch (phoneType) {
                case PhoneNumberCheck.TYPE_TELECOM:
                    if (indicatorBean != null && !TextUtils.isEmpty(indicatorBean.getNoRightsOrder())) {
                        if (indicatorBean.getNoRightsOrder().equals("1")) {
                            canOpen = true;
                        } else {
                            canOpen = "2".equals(ringLibraryCode);
                        }
                    } else {
                        canOpen = "2".equals(ringLibraryCode);
                    }
                    break;
                case PhoneNumberCheck.TYPE_UNICOM:
                    if (indicatorBean != null && !TextUtils.isEmpty(indicatorBean.getNoRightsOrder())) {
                        if (indicatorBean.getNoRightsOrder().equals("1")) {
                            canOpen = true;
                        } else {
                            canOpen = "4".equals(ringLibraryCode);
                        }
                    } else {
                        canOpen = "4".equals(ringLibraryCode);
                    }
                    break;
                // Mobile numbers are never covered by the NoRightsOrder override.
                case PhoneNumberCheck.TYPE_MOBILE:
                    canOpen = "3".equals(ringLibraryCode);
                    break;
                default:
                    canOpen = true;
                    break;
            }
        }
        return canOpen;
    }

    /**
     * Extra log tag for the page: pageType 4 and 5 have their own tags, and every other value
     * gives an empty string.
     */
    public String getExplain() {
        if (pageType == 4) {
            return "miniPlayer";
        } else if (pageType == 5) {
            return "mvDetail";
        }
        return "";
    }

    /**
     * Validates the number only once it reaches 11 characters; at that length an invalid type
     * shows the error row and a valid type hides it. Clearing the field also hides it. At other
     * lengths the row keeps its last state.
     */
    class InputPhoneTextChangedListener implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() == 11) {
                inputPhone = s.toString();
                phoneType = PhoneNumberCheck.getInstance().getPhoneType(inputPhone);
                if (phoneType == PhoneNumberCheck.TYPE_INVALID) {
                    fl_phone_error.setVisibility(View.VISIBLE);
                    return;
                } else {
                    fl_phone_error.setVisibility(View.GONE);
                }

            }
            if (s.length() == 0) {
                fl_phone_error.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Runs before each change to the code field, so each edit revalidates the phone number and may
     * show the phone error row.
     */
    class InputTextVcodeTextChangedListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            checkInputPhone();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (btn_confirm != null) {
                // Confirm needs at least four code characters, plus the protocol box ticked
                // whenever the protocol row is visible.
                btn_confirm.setEnabled(s.length() >= 4 && (ll_protocol.getVisibility() != View.VISIBLE || cb_protocol.isChecked()));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Starts the countdown before any network call, so the button is locked at once. It then
     * checks the user state, and only a completed check goes on to getVcode; an error stops the
     * timer early.
     */
    private void getLocalVcode() {
        startCountdownTimer();
        LogReportManager.getInstance().reportLog("doSendCheckcode.before", getPageName(), inputPhone, getExplain(),
                inputPhone);
        phoneType = PhoneNumberCheck.getInstance().getPhoneType(inputPhone);
        CheckUserState checkUserState = new CheckUserState();

        checkUserState.execute(new DisposableObserver<Object>() {
            @Override
            public void onError(Throwable e) {
                if (pageType == 1) {
                    LogReportManager.getInstance().reportLog("get_vcode_fail", openType ==
                            32 ? "设铃页" : "设振铃页", "", getExplain(), inputPhone);
                } else {
                    LogReportManager.getInstance().reportLog("get_vcode_fail", "绑定手机号码页", "", getExplain(),
                            inputPhone);
                }

                UIUtils.showToast("获取验证码失败");
                if (timer != null) {
                    // Resets the button label and enables it, so the user can retry at once
                    // instead of waiting out the 60 seconds.
                    timer.onFinish();
                    timer.cancel();
                }
            }

            @Override
            public void onComplete() {
                getVcode();
            }

            @Override
            public void onNext(Object value) {
            }
        }, CheckUserState.Params.params(inputPhone, 2, WebJsAPI.getInstance(getContext())));

    }

    /**
     * Requests the SMS code. Telecom numbers are first checked against the song library and may be
     * refused here. The type sent is 3 for openType 35, 4 without ring service, 5 for telecom with
     * ring service but no VIP, and 3 otherwise. Example: a telecom ring subscriber without VIP
     * gets type 5.
     */
    public void getVcode() {
        if (PhoneNumberCheck.getInstance().getPhoneType(inputPhone) == PhoneNumberCheck.TYPE_TELECOM) {
            if (!isOpenVip(inputPhone, ringLibrary)) {
                UIUtils.showToast("当前歌曲暂时仅支持" + (ringLibrary.equals("4") ? "联通" : (ringLibrary.equals("3") ? "移动" : "电信")) + "用户，其他运营商版权正在争取中，敬请期待");
                dismiss();
                return;
            }
        }
        GetVcode getVcode = new GetVcode();
        DisposableObserver<Object> observer = new DisposableObserver<Object>() {
            @Override
            public void onNext(Object value) {
                // The response may be a code entity or an order-state entity; a result of 2002 in
                // either shows the success toast. The code entity also saves the province under
                // t_pro, which bindSuccess copies to pro.
                if (value instanceof VcodeEntity) {
                    VcodeEntity vcodeEntity = (VcodeEntity) value;
                    fromNetVcode = vcodeEntity.getVcode();
                    LogUtil.e("fromNetVcode====>received");
                    SPUtils.putStringValue("t_pro", vcodeEntity.getProvince());
                    if (vcodeEntity.getRes() == 2002) {
                        UIUtils.showToast("验证码获取成功");
                    }
                }
                if (value instanceof OrderStateEntity) {
                    if (((OrderStateEntity) value).getRes() == 2002) {
                        UIUtils.showToast("验证码获取成功");
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                UIUtils.showToast(R.string.get_vcode_error);
                if (pageType == 1) {
                    LogReportManager.getInstance().reportLog("get_vcode_fail", openType ==
                            32 ? "设铃页" : "设振铃页", getExplain(), inputPhone);
                } else {
                    LogReportManager.getInstance().reportLog("get_vcode_fail", "绑定手机号码页", inputPhone,
                            getExplain(),
                            inputPhone);
                }
            }

            @Override
            public void onComplete() {
                // Once the code request finishes, the bind hint is hidden so the remark area
                // shows.
                tv_binding_hint.setVisibility(View.GONE);
                if (pageType == 1) {
                    LogReportManager.getInstance().reportLog("doSendCheckcode", openType ==
                            32 ? "设铃页" : "设振铃页", inputPhone, getExplain(), inputPhone);
                } else {
                    LogReportManager.getInstance().reportLog("doSendCheckcode", "绑定手机号码页",
                            inputPhone, getExplain(),
                            inputPhone);
                }

                // pageType 2 only logs; the remark logic below is skipped.
                if (pageType == 2) {
                    return;
                }
                // Telecom numbers with neither ring service nor VIP set crbt_state to 1, which
                // sends the next confirm in checkVcode to OpenBizActivity.
                if (phoneType == PhoneNumberCheck.TYPE_TELECOM && !UserManager.getInstance().isCrbt() && !UserManager.getInstance().isVIP()) {
                    //未开通彩铃和VIP 标记需要再次验证
                    SPUtils.putIntegerValue("crbt_state", 1);
                    try {
                        String infoAgain = indicatorBean.getCrbt().getAgain_pop().getContent();
                        tv_login_remark.setText(Html.fromHtml("温馨提示:<br>" +
                                "• <font color='#FF3C4B'>设置彩铃，需升" +
                                "级VIP会员+彩铃功能。为防止误操作，需进行" +
                                "两次手机号码验证哦。</> <br>" + infoAgain));
                        tv_login_remark.setVisibility(View.VISIBLE);
                    } catch (NullPointerException e) {
                        tv_login_remark.setVisibility(View.INVISIBLE);
                    }
                } else if (phoneType == PhoneNumberCheck.TYPE_TELECOM && !UserManager.getInstance().isCrbt() && openType == 32) {
                    try {
                        String info = indicatorBean.getCrbt().getPop().getContent();
                        tv_login_remark.setText(Html.fromHtml(info));
                        tv_login_remark.setVisibility(View.VISIBLE);
                    } catch (NullPointerException e) {
                        // The fallback text is set, but the remark is still hidden on this path.
                        tv_login_remark.setText(Html.fromHtml("温馨提示:<br>" +
                                "• • 升级VIP会员，即可畅享特权福利，免费不限次更换所有铃声。参考资费<font color=\'red\'>6元/月</font>，以本地运营商资费为准。"));
                        tv_login_remark.setVisibility(View.INVISIBLE);
                    }
                } else if (phoneType == PhoneNumberCheck.TYPE_TELECOM && !UserManager.getInstance().isVIP() && openType == 32) {
                    try {
                        String info = indicatorBean.getOrder().getPop().getContent();
                        tv_login_remark.setText(Html.fromHtml(info));
                        tv_login_remark.setVisibility(View.VISIBLE);
                    } catch (NullPointerException e) {
                        tv_login_remark.setVisibility(View.INVISIBLE);
                    }
                } else if (phoneType == PhoneNumberCheck.TYPE_MOBILE && !UserManager.getInstance().isVIP() && !UserManager.getInstance()
                        .isCrbt() && openType != 35) {
                    try {
                        String info = indicatorBean.getCrbt().getPop().getContent();
                        tv_login_remark.setText(Html.fromHtml(info));
                        tv_login_remark.setVisibility(View.VISIBLE);
                    } catch (NullPointerException e) {
                        tv_login_remark.setVisibility(View.INVISIBLE);
                    }
                } else if (phoneType == PhoneNumberCheck.TYPE_UNICOM && !UserManager.getInstance().isCrbt() && openType == 32) {
                    setRemark();
                }
            }
        };
        String phone = inputPhone;
        // Request source is always 6 here, and the last parameter is always "-1".
        int requestSource = 6;
        int type;
        if (openType == 35) {
            type = 3;
        } else if (!UserManager.getInstance().isCrbt()) {
            //未开通彩铃
            type = 4;
        } else if (phoneType == PhoneNumberCheck.TYPE_TELECOM && !UserManager.getInstance().isVIP()) {
            type = 5;
        } else {
            type = 3;
        }
        getVcode.execute(observer, GetVcode.Params.params(phone, requestSource, type, "-1"));
    }

    /**
     * Stops any running countdown and resets its label before starting a new one, so two timers
     * never write to the button together. The button stays disabled for 60 seconds.
     */
    private void startCountdownTimer() {
        if (timer != null) {
            timer.onFinish();
            timer.cancel();
        }
        tv_get_text_vcode.setEnabled(false);
        timer = new CountDownTimer(MAX_COUNTDOWN_TIME, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left, rounded down: 42,700 ms left gives 42,700 / 1000 = 42
                // and is shown as "-42s".
                tv_get_text_vcode.setText("-" + millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // Runs when the countdown ends and also when called by hand to cancel early;
                // either way it re-enables the button and restores its label.
                tv_get_text_vcode.setEnabled(true);
                tv_get_text_vcode.setText(R.string.get_msg_vcode);
            }

        };
        timer.start();
    }

    /**
     * 检查输入手机号
     */
    private boolean checkInputPhone() {
        inputPhone = et_phone_input.getText().toString();
        phoneType = PhoneNumberCheck.getInstance().getPhoneType(inputPhone);
        SPUtils.putStringValue("Phone", inputPhone);
        // Whitespace-only input counts as empty and gets the enter-number hint, not the
        // invalid-number message.
        if (inputPhone == null || inputPhone.trim().length() == 0) {
            et_phone_input.requestFocus();
            tv_phone_error_prompt.setText(R.string.hint_input_phone);
            fl_phone_error.setVisibility(View.VISIBLE);
            return false;
        } else {
            if (phoneType == PhoneNumberCheck.TYPE_INVALID) {
                et_phone_input.requestFocus();
                tv_phone_error_prompt.setText(R.string.input_phone_error);
                fl_phone_error.setVisibility(View.VISIBLE);
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * pageType 0, 1 and 4 are named by openType (32 gets one label, any other value another); 11
     * gets the bind label and every other value the upgrade label. The check for 0 in the else
     * branch is never reached, because 0 is caught by the first test.
     */
    private String getPageName() {
        if (pageType == 1 || pageType == 0 || pageType == 4) {
            if (openType == 32) {
                return "设铃页";
            } else {
                return "设振铃页";
            }
        } else {
            if (pageType == 0) {
                return "登录页";
            } else if (pageType == 11) {
                return "绑定手机号码页";
            } else {
                return "升级会员页";
            }
        }
    }
}
