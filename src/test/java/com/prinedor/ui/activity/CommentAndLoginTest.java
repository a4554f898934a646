/*
 * UI tests for comments and phone login against the server started through TestHost. The comment
 * test signs in and posts through DataRepository, then reaches CommentActivity through
 * DetailActivity's comment button. There it posts a comment and checks empty input, overlong input
 * and posting while signed out. The login test drives LoginActivity through a bad number, a code
 * request, a wrong code and the issued code. It then checks that the user is stored, restored
 * after the cached field is cleared, and announced by exactly one OpenEvent on EventBus. Each test
 * starts signed out because the @Before step clears the current user.
 */
package com.prinedor.ui.activity;

import static com.prinedor.TestHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prinedor.R;
import com.prinedor.TestHost;
import com.google.gson.Gson;
import com.prinedor.data.entity.PartEntity;
import com.prinedor.data.entity.UserEntity;
import com.prinedor.data.repository.DataRepository;
import com.prinedor.event.OpenEvent;
import com.prinedor.manager.UserManager;
import com.prinedor.usecase.Login;
import com.prinedor.util.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.ServerState;

@RunWith(RobolectricTestRunner.class)
public class CommentAndLoginTest {
    /**
     * Filled only while this test object is registered with EventBus.
     */
    private final List<OpenEvent> events = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        TestHost.startServer();
        UserManager.getInstance().setUserEntity(null);
    }

    @Subscribe
    public void onOpenEvent(OpenEvent event) {
        events.add(event);
    }

    /** The first comment the screen lists, once it lists that many. */
    private static String firstComment(CommentActivity activity, int count) throws Exception {
        final RecyclerView list = activity.findViewById(R.id.lv_all_comment_list);
        // Waits until the adapter holds the expected number of comments, since loading is
        // asynchronous.
        idleUntil(() -> list.getAdapter().getItemCount() == count);
        // RecyclerView creates no child views until it is measured and laid out, so it is given an
        // exact 720 by 1000 size first.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1000);
        return ((TextView) list.getChildAt(0).findViewById(R.id.tv_content)).getText().toString();
    }

    @Test
    public void aPartsCommentsAreShownPostedAndRefused() throws Exception {
        // blockingFirst waits for the server reply, so the user and the comment exist before any
        // screen is built.
        UserEntity user = DataRepository.getInstance().requestLogin(Login.TYPE_PHONE, "13312340001", Login.AUTO_REGISTER, "").blockingFirst();
        DataRepository.getInstance().postComment(user.getUid(), "2001", "好听").blockingFirst();
        UserManager.getInstance().setUserEntity(user);
        PartEntity part = new Gson().fromJson("{pid: '2001', title: '夏日清凉'}", PartEntity.class);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("data", part)).setup().get();
        detail.findViewById(R.id.tv_comment).performClick();
        Intent opened = shadowOf(detail).getNextStartedActivity();
        CommentActivity activity = Robolectric.buildActivity(CommentActivity.class, opened).setup().get();
        assertEquals("好听", firstComment(activity, 1));

        EditText input = activity.findViewById(R.id.et_comment_content);
        View send = activity.findViewById(R.id.tv_send);
        input.setText("再听一遍");
        send.performClick();
        idleUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // The input is emptied after a successful post.
        assertEquals("", input.getText().toString());
        // A new CommentActivity loads again: the list now has 2 comments and the newer one is
        // first.
        assertEquals("再听一遍", firstComment(Robolectric.buildActivity(CommentActivity.class, opened).setup().get(), 2));

        // The input is already empty here, so the empty-content toast is expected.
        send.performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        // 201 characters, one over the 200 limit the toast names.
        char[] tooLong = new char[201];
        Arrays.fill(tooLong, '好');
        input.setText(new String(tooLong));
        send.performClick();
        idleUntil(() -> "字数不能超过200个,言简意赅哦".equals(ShadowToast.getTextOfLatestToast()));
        UserManager.getInstance().setUserEntity(null);
        input.setText("游客");
        send.performClick();
        idleUntil(() -> "登录以后才能评论哦".equals(ShadowToast.getTextOfLatestToast()));
        // The server still has only the two accepted comments, so neither refused post was stored.
        assertEquals(2, DataRepository.getInstance().getCommentList("2001", 0, 20).blockingFirst().getList().size());
    }

    @Test
    public void signingInWithTheIssuedCode() throws Exception {
        // Registers this object so onOpenEvent receives the events the login posts.
        EventBus.getDefault().register(this);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = activity.findViewById(R.id.et_phone);
        EditText vcode = activity.findViewById(R.id.et_vcode);
        View confirm = activity.findViewById(R.id.btn_confirm);
        // Seven digits fail the number check before any code is requested.
        phone.setText("1891234");
        activity.findViewById(R.id.tv_get_vcode).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        phone.setText("18912340002");
        activity.findViewById(R.id.tv_get_vcode).performClick();
        // Reads on the server side the code issued for this number, once the request has arrived.
        idleUntil(() -> ServerState.vcode("18912340002") != null);
        String issued = ServerState.vcode("18912340002");
        // Picks a code that differs from the issued one, whatever that is.
        vcode.setText(issued.equals("0000") ? "1111" : "0000");
        confirm.performClick();
        idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!activity.isFinishing());

        vcode.setText(issued);
        confirm.performClick();
        idleUntil(activity::isFinishing);
        EventBus.getDefault().unregister(this);
        assertEquals("18912340002", UserManager.getInstance().getUserEntity(true).getMobile());
        assertTrue(UserManager.getInstance().isLogin());
        assertEquals("18912340002", SPUtils.getPhone(null));
        // SPUtils.getPhone returns the number, yet no value in the configuration preferences
        // contains it as written.
        for (Object value : RuntimeEnvironment.getApplication().getSharedPreferences("configuration", Context.MODE_PRIVATE).getAll().values()) {
            assertFalse(String.valueOf(value).contains("18912340002"));
        }
        // As at the next start: the user is read back from the preferences.
        Field cached = UserManager.class.getDeclaredField("userEntity");
        cached.setAccessible(true);
        // Clears the cached user, so getUserEntity(true) must load it again from storage.
        cached.set(UserManager.getInstance(), null);
        assertEquals("18912340002", UserManager.getInstance().getUserEntity(true).getMobile());
        // Exactly one OpenEvent, carrying the signed-in number.
        assertEquals(1, events.size());
        assertEquals("18912340002", events.get(0).getPhone());
    }
}
