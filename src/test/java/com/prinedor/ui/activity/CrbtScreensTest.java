/*
 * Robolectric tests drive the ring-back-tone screens against the test server that TestHost starts
 * before each test: the binding dialog, the my-rings list, write-off and the order screen. Private
 * helpers do the steps the tests share. They sign in through the Login use case, ask a screen for
 * a verification code and read it back from ServerState, tap the latest dialog's right button, and
 * list the server's tone ids through GetCrbtList. Each test first sets up server state, for
 * example with Billing.pay or SetCRBT. It then builds the activity or dialog, taps its views, and
 * checks both the UI and the state held by the server or UserManager.
 */
package com.prinedor.ui.activity;

import static com.prinedor.TestHost.await;
import static com.prinedor.TestHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.prinedor.ApplicationContext;
import com.prinedor.R;
import com.prinedor.TestHost;
import com.prinedor.data.entity.CrbtStateEntity;
import com.prinedor.data.entity.RingEntity;
import com.prinedor.data.entity.UserEntity;
import com.prinedor.data.repository.DataRepository;
import com.prinedor.dialog.BindingDialog;
import com.prinedor.event.RingEvent;
import com.prinedor.event.RxBus;
import com.prinedor.iview.IOpenSuccessView;
import com.prinedor.manager.UserManager;
import com.prinedor.usecase.GetCrbtList;
import com.prinedor.usecase.Login;
import com.prinedor.usecase.SetCRBT;
import com.prinedor.util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;

import server.Billing;
import server.ServerState;

@RunWith(RobolectricTestRunner.class)
public class CrbtScreensTest {

    /**
     * Clearing the UserManager user makes every test start signed out, so a sign-in left by an
     * earlier test cannot satisfy an isLogin check here.
     */
    @Before
    public void setUp() throws Exception {
        TestHost.startServer();
        UserManager.getInstance().setUserEntity(null);
    }

    /**
     * Awaits a phone login with auto-register, then stores the user in UserManager and the phone
     * in SPUtils, the two places the screens below read the current user from. The user is
     * returned so a test can compare its uid later.
     */
    private static UserEntity signIn(String phone) throws Throwable {
        UserEntity user = await(new Login(), Login.Params.params(Login.TYPE_PHONE, phone, Login.AUTO_REGISTER, ""));
        UserManager.getInstance().setUserEntity(user);
        SPUtils.putPhone(phone);
        return user;
    }

    /**
     * The code on the server is read before the tap, and idleUntil is given the condition that it
     * is non-null and differs from that value. This keeps a code left from an earlier request from
     * being returned: with "1234" stored, only a newly issued code ends the wait.
     */
    private static String requestCode(View get, String phone) throws Exception {
        String before = ServerState.vcode(phone);
        get.performClick();
        idleUntil(() -> ServerState.vcode(phone) != null && !ServerState.vcode(phone).equals(before));
        return ServerState.vcode(phone);
    }

    /**
     * Taps the right-hand button of the dialog Robolectric saw shown last; the delete and
     * write-off confirmations are answered this way.
     */
    private static void clickRight() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_prompt_right).performClick();
    }

    /**
     * Lists page 1 of the signed-in user's tones from the server as ring ids, in the server's
     * order, so tests can check a deletion and which id comes last.
     */
    private static List<String> serverTones() throws Throwable {
        List<String> ids = new ArrayList<>();
        for (RingEntity ring : await(new GetCrbtList(), GetCrbtList.Params.params(1)).getList()) {
            ids.add(ring.getRingid());
        }
        return ids;
    }

    /**
     * The caller chooses the code, right or wrong; this only fills both fields and taps confirm.
     */
    private static void enter(BindingDialog dialog, String phone, String code) {
        ((EditText) dialog.findViewById(R.id.et_phone_input)).setText(phone);
        ((EditText) dialog.findViewById(R.id.et_textvcode_input)).setText(code);
        dialog.findViewById(R.id.btn_confirm).performClick();
    }

    @Test
    public void bindingDialogSignsInAndBindsWithTheRightCode() throws Throwable {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BindingDialog dialog = new BindingDialog(activity, 11);
        dialog.show();
        EditText phoneInput = dialog.findViewById(R.id.et_phone_input);
        // An 11-digit number starting with 123 is refused before any request is made: the
        // phone-error frame becomes visible and shows the invalid-number prompt.
        phoneInput.setText("12345678901");
        dialog.findViewById(R.id.tv_get_text_vcode).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.fl_phone_error).getVisibility());
        assertEquals("请输入正确的手机号码", ((TextView) dialog.findViewById(R.id.tv_phone_error_prompt)).getText().toString());

        String phone = "18612340011";
        phoneInput.setText(phone);
        String code = requestCode(dialog.findViewById(R.id.tv_get_text_vcode), phone);
        idleUntil(() -> "验证码获取成功".equals(ShadowToast.getTextOfLatestToast()));
        // Builds a code that can never match the server's: "1111" when the real code is "0000",
        // otherwise "0000". Confirming with it must end in the wrong-code toast and leave nobody
        // signed in.
        enter(dialog, phone, code.equals("0000") ? "1111" : "0000");
        idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserManager.getInstance().isLogin());
        enter(dialog, phone, code);
        // With the right code the dialog closes itself, and both UserManager and SPUtils then hold
        // the new phone.
        idleUntil(() -> !dialog.isShowing());
        assertEquals(phone, UserManager.getInstance().getUserEntity(true).getMobile());
        assertEquals(phone, SPUtils.getPhone(""));

        String other = "18612340012";
        // A second dialog binds another number while the first user is still signed in, and the
        // current user's mobile switches to it.
        BindingDialog bind = new BindingDialog(activity, 2);
        bind.show();
        ((EditText) bind.findViewById(R.id.et_phone_input)).setText(other);
        enter(bind, other, requestCode(bind.findViewById(R.id.tv_get_text_vcode), other));
        idleUntil(() -> !bind.isShowing());
        assertEquals(other, UserManager.getInstance().getUserEntity(true).getMobile());
    }

    @Test
    public void bindingDialogWantsConsentAndTheServersCodeAndNoTariffText() throws Throwable {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CrbtStateEntity crbt = new CrbtStateEntity();
        crbt.setIscrbt("1");
        UserManager.getInstance().setCrbtStateEntity(crbt);
        // idleUntil is given the condition that the Indicator preference has been written, and the
        // value is then removed, so it is absent when the dialog is built.
        idleUntil(() -> SPUtils.getStringValue("Indicator") != null);
        SPUtils.removeValue("Indicator");
        BindingDialog dialog = new BindingDialog(activity, "r1", "600901000001", "清晨的风", "", 1, 32);
        dialog.show();
        // setPhone presets a number, but the field is overwritten below with a number that was
        // never sent a code.
        dialog.setPhone("18912340061");
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.tv_login_remark).getVisibility());
        ((EditText) dialog.findViewById(R.id.et_phone_input)).setText("13800000000");
        ((EditText) dialog.findViewById(R.id.et_textvcode_input)).setText("1230");
        View confirm = dialog.findViewById(R.id.btn_confirm);
        // Even with phone and code filled in, confirm stays disabled until the protocol checkbox
        // is ticked.
        assertFalse(confirm.isEnabled());
        ((CheckBox) dialog.findViewById(R.id.cb_protocol)).setChecked(true);
        assertTrue(confirm.isEnabled());
        // The server never issued "1230" for this number, so confirming must end in the wrong-code
        // toast without a sign-in: the dialog checks the code against the server, not against any
        // local rule.
        confirm.performClick();
        idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserManager.getInstance().isLogin());
        // Clears the crbt state set above so that later tests do not see it.
        UserManager.getInstance().setCrbtStateEntity(null);
    }

    @Test
    public void theTelecomUpgradeOrdersWithTheCodeTheNumberWasBoundWith() throws Throwable {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        String phone = "18912340051";
        // The first pass confirms with a wrong code and the second with the right one. With the
        // wrong code the order screen shows the wrong-code result. With the right code the order
        // passes the code check and stops at payment, because Billing never paid this number.
        for (boolean right : new boolean[]{false, true}) {
            BindingDialog dialog = new BindingDialog(activity, "r1", "600901000001", "清晨的风", "", 1, 32);
            dialog.show();
            ((EditText) dialog.findViewById(R.id.et_phone_input)).setText(phone);
            String code = requestCode(dialog.findViewById(R.id.tv_get_text_vcode), phone);
            enter(dialog, phone, right ? code : code.equals("0000") ? "1111" : "0000");
            // Robolectric records started activities without launching them, so the intent the
            // confirm started is fed into a real OpenBizActivity.
            OpenBizActivity open = Robolectric.buildActivity(OpenBizActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
            open.findViewById(R.id.btn_open).performClick();
            TextView result = open.findViewById(R.id.tv_open_result);
            idleUntil(result::isShown);
            assertEquals(right ? "未开通：未完成支付" : "验证码错误", result.getText().toString());
        }
    }

    @Test
    public void myRingsListsDeletesAndSetsTheDefault() throws Throwable {
        String phone = "18612340021";
        // The number is paid first, and the three tones r1, r2 and r3 are then set in that order.
        Billing.pay(phone);
        signIn(phone);
        for (String id : new String[]{"r1", "r2", "r3"}) {
            await(new SetCRBT(), SetCRBT.Params.params(phone, id, 12));
        }
        ActivityController<MyRingActivity> controller = Robolectric.buildActivity(MyRingActivity.class).setup();
        MyRingActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.lv_crbt_list1);
        idleUntil(() -> list.getAdapter() != null);
        // A layout pass at a fixed size makes the RecyclerView bind its rows; without it
        // getChildAt finds no children.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        String[] names = {"星河之下", "海边的夏天", "清晨的风"};
        // Rows come newest first: r3, r2, r1. The default label shows r3, the tone set last.
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        TextView defaultRing = activity.findViewById(R.id.tv_default_ring);
        assertEquals("星河之下", defaultRing.getText().toString());

        // Deletes row 1, which is r2. The confirmation is answered with the right button, after
        // which the adapter holds 2 items and the server no longer lists r2.
        list.getChildAt(1).findViewById(R.id.iv_delete).performClick();
        clickRight();
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(serverTones().contains("r2"));

        // Lays the list out again so the rows are rebound after the delete; row 1 is now r1.
        list.layout(0, 0, 720, 2000);
        list.getChildAt(1).findViewById(R.id.tv_set_default).performClick();
        idleUntil(() -> "清晨的风".equals(defaultRing.getText().toString()));
        List<String> tones = serverTones();
        // After r1 is set as the default the label shows its name, and the server lists r1 last.
        assertEquals("r1", tones.get(tones.size() - 1));
        controller.destroy();
        // Once the activity is destroyed, a RingEvent on RxBus leaves the label unchanged, so the
        // screen's bus subscription does not outlive the activity.
        RxBus.getInstance().send(new RingEvent("海边的夏天"));
        assertEquals("清晨的风", defaultRing.getText().toString());

        // A newly signed-in number with no tones gets the no-ring view, and the list view is gone.
        signIn("18612340022");
        MyRingActivity empty = Robolectric.buildActivity(MyRingActivity.class).setup().get();
        idleUntil(() -> empty.noRingView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.crbtView.getVisibility());
    }

    @Test
    public void myRingsOfAChinaMobileNumberTakeAnEmptyDefaultList() throws Throwable {
        // For this number the screen loads its rings through the SDK bridge, and each
        // answerLastSdkCall replies to the latest call with the given JSON. The first reply fills
        // the list with one ring.
        TestHost.sdkBridge().onReady();
        signIn("13812340071");
        MyRingActivity activity = Robolectric.buildActivity(MyRingActivity.class).setup().get();
        TestHost.answerLastSdkCall("{\"code\":1,\"data\":{\"ringEntities\":[{\"name\":\"清晨的风\"}]}}");
        RecyclerView list = activity.findViewById(R.id.lv_crbt_list1);
        idleUntil(() -> list.getAdapter() != null);
        List<Throwable> errors = new ArrayList<>();
        // The empty reply must raise no error through RxJavaPlugins. Errors are collected by a
        // temporary handler, and the handler is reset before asserting so it cannot reach other
        // tests.
        RxJavaPlugins.setErrorHandler(errors::add);
        TestHost.answerLastSdkCall("{\"code\":1,\"data\":{\"ringEntities\":[]}}");
        shadowOf(Looper.getMainLooper()).idle();
        RxJavaPlugins.reset();
        assertTrue(errors.isEmpty());
        // A fresh screen whose first reply is an empty list shows the no-ring view.
        MyRingActivity empty = Robolectric.buildActivity(MyRingActivity.class).setup().get();
        TestHost.answerLastSdkCall("{\"code\":1,\"data\":{\"ringEntities\":[]}}");
        idleUntil(() -> empty.noRingView.getVisibility() == View.VISIBLE);
    }

    @Test
    public void writeOffUnsubscribesAndSignsInAsANewUser() throws Throwable {
        String phone = "18612340031";
        final UserEntity user = signIn(phone);
        WriteOffActivity activity = Robolectric.buildActivity(WriteOffActivity.class).setup().get();
        View confirm = activity.findViewById(R.id.btn_confirm_write_off);
        // The first tap hides the content frame. After ten seconds of main-looper time the button
        // is selected, and a second tap shows the content with the code field.
        confirm.performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.fl_content).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(confirm.isSelected());
        confirm.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_content).getVisibility());

        ((EditText) activity.findViewById(R.id.et_vcode)).setText(requestCode(activity.findViewById(R.id.tv_get_vcode), phone));
        activity.findViewById(R.id.btn_confirm).performClick();
        // Confirming opens a dialog that is answered with its right button. The activity then
        // finishes with the success toast.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        clickRight();
        idleUntil(activity::isFinishing);
        assertEquals("账号注销成功", ShadowToast.getTextOfLatestToast());
        // The account is gone: UserManager now holds a different uid with an empty mobile.
        UserEntity fresh = UserManager.getInstance().getUserEntity(true);
        assertNotEquals(user.getUid(), fresh.getUid());
        assertEquals("", fresh.getMobile());
        // blockingFirst rethrows the login error as a RuntimeException. fail() throws an
        // AssertionError, which this catch does not take, so the test fails if the old uid can
        // still log in.
        try {
            DataRepository.getInstance().requestLogin(Login.TYPE_UID, user.getUid(), 0, "").blockingFirst();
            fail();
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void orderScreenKeepsAnUnpaidNumberAndPassesAPaidOrderOn() throws Throwable {
        final List<String> told = new ArrayList<>();
        // Collects each order outcome from VipUtil's view: "success" for a success, or the failure
        // message.
        ApplicationContext.getVipUtil().setOpenSuccessView(new IOpenSuccessView() {
            @Override
            public void openSuccess(String msg, String trackStrId) {
                told.add("success");
            }

            @Override
            public void openFail(String msg) {
                told.add(msg);
            }
        });
        // An unpaid number gets the unpaid message both in the callback and in the result view,
        // and the screen stays open.
        OpenBizActivity unpaid = Robolectric.buildActivity(OpenBizActivity.class,
                new Intent().putExtra("phone", "18912340041")).setup().get();
        unpaid.findViewById(R.id.btn_open).performClick();
        idleUntil(() -> !told.isEmpty());
        assertEquals("未开通：未完成支付", told.get(0));
        assertEquals("未开通：未完成支付", ((TextView) unpaid.findViewById(R.id.tv_open_result)).getText().toString());
        assertFalse(unpaid.isFinishing());

        // Once the number is paid, the order succeeds, the screen finishes, and the second outcome
        // collected is "success".
        Billing.pay("18912340042");
        OpenBizActivity paid = Robolectric.buildActivity(OpenBizActivity.class,
                new Intent().putExtra("phone", "18912340042")).setup().get();
        paid.findViewById(R.id.btn_open).performClick();
        idleUntil(paid::isFinishing);
        assertEquals("success", told.get(1));
    }
}
