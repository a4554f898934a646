/*
 * Runs account use cases end to end against the test server that TestHost starts before each test.
 * They cover code issue and check, comments, likes and messages, ring-back tones before and after
 * payment, tones set through the SDK bridge, and account removal. signIn stores the logged-in user
 * in UserManager ahead of calls that pass no user of their own. Most calls go through
 * TestHost.await; SDK calls start with TestHost.run and finish only after answerLastSdkCall.
 */
package com.prinedor.usecase;

import static com.prinedor.TestHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.prinedor.TestHost;
import com.prinedor.data.entity.CommentEntity;
import com.prinedor.data.entity.DataEntity;
import com.prinedor.data.entity.MsgEntity;
import com.prinedor.data.entity.ResultEntity;
import com.prinedor.data.entity.RingEntity;
import com.prinedor.data.entity.RingListDataEntity;
import com.prinedor.data.entity.UserEntity;
import com.prinedor.data.api.WebJsAPI;
import com.prinedor.data.repository.DataRepository;
import com.prinedor.manager.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;

import server.Billing;
import server.ServerState;

@RunWith(RobolectricTestRunner.class)
public class AccountUseCasesTest {

    @Before
    public void startServer() throws Exception {
        TestHost.startServer();
    }

    /**
     * Logs in by phone with auto-registration, then stores the returned user in UserManager.
     */
    private static UserEntity signIn(String phone) throws Throwable {
        UserEntity user = await(new Login(), Login.Params.params(Login.TYPE_PHONE, phone, Login.AUTO_REGISTER, ""));
        UserManager.getInstance().setUserEntity(user);
        return user;
    }

    /**
     * Passes only when the use case fails with an IOException carrying exactly this message.
     * Success fails the test, and any other error type propagates.
     */
    private static void assertRefused(UseCase<?, ?> useCase, Object params, String message) throws Throwable {
        try {
            await((UseCase<Object, Object>) useCase, params);
            fail();
        } catch (IOException e) {
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void theIssuedCodeChecksAndAWrongOneIsRefused() throws Throwable {
        // ServerState.vcode reads the code the server issued to this number, so the check can use
        // the real one.
        await(new GetVcode(), GetVcode.Params.params("18911110001", 6, 3, "-1"));
        String code = ServerState.vcode("18911110001");
        assertEquals(1, await(new CheckVcode(), CheckVcode.params("18911110001", code)).getCode());
        // Picks a code that always differs from the issued one.
        String wrong = code.equals("0000") ? "1111" : "0000";
        assertRefused(new CheckVcode(), CheckVcode.params("18911110001", wrong), "验证码错误");
    }

    @Test
    public void commentsLikesAndMessagesBelongToTheUser() throws Throwable {
        UserEntity user = signIn("18911110002");
        // The new comment must come first in the ring's list and carry the signed-in user's
        // nickname.
        assertEquals(1, await(new UpdateUserCommentData(), UpdateUserCommentData.Params.params("2001", "好听")).getCode());
        CommentEntity comment = DataRepository.getInstance().getCommentList("2001", 0, 20).blockingFirst().getList().get(0);
        assertEquals("好听", comment.getContent());
        assertEquals(user.getNickname(), comment.getNickname());

        // A like with 1 raises the count by one; the later call with 0 undoes it, and the count
        // returns to its start.
        int likes = await(new GetRingInfo(), GetRingInfo.Params.params("w2")).getLikenum();
        await(new setSingleLikeData(), setSingleLikeData.params("w2", user.getMobile(), 1));
        assertEquals(likes + 1, await(new GetRingInfo(), GetRingInfo.Params.params("w2")).getLikenum());
        // With argument 3 the liked list holds w2 marked as liked, while with argument 2 the list
        // stays empty.
        List<RingEntity> liked = ((DataEntity<RingEntity>) await(new GetUserLikeRingData(), GetUserLikeRingData.Params.params("", 3))).getList();
        assertEquals("w2", liked.get(0).getRingid());
        assertEquals(1, liked.get(0).getIslike());
        assertTrue(((DataEntity<?>) await(new GetUserLikeRingData(), GetUserLikeRingData.Params.params("", 2))).getList().isEmpty());
        await(new setSingleLikeData(), setSingleLikeData.params("w2", user.getMobile(), 0));
        assertEquals(likes, await(new GetRingInfo(), GetRingInfo.Params.params("w2")).getLikenum());
        assertTrue(((DataEntity<?>) await(new GetUserLikeRingData(), GetUserLikeRingData.Params.params("", 3))).getList().isEmpty());

        // Exactly one message comes back for this user and time stamp.
        List<MsgEntity> messages = await(new GetMsgData(), GetMsgData.Params.params("-1", "-1", "1533002481021", user.getUid())).getList();
        assertEquals(1, messages.size());
        assertEquals("欢迎来到星河音乐", messages.get(0).getTitle());
    }

    @Test
    public void ringBackTonesNeedAPaidNumber() throws Throwable {
        String phone = "18911110003";
        signIn(phone);
        WebJsAPI webJs = WebJsAPI.getInstance(null);
        // Before payment, the state check leaves both flags off and setting a tone returns 0.
        await(new CheckUserState(), CheckUserState.Params.params(phone, 0, webJs));
        assertFalse(UserManager.getInstance().isCrbt());
        assertFalse(UserManager.getInstance().isVIP());
        assertEquals(0, await(new SetCRBT(), SetCRBT.Params.params(phone, "r1", 12)).getRes());

        // Billing.pay marks the number as paid on the test server, and the next check turns both
        // flags on.
        Billing.pay(phone);
        await(new CheckUserState(), CheckUserState.Params.params(phone, 2, webJs));
        assertTrue(UserManager.getInstance().isCrbt());
        assertTrue(UserManager.getInstance().isVIP());
        assertEquals(1, await(new SetCRBT(), SetCRBT.Params.params(phone, "r1", 12)).getRes());
        assertEquals(1, await(new SetCRBT(), SetCRBT.Params.params(phone, "r2", 12)).getRes());
        // Both tones are listed, with r2 second, in the order they were set.
        RingListDataEntity tones = await(new GetCrbtList(), GetCrbtList.Params.params(0));
        assertEquals(2, tones.getList_count());
        assertEquals("r2", tones.getList().get(1).getRingid());

        await(new DeleteCrbtSetting(), DeleteCrbtSetting.Params.params(phone, "r2"));
        tones = await(new GetCrbtList(), GetCrbtList.Params.params(0));
        assertEquals(1, tones.getList().size());
        assertEquals("r1", tones.getList().get(0).getRingid());
        // Deleting r2 a second time is refused with the server's message.
        assertRefused(new DeleteCrbtSetting(), DeleteCrbtSetting.Params.params(phone, "r2"), "该铃音不在您的铃音库中");
    }

    @Test
    public void aChinaMobileNumbersTonesGoThroughTheSdkBySpringId() throws Throwable {
        String phone = "13811110005";
        signIn(phone);
        Billing.pay(phone);
        // onReady is called first; each run then stays pending until answerLastSdkCall answers it.
        TestHost.sdkBridge().onReady();
        TestHost.Pending<Object> state = TestHost.run(new CheckUserState(), CheckUserState.Params.params(phone, 2, WebJsAPI.getInstance(null)));
        TestHost.answerLastSdkCall();
        state.get();
        assertTrue(UserManager.getInstance().isCrbt());
        // These SDK ids are set one after another, and the list later returns them as r1 and r2 in
        // that order.
        for (String spring : new String[]{"600901000001", "600901000002"}) {
            TestHost.Pending<ResultEntity> set = TestHost.run(new SetCRBT(), SetCRBT.Params.params(phone, spring, 12));
            TestHost.answerLastSdkCall();
            assertEquals(1, set.get().getRes());
        }
        TestHost.Pending<RingListDataEntity> tones = TestHost.run(new GetCrbtList(), GetCrbtList.Params.params(2));
        TestHost.answerLastSdkCall();
        assertEquals("r1", tones.get().getList().get(0).getRingid());
        assertEquals("r2", tones.get().getList().get(1).getRingid());
    }

    @Test
    public void aWrittenOffAccountIsGone() throws Throwable {
        UserEntity user = signIn("18911110004");
        // After the account is removed, a login by its uid fails with an IOException. Signing in
        // by phone again registers a new user with a different uid.
        assertEquals(1, await(new RequestUnsubscribe(), RequestUnsubscribe.Params.params(user.getUid(), 1)).getRes());
        try {
            await(new Login(), Login.Params.params(Login.TYPE_UID, user.getUid(), 1, ""));
            fail();
        } catch (IOException expected) {
        }
        UserEntity again = signIn("18911110004");
        assertEquals("1", again.isnew);
        assertFalse(user.getUid().equals(again.getUid()));
    }
}
