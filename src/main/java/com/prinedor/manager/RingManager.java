/*
 * Drives two flows from one process-wide singleton: setting a caller ring-back tone on the server,
 * and making a local audio file the phone's ringtone, alarm or notification sound. For ring-back,
 * setRing and setDefRing check the ids and pick which one to send: spring for a TYPE_MOBILE
 * number, ringId otherwise. They then either run the user-state check (CheckUserState) or go
 * straight to setCrbt. The state check routes to a confirmation, open-service or binding dialog,
 * and each route ends in setCrbt, which submits SetCRBT and turns the result code into a dialog or
 * toast. For the device flow, downloadRing reuses a cached mp3 under the music path or gets a URL
 * and hands it to downFile, and both end in setRingtone and the static setRing, which register the
 * file in MediaStore and set it as default. Progress dialogs are made per call and cancelled from
 * the observers' onError or onComplete, while deleteCrbt and like wrap their own single server
 * requests.
 */
package com.prinedor.manager;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.Toast;

import com.prinedor.R;
import com.prinedor.data.api.WebJsAPI;
import com.prinedor.data.cache.FileManager;
import com.prinedor.data.db.RingHistoryDao;
import com.prinedor.data.entity.DataEntity;
import com.prinedor.data.entity.FileUrlEntity;
import com.prinedor.data.entity.IndicatorBean;
import com.prinedor.data.entity.MobBizOperateResultEntity;
import com.prinedor.data.entity.ResponseEntity;
import com.prinedor.data.entity.ResultEntity;
import com.prinedor.data.entity.RingEntity;
import com.prinedor.data.okhttp.OkHttpUtils;
import com.prinedor.data.okhttp.callback.FileCallBack;
import com.prinedor.dialog.BindingDialog;
import com.prinedor.dialog.OpenOrderDialog;
import com.prinedor.dialog.PromptDialog;
import com.prinedor.dialog.ShareDialog;
import com.prinedor.event.CtbtEvent;
import com.prinedor.event.OpenEvent;
import com.prinedor.event.RingEvent;
import com.prinedor.event.RxBus;
import com.prinedor.ui.activity.AutoUpGradeActivity;
import com.prinedor.ui.activity.EditRingActivity;
import com.prinedor.ui.activity.LoginActivity;
import com.prinedor.ui.activity.OpenBizActivity;
import com.prinedor.usecase.CheckUserState;
import com.prinedor.usecase.DeleteCrbtSetting;
import com.prinedor.usecase.GetFileUrlList;
import com.prinedor.usecase.SetCRBT;
import com.prinedor.usecase.setSingleLikeData;
import com.prinedor.util.LogUtil;
import com.prinedor.util.PhoneNumberCheck;
import com.prinedor.util.SPUtils;
import com.prinedor.util.UIUtils;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class RingManager {

    /**
     * Null until the first getInstance call, then the single shared instance.
     */
    private static RingManager instance = null;

    /**
     * Private so getInstance is the only way to obtain the manager.
     */
    private RingManager(){}

    public static RingManager getInstance() {
        // The unlocked check skips synchronisation once the instance exists; the second check
        // inside the lock stops two threads that both saw null from each constructing one.
        if (instance == null) {
            synchronized (RingManager.class) {
                if (instance == null) {
                    instance = new RingManager();
                }
            }
        }
        return instance;
    }

    /**
     * The progress dialog is shown before the request and cancelled by setCrbt's callbacks. Phone
     * type 2 sends spring, and every other type sends ringId, always with type 12. An empty ringId
     * stops at checkRingId's toast.
     */
    public void setDefRing(final Context context, String spring, final String ringId, final String mobile, final String pageName, final String ringName) {
        // Created before validation but shown only after checkRingId passes, so the early return
        // leaves nothing on screen to dismiss.
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("\u6570\u636e\u52a0\u8f7d\u4e2d\uff0c\u8bf7\u7a0d\u540e");
        LogUtil.e("====>" + "onClick pageName " + pageName);
        LogUtil.e("====>" + "onClick  iv_set_crbt PhoneType MOB");
        // Validation looks only at ringId even when spring is what gets sent, so an empty spring
        // with a non-empty ringId still goes through.
        if (checkRingId(ringId)) {
            // The message is swapped once the check passes, so the dialog that is shown carries
            // this second text.
            dialog.setMessage("\u52aa\u529b\u52a0\u8f7d\u4e2d\uff0c\u8bf7\u7a0d\u540e");
        } else {
            return;
        }
        dialog.show();
        int phoneType = PhoneNumberCheck.getInstance().getPhoneType(mobile);
        // The six-argument setCrbt is used, whose success dialog opens a share dialog; the type
        // passed is sent unchanged.
        setCrbt(context, dialog, mobile, phoneType == PhoneNumberCheck.TYPE_MOBILE ? spring : ringId, ringName, 12);
    }

    /**
     * Dispatches on phone type. -1 needs both ids valid and opens the binding dialog
     * (showOpenDialog without a number). 2 goes straight to the user-state check. Any other type
     * needs a non-empty ringId first.
     */
    public void setRing(final Context context, final String ringId,final String spring, final String logo, final String mobile, final String pageName, final String ringName,final String operator) {
        LogUtil.e("====>" + "onClick  iv_set_crbt");
        LogUtil.e("====>" + "onClick iv_set_crbt " + pageName);
        LogUtil.e("====>" + "onClick iv_set_crbt name" + ringName);
        // getPhoneType is evaluated again for the second comparison; each branch below handles one
        // outcome.
        if (PhoneNumberCheck.getInstance().getPhoneType(mobile) == PhoneNumberCheck.TYPE_INVALID) {
            LogUtil.e("====>" + "onClick  iv_set_crbt PhoneType ERROR");
            // Both ids must pass here, because showOpenDialog's binding callback later picks
            // spring or ringId by the type of the number that gets bound, and either could be
            // sent.
            if (checkRingId(ringId, spring)) {
                // An empty number makes showOpenDialog take its binding-dialog branch with no
                // preset number.
                showOpenDialog(context, "", ringId,spring, logo, ringName, pageName,operator);
            }
        } else if (PhoneNumberCheck.getInstance().getPhoneType(mobile) == PhoneNumberCheck.TYPE_MOBILE) {
            LogUtil.e("====>" + "onClick  iv_set_crbt PhoneType MOB");
            // The TYPE_MOBILE branch runs no id check before the state request, passes state type
            // 0, and builds WebJsAPI from the caller's context.
            executeCheckUserState(context, mobile, ringId,spring, logo, 0, WebJsAPI.getInstance(context), ringName, pageName,operator);
        }else {
            LogUtil.e("====>" + "onClick  iv_set_crbt PhoneType UM|TEL");
            if (checkRingId(ringId)) {
                // This branch builds WebJsAPI from UIUtils.getContext() instead of the caller's
                // context.
                executeCheckUserState(context, mobile, ringId,spring, logo, 0, WebJsAPI.getInstance(UIUtils.getContext()), ringName,pageName,operator);
            }
        }
    }

    /**
     * Returns false after a toast and a non-fatal MobclickAgent report when ringId is null or
     * empty; every caller here simply stops on false.
     */
    public boolean checkRingId(String ringId) {
        if (TextUtils.isEmpty(ringId)) {
            UIUtils.showToast("\u8be5\u9996\u94c3\u97f3\u6682\u65e0\u6cd5\u8bbe\u7f6e\uff0c\u6362\u4e00\u9996\u8bd5\u8bd5\u5466");
            // The report text embeds ringId, which here can only be "null" or empty.
            MobclickAgent.reportError(UIUtils.getContext(), "setRing exception[checkRingId ringId isEmpty ringId=" + ringId);
            return false;
        }
        return true;
    }

    /**
     * Same body and same report text as checkRingId, so a failure here is logged under the
     * checkRingId label.
     */
    public boolean checkSPringId(String ringId) {
        if (TextUtils.isEmpty(ringId)) {
            UIUtils.showToast("\u8be5\u9996\u94c3\u97f3\u6682\u65e0\u6cd5\u8bbe\u7f6e\uff0c\u6362\u4e00\u9996\u8bd5\u8bd5\u5466");
            MobclickAgent.reportError(UIUtils.getContext(), "setRing exception[checkRingId ringId isEmpty ringId=" + ringId);
            return false;
        }
        return true;
    }

    /**
     * The spring id must be 32 or 12 characters long.
     */
    private boolean checkRingId(String ringId, String spring) {
        // The isEmpty checks run first, so spring.length() is never reached with a null spring;
        // for example a 12- or 32-character spring passes and a 20-character one fails.
        if (TextUtils.isEmpty(ringId)
                || TextUtils.isEmpty(spring)
                ||(spring.length() != 32&&spring.length() != 12)) {
            UIUtils.showToast("\u8be5\u9996\u94c3\u97f3\u6682\u65e0\u6cd5\u8bbe\u7f6e\uff0c\u6362\u4e00\u9996\u8bd5\u8bd5\u5466");
            MobclickAgent.reportError(UIUtils.getContext(), "setRing exception[checkRingId ringId||springId isEmpty ringId=" + ringId + " springId=" + spring);
            return false;
        }
        return true;
    }


    /**
     * 检查号码
     */
    private void executeCheckUserState(final Context context, final String mobile, final String ringId, final String spring, final String logo, int type, WebJsAPI webJsAPI, final String name, final String pageName,final String operator) {
        // Shown while the state request runs; onError and onComplete cancel it, while onNext only
        // routes to the next dialog or toast.
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("\u6570\u636e\u52a0\u8f7d\u4e2d\uff0c\u8bf7\u7a0d\u540e");
        dialog.show();
        CheckUserState checkUserState = new CheckUserState();
        checkUserState.execute(new DisposableObserver<Object>() {
            @Override
            public void onNext(Object value) {
                // A VIP who already has the ring-back service goes straight to the confirmation
                // dialog, unless the operator restriction below stops it.
                if (UserManager.getInstance().isVIP() && UserManager.getInstance().isCrbt()) {
                   if(!TextUtils.isEmpty(operator)){
                       // For a TYPE_MOBILE number only operator "3" is accepted (the same code
                       // isOpenVip ties to TYPE_MOBILE); any other code gets a toast whose
                       // operator label is picked as "4", "3" or anything else.
                       if(PhoneNumberCheck.getInstance().getPhoneType(mobile) == PhoneNumberCheck.TYPE_MOBILE && !operator.equals("3")){
                           UIUtils.showToast("\u5f53\u524d\u6b4c\u66f2\u6682\u65f6\u4ec5\u652f\u6301"+ (operator.equals("4") ? "\u8054\u901a" : operator.equals("3") ? "\u79fb\u52a8" : "\u7535\u4fe1")+"\u7528\u6237\uff0c\u5176\u4ed6\u8fd0\u8425\u5546\u7248\u6743\u6b63\u5728\u4e89\u53d6\u4e2d\uff0c\u656c\u8bf7\u671f\u5f85");
                           // Dismissed here because no confirmation dialog follows; onComplete
                           // later cancels the same dialog again.
                           dialog.dismiss();
                       }else{
                           showSetCrbtDialog(context, mobile, ringId,spring, logo, name,operator);
                       }
                   }else {
                       showSetCrbtDialog(context, mobile, ringId,spring, logo, name,operator);
                   }

                } else if (TextUtils.isEmpty(operator) || isOpenVip(mobile,operator)) {
                    if (UserManager.getInstance().isCrbt() && !UserManager.getInstance().isVIP()) {
                        // Thirdpartyorderstate "1" only gets a toast; no dialog or activity
                        // follows.
                        if (UserManager.getInstance().getUserEntity(true).getThirdpartyorderstate().equals("1")) {
                            UIUtils.showToast("\u670d\u52a1\u6b63\u5728\u5f00\u901a\u4e2d\uff0c24\u5c0f\u65f6\u751f\u6548\uff0c\u598224\u5c0f\u65f6\u540e\u672a\u751f\u6548\uff0c\u8bf7\u91cd\u65b0\u64cd\u4f5c");
                        } else {
                            // Mobile-pay users go to AutoUpGradeActivity carrying the id picked by
                            // phone type; the rest get the open-service dialog.
                            if (UserManager.getInstance().isMobilePay()) {
                                Intent intent = new Intent(context, AutoUpGradeActivity.class);
                                intent.putExtra("ringId", PhoneNumberCheck.getInstance().getPhoneType(mobile) == PhoneNumberCheck.TYPE_MOBILE?spring:ringId);
                                intent.putExtra("name", name);
                                intent.putExtra("pageName", pageName);
                                context.startActivity(intent);
                            } else {
                                showOpenDialog(context, mobile, ringId,spring, logo, name, pageName,operator);
                            }
                        }

                    } else if (!UserManager.getInstance().isCrbt() && !UserManager.getInstance().isVIP()) {
                        showOpenDialog(context, mobile, ringId,spring, logo, name, pageName,operator);
                    } else if (UserManager.getInstance().isVIP() && !UserManager.getInstance().isCrbt()) {
                        showOpenCrbtDialog(context, mobile);
                    }
                }else {
                    // Reached only when operator is non-empty and isOpenVip rejected it, so the
                    // equals calls cannot meet a null operator here.
                    UIUtils.showToast("\u5f53\u524d\u6b4c\u66f2\u6682\u65f6\u4ec5\u652f\u6301"+ (operator.equals("4") ? "\u8054\u901a" : operator.equals("3") ? "\u79fb\u52a8" : "\u7535\u4fe1")+"\u7528\u6237\uff0c\u5176\u4ed6\u8fd0\u8425\u5546\u7248\u6743\u6b63\u5728\u4e89\u53d6\u4e2d\uff0c\u656c\u8bf7\u671f\u5f85");

                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e("====>" + "executeCheckUserState onError e=" + e);
                // The spinner is cancelled before the network-error toast, and nothing else is
                // shown.
                dialog.cancel();
                UIUtils.showToast("\u7f51\u7edc\u5f02\u5e38,\u8bf7\u7a0d\u540e\u518d\u8bd5");
            }

            @Override
            public void onComplete() {
                // Runs after onNext has already routed, so cancelling here does not hide the
                // dialog that onNext opened.
                dialog.cancel();
                LogUtil.e("====>" + "executeCheckUserState onComplete");
            }
        }, CheckUserState.Params.params(mobile, type, webJsAPI));

    }

    /**
     * Builds a prompt from R.string.dialog_setcrbt_prompt_tianjin_Mob with the number formatted in
     * and a tariff remark shown under it.
     */
    private void showOpenCrbtDialog(final Context context, final String mobile) {
        final PromptDialog.Builder builder = new PromptDialog.Builder(context);
        SpannableString spannableString = new SpannableString(UIUtils.getString(R.string.dialog_setcrbt_prompt_tianjin_Mob, mobile));
        builder.setShowTariffRemark(true);
        builder.setRemarkContext("\u2022\u8bbe\u7f6e\u5f69\u94c3\u9700\u5f69\u94c3\u529f\u80fd\u652f\u6301\uff0c\u53c2\u8003\u8d44\u8d39<font color='#FF3C4B'>5\u5143</font'>/\u6708\uff08\u4ee5\u672c\u5730\u8fd0\u8425\u5546\u8d44\u8d39\u4e3a\u51c6\uff09\u3002");
        builder.setContent(spannableString);
        builder.setRightButtonClickListener(new PromptDialog.RightButtonClickListener() {
            @Override
            public void onRightButtonClicked(View view) {
                // The button only hands the number to OpenBizActivity with fixed arguments; no
                // ring is set from this dialog.
                OpenBizActivity.startActivity(context, mobile, 6, 1, -1, 32, "");
            }
        });
        builder.build().show();
    }

    /**
     * Chooses one of three dialogs: a BindingDialog when there is no number or it is TYPE_TELECOM;
     * the tariff prompt for a TYPE_MOBILE number without the service whose stored t_pro starts
     * with a fixed prefix; otherwise an OpenOrderDialog.
     */
    private void showOpenDialog(final Context context, final String mobile, final String ringId, final String spring, final String logo, final String name, final String pageName,final String operator) {
        LogUtil.e("====>" + "showOpenDialog phone=" + mobile);
        if (TextUtils.isEmpty(mobile) || PhoneNumberCheck.getInstance().getPhoneType(mobile) == PhoneNumberCheck.TYPE_TELECOM) {
            // Both ids go to the binding dialog together with the fixed values 1 and 32.
            final BindingDialog mBindingDialog = new BindingDialog(context, ringId,spring, name, logo, 1, 32);
            mBindingDialog.setOnReciveResultListener(new BindingDialog.OnReciveResultListener() {
                @Override
                public void onRecivedResult(OpenEvent openEvent) {
                    // The stored number is read once the binding is done.
                    final String phoneNum = UserManager.getInstance().getUserEntity(true).getMobile();
                    // Operate type 14 ends the callback with nothing done, and the binding dialog
                    // stays as it is.
                    if (openEvent.getOperateType() != 14) {
                        // After binding, a VIP goes straight to the seven-argument setCrbt with
                        // the bound number; anyone else re-enters setRing, which now sees a typed
                        // number and restarts routing through the state check.
                        if (UserManager.getInstance().isVIP()) {
                            final ProgressDialog dialog = new ProgressDialog(context);
                            dialog.setMessage("\u6570\u636e\u52a0\u8f7d\u4e2d\uff0c\u8bf7\u7a0d\u540e");
                            dialog.show();
                            RingManager.getInstance().setCrbt(context, dialog, phoneNum, PhoneNumberCheck.getInstance().getPhoneType(phoneNum) == PhoneNumberCheck.TYPE_MOBILE ? spring : ringId, name, 12,operator);
                            // Dismissed as soon as the request starts, not when its result
                            // arrives.
                            mBindingDialog.dismiss();
                        } else {
                            setRing(context, ringId,spring, logo, phoneNum, pageName, name,operator);
                            mBindingDialog.dismiss();
                        }
                    }
                }
            });
            // Shown first, then prefilled with the number only when one was passed; the setRing
            // path arrives with an empty number and no prefill.
            mBindingDialog.show();
            if (!TextUtils.isEmpty(mobile)) {
                mBindingDialog.setPhone(mobile);
            }
        } else if (PhoneNumberCheck.getInstance().getPhoneType(mobile) == PhoneNumberCheck.TYPE_MOBILE && !UserManager.getInstance().isCrbt()
                && String.valueOf(SPUtils.getStringValue("t_pro")).startsWith("\u5929\u6d25")) {
            // Builds the same prompt and OpenBizActivity button as showOpenCrbtDialog.
            final PromptDialog.Builder builder = new PromptDialog.Builder(context);
            SpannableString spannableString = new SpannableString(UIUtils.getString(R.string.dialog_setcrbt_prompt_tianjin_Mob, mobile));
            builder.setShowTariffRemark(true);
            builder.setRemarkContext("\u2022\u8bbe\u7f6e\u5f69\u94c3\u9700\u5f69\u94c3\u529f\u80fd\u652f\u6301\uff0c\u53c2\u8003\u8d44\u8d39<font color='#FF3C4B'>5\u5143</font'>/\u6708\uff08\u4ee5\u672c\u5730\u8fd0\u8425\u5546\u8d44\u8d39\u4e3a\u51c6\uff09\u3002");
            builder.setContent(spannableString);
            builder.setRightButtonClickListener(new PromptDialog.RightButtonClickListener() {
                @Override
                public void onRightButtonClicked(View view) {
                    OpenBizActivity.startActivity(context, mobile, 6, 1, -1, 32, "");
                }
            });
            builder.build().show();
        } else {
            // The order dialog gets the fixed value 32 and the page name.
            final OpenOrderDialog openOrdrDialog = new OpenOrderDialog(context, 32, pageName);
            openOrdrDialog.setOnResultListener(new OpenOrderDialog.OnResultListener() {
                @Override
                public void onRecivedResult(OpenEvent openEvent) {
                    int operateType = openEvent.getOperateType();
                    if (operateType == 3) {
                        // Logged only for operate type 3, as ringId|name|logo|vid, for example
                        // "r1|Song|a.png|v9".
                        LogReportManager.getInstance().reportLog("open_success", pageName, ringId + "|" + name + "|" + logo + "|" + OpenRingInfoManager.getInstance().getVid());
                    }
                    // Same operator rule as in the state check: a TYPE_MOBILE number with a
                    // non-empty operator other than "3" gets the toast and the order dialog is
                    // closed.
                    if (!TextUtils.isEmpty(operator) && PhoneNumberCheck.getInstance().getPhoneType(mobile) == PhoneNumberCheck.TYPE_MOBILE && !operator.equals("3")) {
                        UIUtils.showToast("\u5f53\u524d\u6b4c\u66f2\u6682\u65f6\u4ec5\u652f\u6301" + (operator.equals("4") ? "\u8054\u901a" : operator.equals("3") ? "\u79fb\u52a8" : "\u7535\u4fe1") + "\u7528\u6237\uff0c\u5176\u4ed6\u8fd0\u8425\u5546\u7248\u6743\u6b63\u5728\u4e89\u53d6\u4e2d\uff0c\u656c\u8bf7\u671f\u5f85");
                        openOrdrDialog.dismiss();
                    } else {
                        // On the accepted path a spinner is shown for the seven-argument setCrbt,
                        // and the order dialog is not dismissed here.
                        final ProgressDialog dialog = new ProgressDialog(context);
                        dialog.setMessage("\u6570\u636e\u52a0\u8f7d\u4e2d\uff0c\u8bf7\u7a0d\u540e");
                        dialog.show();
                        setCrbt(context, dialog, mobile, PhoneNumberCheck.getInstance().getPhoneType(mobile) == PhoneNumberCheck.TYPE_MOBILE ? spring : ringId, name, 12,operator);
                    }
                }
            });
            openOrdrDialog.show();
        }
    }

    private void showSetCrbtDialog(final Context context, final String mobile, final String ringId, final String spring, final String logo, final String name,final String operator) {
        // Created up front but shown only after the confirm button, so declining never shows it.
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("\u6570\u636e\u52a0\u8f7d\u4e2d\uff0c\u8bf7\u7a0d\u540e");
        LogUtil.e("====>" + "showSetCrbtDialog phone=" + mobile);
        PromptDialog.Builder builder = new PromptDialog.Builder(context);
        SpannableString spannablePrompt = new SpannableString(UIUtils.getString(R.string.dialog_setcrbt_prompt, mobile));
        // Offsets 36 to 40 and 44 to the end are fixed positions in the formatted
        // R.string.dialog_setcrbt_prompt text; they depend on that text's layout, and setSpan
        // throws if it is shorter than 44 characters.
        spannablePrompt.setSpan(new ForegroundColorSpan(UIUtils.getCoclor(R.color.open_dialog_prompt_text_phone_color)), 36, 40, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // Strikethrough and the colour below cover the same range, from 44 to the end.
        spannablePrompt.setSpan(new StrikethroughSpan(), 44, spannablePrompt.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannablePrompt.setSpan(new ForegroundColorSpan(UIUtils.getCoclor(R.color.open_dialog_prompt_text_phone_color)), 44, spannablePrompt.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setContent(spannablePrompt);
        builder.setRightButtonClickListener(new PromptDialog.RightButtonClickListener() {
            @Override
            public void onRightButtonClicked(View view) {
                // Shown before the request so setCrbt's onError and onComplete have a showing
                // dialog to cancel.
                dialog.show();
                setCrbt(context, dialog, mobile, PhoneNumberCheck.getInstance().getPhoneType(mobile) == PhoneNumberCheck.TYPE_MOBILE ? spring : ringId, name, 12,operator);
                // The confirm and decline buttons each log their own event under the same page
                // label.
                LogReportManager.getInstance().reportLog("doSetRing.doOK", "\u8bbe\u94c3\u9875");
            }
        });
        builder.setLeftButtonClickListener(new PromptDialog.LeftButtonClickListener() {
            @Override
            public void onLeftButtonClicked(View view) {
                LogReportManager.getInstance().reportLog("doSetRing.doNOT", "\u8bbe\u94c3\u9875");
                builder.build().dismiss();
            }
        });
        builder.build().show();
    }

    /**
     * The lock on the singleton covers only starting the request; callbacks that run after this
     * method returns are not under it.
     */
    public synchronized void setCrbt(final Context context, final ProgressDialog dialog, String mobile, String ringId, final String name, int type, final String operator) {
        LogUtil.e("====>" + "setCrbt phone=" + mobile + " ringId=" + ringId);
        SetCRBT setCRBT = new SetCRBT();
        // The type sent becomes 5 whenever operator is non-empty and is otherwise the caller's
        // value; every caller here passes 12, so operator "3" sends 5 and an empty operator sends
        // 12.
        setCRBT.execute(new DisposableObserver<ResultEntity>() {
            @Override
            public void onNext(ResultEntity value) {
                LogUtil.e("====>" + "setCrbt onNext value=" + value);
                // Result 1 is success; codes 1003, 1004, 1006, 1007 and 1008 each map to their own
                // string-resource toast; any other code opens the failure dialog with the server's
                // resmsg.
                if (value.getRes() == 1) {
                    PromptDialog.Builder builder = new PromptDialog.Builder(context);
                    builder.setTitle("\u6700\u4eb2\u7231\u7684VIP\u4f1a\u5458");
                    builder.setContent(Html.fromHtml("\u60a8\u7684\u5f69\u94c3\u8bbe\u7f6e\u6210\u529f\uff0c12\u5c0f\u65f6\u5185\u751f\u6548\u54e6\uff01"));
                    builder.setRightText("\u786e\u8ba4");
                    // RingEvent with the ring name is posted on RxBus before the success dialog is
                    // shown.
                    RxBus.getInstance().send(new RingEvent(name));

                    LogReportManager.getInstance().reportLog("doSetRing_success");
                    // In this variant the confirm button has no action; the six-argument variant
                    // opens a share dialog there.
                    builder.setRightButtonClickListener(new PromptDialog.RightButtonClickListener() {
                        @Override
                        public void onRightButtonClicked(View view) {
                        }
                    });
                    builder.build().show();
                } else if (value.getRes() == 1003) {
                    LogReportManager.getInstance().reportLog("doSetRing_fail");
                    UIUtils.showToast(R.string.set_crbt_buzhichi);
                } else if (value.getRes() == 1004) {
                    LogReportManager.getInstance().reportLog("doSetRing_fail");
                    UIUtils.showToast(R.string.set_crbt_dgsb);
                } else if (value.getRes() == 1006) {
                    LogReportManager.getInstance().reportLog("doSetRing_fail");
                    UIUtils.showToast(R.string.set_crbt_shenhe);
                } else if (value.getRes() == 1007) {
                    LogReportManager.getInstance().reportLog("doSetRing_fail");
                    UIUtils.showToast(R.string.set_crbt_lygq);
                } else if (value.getRes() == 1008) {
                    LogReportManager.getInstance().reportLog("doSetRing_fail");
                    UIUtils.showToast(R.string.set_crbt_bcz);
                } else {
                    LogReportManager.getInstance().reportLog("doSetRing_fail");
                    // An empty resmsg makes showSetCrbtFailDialog fall back to its default text.
                    showSetCrbtFailDialog(context, value.getResmsg());
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e("====>" + "setCrbt onError  e=" + e + "thread=" + Thread.currentThread().getName());
                if (TextUtils.isEmpty(e.getMessage())) {
                    UIUtils.getString(R.string.set_crbt_fail);
                }
                // A null or empty message also falls back to the failure dialog's default text.
                showSetCrbtFailDialog(context, e.getMessage());

                LogUtil.e("====>" + "setCrbt thread=" + Thread.currentThread().getName());

                // Cancelled only if still showing; showing checks before cancel also appear in
                // onComplete and the six-argument variant.
                if (dialog.isShowing()) {
                    dialog.cancel();
                }
            }

            @Override
            public void onComplete() {
                LogUtil.e("====>" + "setCrbt onComplete ");
                if (dialog.isShowing()) {
                    dialog.cancel();
                }
            }
        }, SetCRBT.Params.params(mobile, ringId, !TextUtils.isEmpty(operator) ? 5 : type));
    }

    /**
     * Same result-code handling as the seven-argument variant, but the type is sent unchanged,
     * success text has a second line, and confirming opens ShareDialog.
     */
    public synchronized void setCrbt(final Context context, final ProgressDialog dialog, String mobile, final String ringId, final String name, int type) {
        LogUtil.e("====>" + "setCrbt phone=" + mobile + " ringId=" + ringId);
        SetCRBT setCRBT = new SetCRBT();
        setCRBT.execute(new DisposableObserver<ResultEntity>() {
            @Override
            public void onNext(ResultEntity value) {
                LogUtil.e("====>" + "setCrbt onNext value=" + value);
                if (value.getRes() == 1) {
                    PromptDialog.Builder builder = new PromptDialog.Builder(context);
                    builder.setTitle("\u6700\u4eb2\u7231\u7684VIP\u4f1a\u5458");
                    builder.setContent(Html.fromHtml("\u60a8\u7684\u5f69\u94c3\u8bbe\u7f6e\u6210\u529f\uff0c12\u5c0f\u65f6\u5185\u751f\u6548\u54e6\uff01<br>\u72ec\u4e50\u4e50\u4e0d\u5982\u4f17\u4e50\u4e50\uff0c\u5df2\u7ecf\u6709\u597d\u591a\u4eba\u53c2\u4e0e\u4e86\u5206\u4eab\uff0c\u8fd8\u4e0d\u5feb\u548c\u597d\u53cb\u5206\u4eab\u4e00\u4e0b\uff01"));
                    builder.setRightText("\u786e\u8ba4");
                    RxBus.getInstance().send(new RingEvent(name));

                    LogReportManager.getInstance().reportLog("doSetRing_success");
                    builder.setRightButtonClickListener(new PromptDialog.RightButtonClickListener() {
                        @Override
                        public void onRightButtonClicked(View view) {

                            // Share URL, singer and icon are read from SPUtils when the button is
                            // pressed, not when the request is sent.
                            final ShareDialog mShareDialog = new ShareDialog(context, SPUtils.getStringValue("shareUrl"), name,
                                    SPUtils.getStringValue("shareSonger"), SPUtils.getStringValue("shareIcon"), "", ringId, "click_single_share", LogReportManager.getContent("", ringId, name, "", "", ""));
                            mShareDialog.show();
                        }
                    });
                    builder.build().show();
                } else if (value.getRes() == 1003) {
                    LogReportManager.getInstance().reportLog("doSetRing_fail");
                    UIUtils.showToast(R.string.set_crbt_buzhichi);
                } else if (value.getRes() == 1004) {
                    LogReportManager.getInstance().reportLog("doSetRing_fail");
                    UIUtils.showToast(R.string.set_crbt_dgsb);
                } else if (value.getRes() == 1006) {
                    LogReportManager.getInstance().reportLog("doSetRing_fail");
                    UIUtils.showToast(R.string.set_crbt_shenhe);
                } else if (value.getRes() == 1007) {
                    LogReportManager.getInstance().reportLog("doSetRing_fail");
                    UIUtils.showToast(R.string.set_crbt_lygq);
                } else if (value.getRes() == 1008) {
                    LogReportManager.getInstance().reportLog("doSetRing_fail");
                    UIUtils.showToast(R.string.set_crbt_bcz);
                } else {
                    LogReportManager.getInstance().reportLog("doSetRing_fail");
                    showSetCrbtFailDialog(context, value.getResmsg());
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e("====>" + "setCrbt onError  e=" + e + "thread=" + Thread.currentThread().getName());
                if (TextUtils.isEmpty(e.getMessage())) {
                    UIUtils.getString(R.string.set_crbt_fail);
                }
                showSetCrbtFailDialog(context, e.getMessage());
                LogUtil.e("====>" + "setCrbt thread=" + Thread.currentThread().getName());
                if (dialog.isShowing()) {
                    dialog.cancel();
                }
            }

            @Override
            public void onComplete() {
                LogUtil.e("====>" + "setCrbt onComplete ");
                if (dialog.isShowing()) {
                    dialog.cancel();
                }
            }
        }, SetCRBT.Params.params(mobile, ringId, type));
    }

    /**
     * Static and stateless: a one-button dialog with a fixed title, whose body is errorMsg or, if
     * that is null or empty, a fixed multi-line text.
     */
    private static void showSetCrbtFailDialog(Context context, String errorMsg) {
        PromptDialog.Builder builder = new PromptDialog.Builder(context);
        builder.setTitle("sorry ~\u4eb2\uff0c\u5f69\u94c3\u8bbe\u7f6e\u5931\u8d25\u54af");
        if (!TextUtils.isEmpty(errorMsg)) {
            builder.setContent(errorMsg);
        } else {
            builder.setContent("\u53ef\u80fd\u662f\u56e0\u4e3a\uff1a\n1. \u7f51\u7edc\u8fde\u63a5\u8d85\u65f6\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5~\n2. \u60a8\u7684\u5f69\u94c3\u94c3\u97f3\u5e93\u5df2\u6ee1\uff0c\u8bf7\u767b\u5f55\u4e2a\u4eba\u4e2d\u5fc3\u8fdb\u884c\u5220\u9664~\n3.\u60a8\u8fd8\u672a\u5f00\u901a\u5f69\u94c3\u529f\u80fd\uff0c\u8bf7\u8be6\u8be2\u672c\u5730\u8fd0\u8425\u5546\u3002");
        }
        builder.setOnlyShowRightButton(true);
        builder.setRightText("\u6715\u77e5\u9053\u4e86");
        builder.build().show();
    }


    /**
     * Default is true, so any phone type other than the three below always passes.
     */
    public boolean isOpenVip(String phone,String cpprovierId){
        String Indicator = SPUtils.getStringValue("Indicator");
        // Parsed from the stored Indicator JSON on every call; the telecom and unicom branches
        // read from bean, so an Indicator value must have been stored first.
        IndicatorBean bean = new Gson().fromJson(Indicator, IndicatorBean.class);
        boolean isOpen = true;
        switch (PhoneNumberCheck.getInstance().getPhoneType(phone)){
            case PhoneNumberCheck.TYPE_TELECOM:
                // NoRightsOrder "1" leaves the default true; otherwise a telecom number needs "2",
                // so "2" with flag "0" gives true and "4" with flag "0" gives false.
                if (TextUtils.isEmpty(bean.getNoRightsOrder()) || !bean.getNoRightsOrder().equals("1")) {
                    isOpen = "2".equals(cpprovierId);
                }
                break;
            case PhoneNumberCheck.TYPE_UNICOM:
                // Same rule for unicom with code "4"; for example unicom with flag "1" and code
                // "2" still gives true.
                if (TextUtils.isEmpty(bean.getNoRightsOrder()) || !bean.getNoRightsOrder().equals("1")) {
                    isOpen = "4".equals(cpprovierId);
                }
                break;
            case PhoneNumberCheck.TYPE_MOBILE:
                // TYPE_MOBILE ignores the Indicator flag and needs "3".
                isOpen = "3".equals(cpprovierId);
                break;
            default:
                break;
        }

        return isOpen;
    }

    public void downloadRing(final Context context, String id, final String name, String type, final int which, final boolean redact) {
        // The cache file is name + ".mp3" in the music directory, and downFile writes to the same
        // name, so a finished download is reused next time.
        final String fullPath = FileManager.getInstance().getMusicPath();

        File file = new File(fullPath, name + ".mp3");
        if (file.exists()) {
            if (redact) {
                // Files under 10240 bytes are refused for editing with a toast; the ringtone path
                // below has no size check.
                if (file.length() < 10240) {
                    Toast.makeText(context, "\u9009\u62e9\u5931\u8d25\uff0c\u6362\u4e00\u9996\u8bd5\u8bd5\u5427!", Toast.LENGTH_LONG).show();
                    return;
                }
                Intent t = new Intent(Intent.ACTION_EDIT, Uri.parse(file.toString()));
                t.setClass(context, EditRingActivity.class);
                context.startActivity(t);
            } else {
                setRingtone(file, context, which);
            }
        } else {
            // The spinner is handed to downFile on success and dismissed here on each failure
            // path.
            final ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(UIUtils.getString(R.string.loading_data));
            progressDialog.show();
            // The stored user's number, not a passed one, decides where the download URL comes
            // from.
            final String mobile = UserManager.getInstance().getUserEntity(true).getMobile();
            // Only a TYPE_MOBILE user with type "1" asks WebJsAPI for a URL; every other case uses
            // GetFileUrlList with 1 and the id.
            if (PhoneNumberCheck.getInstance().getPhoneType(mobile) == PhoneNumberCheck.TYPE_MOBILE && type.equals("1")) {
                WebJsAPI.getInstance(context).requestToDownRinging(mobile, id, new WebJsAPI.WebJsCallBack() {
                    @Override
                    public void onResult(final MobBizOperateResultEntity entity) {
                        // Code 1 carries a download URL in data; any other code dismisses the
                        // spinner and shows the returned msg.
                        if (entity.getCode() == 1) {
                            downFile(entity.getData().getDownUrl(), fullPath, name, context, redact, which, progressDialog);
                        } else {
                            progressDialog.dismiss();
                            UIUtils.showToast(entity.getMsg());
                        }
                    }
                });
            } else {
                new GetFileUrlList().execute(new DisposableObserver<DataEntity<FileUrlEntity>>() {
                    @Override
                    public void onNext(DataEntity<FileUrlEntity> value) {
                        // Only the first entry of the returned list is downloaded.
                        downFile(value.getList().get(0).getUrl(), fullPath, name, context, redact, which, progressDialog);
                    }

                    @Override
                    public void onError(Throwable e) {
                        progressDialog.dismiss();
                        UIUtils.showToast("\u8bbe\u7f6e\u5931\u8d25,\u6362\u4e00\u9996\u8bd5\u8bd5");
                    }

                    // Nothing happens here; the spinner is dismissed by downFile's onAfter.
                    @Override
                    public void onComplete() {

                    }
                }, GetFileUrlList.Params.params(1, id));
            }
        }
    }


    /**
     * 收藏 / 取消收藏: likes the ring, or unlikes it when liked, for the signed-in user (signed out,
     * the sign-in screen opens). The ring's islike flips and onChanged, if any, runs once the server took it.
     */
    public void like(final Context context, final RingEntity ring, final Runnable onChanged) {
        // A signed-out user only gets the login screen; no request is sent.
        if (!UserManager.getInstance().isLogin()) {
            context.startActivity(new Intent(context, LoginActivity.class));
            return;
        }
        // The requested state is the opposite of the current one: islike 0 sends 1, and any other
        // value sends 0.
        new setSingleLikeData().execute(new DisposableObserver<ResponseEntity>() {
            @Override
            public void onNext(ResponseEntity responseEntity) {
                // The local flag changes only in onNext; onError is empty, so a failed request
                // leaves islike unchanged and runs no callback.
                ring.setIslike(ring.getIslike() == 0 ? 1 : 0);
                // The toast text is whatever msg the server returned.
                UIUtils.showToast(responseEntity.getMsg());
                if (onChanged != null) {
                    onChanged.run();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        }, setSingleLikeData.params(ring.getRingid(), UserManager.getInstance().getUserEntity(true).getMobile(), ring.getIslike() == 0 ? 1 : 0));
    }

    public void downFile(String downUrl, final String fullPath, final String name, final Context context, final boolean redact, final int which, final ProgressDialog progressDialog) {
        // FileCallBack writes the response to fullPath with the name + ".mp3" file name, the same
        // path downloadRing checks for a cached copy.
        OkHttpUtils.get().url(downUrl).build().execute(new FileCallBack(fullPath, name + ".mp3") {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
            }

            @Override
            public void onAfter(int id) {
                // All post-download work sits here; it dismisses the spinner and then acts only if
                // the file exists.
                super.onAfter(id);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                File file = new File(fullPath, name + ".mp3");
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
                if (file.exists()) {
                    // Same edit-or-set choice as downloadRing's cached path, without the
                    // 10240-byte minimum.
                    if (redact) {
                        Intent t = new Intent(Intent.ACTION_EDIT, Uri.parse(file.toString()));
                        t.setClass(context, EditRingActivity.class);
                        context.startActivity(t);
                    } else {
                        setRingtone(file, context, which);
                    }
                }

            }

            @Override
            public void inProgress(final float progress, long total, int id) {
                super.inProgress(progress, total, id);

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // The failure toast depends on redact: one text for the edit path, another for
                // setting a ringtone.
                if (redact) {
                    UIUtils.showToast("\u94c3\u58f0\u5bfc\u51fa\u5931\u8d25,\u6362\u4e00\u9996\u8bd5\u8bd5");
                } else {
                    UIUtils.showToast("\u8bbe\u7f6e\u5931\u8d25,\u6362\u4e00\u9996\u8bd5\u8bd5");
                }

            }

            @Override
            public void onResponse(File response, int id) {

            }
        });
    }

    /**
     * Only delegates; the confirmation dialog below does the id check and the request.
     */
    public void deleteCrbt(final Context context, final List<RingEntity> list, final RingEntity ringEntity, final String phone, final int position) {
        showDeleteCrbtDialog(context, list, ringEntity, phone, position);
    }

    private void showDeleteCrbtDialog(final Context context, final List<RingEntity> list, final RingEntity ringEntity, final String phone, final int position) {
        final String id;
        // Which id is deleted depends on the number: springid for TYPE_MOBILE, ringid otherwise;
        // checkRingId then guards whichever was picked.
        if (PhoneNumberCheck.getInstance().getPhoneType(phone) == PhoneNumberCheck.TYPE_MOBILE) {
            id = ringEntity.getSpringid();
        } else {
            id = ringEntity.getRingid();
        }
        if (!checkRingId(id)) {
            return;
        }
        PromptDialog.Builder builder = new PromptDialog.Builder(context);
        builder.setContent(R.string.delete_crbt_ask);
        builder.setRightButtonClickListener(new PromptDialog.RightButtonClickListener() {
            @Override
            public void onRightButtonClicked(View view) {
                final ProgressDialog dialog = new ProgressDialog(context);
                dialog.setMessage(UIUtils.getString(R.string.loading_data));
                dialog.show();
                DeleteCrbtSetting deleteCrbtSetting = new DeleteCrbtSetting();
                DeleteCrbtSetting.Params params = DeleteCrbtSetting.Params.params(phone, id);
                // Success is handled in onComplete; onNext is left empty.
                deleteCrbtSetting.execute(new DisposableObserver<ResponseEntity>() {

                    @Override
                    public void onNext(ResponseEntity value) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (null != e) {
                            String errorMsg = e.getMessage();
                            // That one server message gets its own toast, followed by the generic
                            // failure toast.
                            if (!TextUtils.isEmpty(errorMsg) && errorMsg.equals("\u7cfb\u7edf\u8d60\u9001\u94c3\u97f3\u4e0d\u80fd\u88ab\u5220\u9664")) {
                                UIUtils.showToast("\u7cfb\u7edf\u8d60\u9001\u94c3\u97f3\u4e0d\u80fd\u88ab\u5220\u9664");
                            }
                        }
                        if (null != dialog && dialog.isShowing()) {
                            dialog.cancel();
                        }
                        UIUtils.showToast("\u5220\u9664\u5931\u8d25");
                    }

                    @Override
                    public void onComplete() {
                        if (null != dialog && dialog.isShowing()) {
                            dialog.cancel();
                        }
                        UIUtils.showToast("\u5220\u9664\u6210\u529f");
                        // Removes from the caller's list, so position must still point at the same
                        // entry when the request completes.
                        list.remove(position);
                        // Posted on RxBus after the list change.
                        RxBus.getInstance().send(CtbtEvent.class);
                    }
                }, params);
            }
        });
        builder.build().show();
    }

    public void setRingtone(File file, Context context, int which) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Without WRITE_SETTINGS permission the system settings screen opens and nothing is
            // set, so the user must trigger this again after granting it.
            if (!Settings.System.canWrite(context)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                // NEW_TASK lets the settings screen start from a context that is not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                // The path is recorded in history before setRing runs, whether or not setting
                // succeeds.
                RingHistoryDao ringHistoryDao = new RingHistoryDao(context);
                ringHistoryDao.insert(file.toString());
                setRing(context, which, file.toString(), file.getName());
            }
        } else {
            RingHistoryDao ringHistoryDao = new RingHistoryDao(context);
            ringHistoryDao.insert(file.toString());
            setRing(context, which, file.toString(), file.getName());
        }
    }

    public static boolean fileExists(String path) {
        File file = new File(path);
        return file.exists();
    }

    /**
     * Registers the file in MediaStore as ringtone, notification, alarm and music at once, then
     * makes it the default only for the requested type.
     */
    public static void setRing(Context context, int type, String path, String fileName) {
        File sdfile = new File(path);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, sdfile.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        values.put(MediaStore.Audio.Media.IS_ALARM, true);
        values.put(MediaStore.Audio.Media.IS_MUSIC, true);

        // The content Uri is picked from the file's path, so the row goes into the MediaStore
        // table that matches where the file lives.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(sdfile
                .getAbsolutePath());
        Uri newUri = null;
        String deleteId = "";
        try {
            // Looks up an existing row for this path; the id found is only logged.
            Cursor cursor = context.getContentResolver().query(uri, null,
                    MediaStore.MediaColumns.DATA + "=?", new String[]{path},
                    null);

            if (cursor.moveToFirst()) {
                deleteId = cursor.getString(cursor
                        .getColumnIndex(MediaStore.MediaColumns._ID));
            }
            cursor.close();
            LogUtil.e("deleteId" + deleteId);
            // The old row for this path is deleted before inserting, so setting the same file
            // again does not leave two rows; the path is quoted in the where clause itself.
            context.getContentResolver().delete(uri,
                    MediaStore.MediaColumns.DATA + "=\""
                            + sdfile.getAbsolutePath() + "\"", null);
            // Insert returns the new row's Uri, which is what the default ringtone setting below
            // points at.
            newUri = context.getContentResolver().insert(uri, values);

            // Asks the scanner to scan the external storage root directory.
            MediaScannerConnection.scanFile(context, new String[]{Environment
                            .getExternalStorageDirectory().getAbsolutePath()}, null,
                    null);
        } catch (Exception e) {
            // If anything throws before insert returns, newUri stays null and the failure toast
            // below is shown.
            e.printStackTrace();
        }

        if (newUri != null) {
            // Type must match a RingtoneManager constant; any other value sets nothing and shows
            // no toast.
            switch (type) {
                case RingtoneManager.TYPE_RINGTONE:
                    try {
                        RingtoneManager.setActualDefaultRingtoneUri(context,
                                RingtoneManager.TYPE_RINGTONE, newUri);
                        Toast.makeText(context.getApplicationContext(),
                                "\u8bbe\u7f6e\u6765\u7535\u94c3\u58f0\u6210\u529f\uff01", Toast.LENGTH_SHORT).show();
                        // The file name is stored under a preference key per type: RINGTONE, ALARM
                        // or NOTIFICATION.
                        SPUtils.putStringValue("RINGTONE", fileName);
                    } catch (UnsupportedOperationException ex) {
                        // UnsupportedOperationException from setting the default only gets a
                        // toast; the MediaStore row stays in place.
                        UIUtils.showToast("\u8bbe\u7f6e\u5931\u8d25,\u8be5\u683c\u5f0f\u94c3\u58f0\u4e0d\u652f\u6301\u6b64\u529f\u80fd");
                    }
                    break;
                case RingtoneManager.TYPE_ALARM:
                    try {
                        RingtoneManager.setActualDefaultRingtoneUri(context,
                                RingtoneManager.TYPE_ALARM, newUri);
                        Toast.makeText(context.getApplicationContext(),
                                "\u8bbe\u7f6e\u95f9\u949f\u94c3\u58f0\u6210\u529f\uff01", Toast.LENGTH_SHORT).show();
                        SPUtils.putStringValue("ALARM", fileName);
                    } catch (UnsupportedOperationException ex) {
                        UIUtils.showToast("\u8bbe\u7f6e\u5931\u8d25,\u8be5\u683c\u5f0f\u94c3\u58f0\u4e0d\u652f\u6301\u6b64\u529f\u80fd");
                    }
                    break;
                case RingtoneManager.TYPE_NOTIFICATION:
                    try {
                        RingtoneManager.setActualDefaultRingtoneUri(context,
                                RingtoneManager.TYPE_NOTIFICATION, newUri);
                        Toast.makeText(context.getApplicationContext(),
                                "\u8bbe\u7f6e\u901a\u77e5\u94c3\u58f0\u6210\u529f\uff01", Toast.LENGTH_SHORT).show();
                        SPUtils.putStringValue("NOTIFICATION", fileName);
                    } catch (UnsupportedOperationException ex) {
                        UIUtils.showToast("\u8bbe\u7f6e\u5931\u8d25,\u8be5\u683c\u5f0f\u94c3\u58f0\u4e0d\u652f\u6301\u6b64\u529f\u80fd");
                    }
                    break;
            }
        } else {
            // Reached when the insert gave no Uri, including when an exception was caught before
            // it.
            UIUtils.showToast("\u8bbe\u7f6e\u5931\u8d25,\u6362\u4e00\u9996\u8bd5\u8bd5");
        }

    }
}
