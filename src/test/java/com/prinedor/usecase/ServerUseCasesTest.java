/*
 * Checks use cases against TestHost's test server, which is started before each test. They cover
 * paged and filtered ring lists, rank and class lists and the home page, phone and device login,
 * play URLs from the server and from the SDK bridge, opening ring-back tones and setting the
 * default tone. Calls through the SDK bridge need onReady first, start with TestHost.run and
 * finish only when answerLastSdkCall replies. assertWebJsError reads the error such a reply
 * produces.
 */
package com.prinedor.usecase;

import static com.prinedor.TestHost.await;
import static com.prinedor.TestHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.prinedor.TestHost;
import com.prinedor.data.entity.DataEntity;
import com.prinedor.data.entity.FileUrlEntity;
import com.prinedor.data.entity.PartEntity;
import com.prinedor.data.entity.ResponseEntity;
import com.prinedor.data.entity.ResultEntity;
import com.prinedor.data.entity.RingEntity;
import com.prinedor.data.entity.RingListDataEntity;
import com.prinedor.data.entity.UserEntity;
import com.prinedor.data.repository.DataRepository;
import com.prinedor.exception.WebJsResponseException;
import com.prinedor.manager.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.Billing;

@RunWith(RobolectricTestRunner.class)
public class ServerUseCasesTest {

    @Before
    public void startServer() throws Exception {
        TestHost.startServer();
    }

    @Test
    public void partRingsComePageByPage() throws Throwable {
        // The second page starts at the first page's count, 5, so it begins with r6 and shares no
        // ring with the first.
        RingListDataEntity first = await(new GetRingListData(), GetRingListData.Params.params("1132", 0, 5));
        RingListDataEntity second = await(new GetRingListData(), GetRingListData.Params.params("1132", first.getList_count(), 5));
        assertEquals(5, first.getList_count());
        assertEquals(first.getList().size(), first.getList_count());
        List<String> ids = new ArrayList<>();
        for (RingEntity ring : first.getList()) {
            ids.add(ring.getRingid());
        }
        for (RingEntity ring : second.getList()) {
            assertFalse(ids.contains(ring.getRingid()));
        }
        assertEquals("r6", second.getList().get(0).getRingid());
        // The extra argument filters part -5, leaving three rings within a page of up to ten.
        RingListDataEntity filtered = await(new GetRingListData(), GetRingListData.Params.params("-5", 0, 10, "5002"));
        assertEquals(3, filtered.getList_count());
    }

    @Test
    public void partListsAndTheHomePage() throws Throwable {
        final DataEntity<PartEntity> ranks = await(new GetPartListData(), GetPartListData.Params.params(GetPartListData.TYPE_RANK, 0, 0, 20, 1));
        // Ring lists of the rank parts arrive after the part list itself, so the test waits until
        // no part has a null list.
        idleUntil(() -> {
            for (PartEntity part : ranks.getList()) {
                if (part.getRingEntities() == null) {
                    return false;
                }
            }
            return true;
        });
        // The first rank part is 1132 with three rings; the seventh part has two.
        assertEquals("1132", ranks.getList().get(0).getPid());
        assertEquals(3, ranks.getList().get(0).getRingEntities().size());
        assertEquals(2, ranks.getList().get(6).getRingEntities().size());

        DataEntity<PartEntity> classes = await(new GetPartListData(), GetPartListData.Params.params(GetPartListData.TYPE_CLASSS, 0, 0, 20, 1));
        assertEquals("流行", classes.getList().get(0).getTitle());
        // Class parts come with no ring lists. The home page lists as many class infos as there
        // are rank parts.
        assertEquals(null, classes.getList().get(0).getRingEntities());
        assertEquals(ranks.getList().size(), await(new GetHomePageData(), null).getClassInfos().size());
    }

    @Test
    public void loginCreatesAUserAndReturnsItAgain() throws Throwable {
        final UserEntity first = await(new Login(), Login.Params.params(Login.TYPE_PHONE, "13912345678", Login.AUTO_REGISTER, ""));
        UserEntity again = await(new Login(), Login.Params.params(Login.TYPE_PHONE, "13912345678", Login.AUTO_REGISTER, ""));
        UserEntity device = await(new Login(), Login.Params.params("device-1"));
        // The first login registers the number and the second finds it again with the same uid; a
        // device login gets a different uid.
        assertEquals("1", first.isnew);
        assertEquals("0", again.isnew);
        assertEquals(first.getUid(), again.getUid());
        assertEquals("13912345678", again.getMobile());
        assertNotEquals(first.getUid(), device.getUid());
        // The pay type reaches 1 only after the looper runs, so it is awaited rather than asserted
        // at once.
        idleUntil(() -> first.getPayType() == 1);
    }

    @Test
    public void playUrlFromTheServerAndFromTheSdk() throws Throwable {
        // With a third argument of 1, the URL comes from the server as the base URL plus
        // media/ring/<id>.wav; an unknown id fails with an IOException.
        DataEntity<FileUrlEntity> server = await(new GetFileUrlList(), GetFileUrlList.Params.params(1, "r3", "1"));
        assertEquals(1, server.getList().size());
        assertEquals(DataRepository.getBaseUrl() + "media/ring/r3.wav", server.getList().get(0).getUrl());
        try {
            await(new GetFileUrlList(), GetFileUrlList.Params.params(1, "unknown", "1"));
            fail();
        } catch (java.io.IOException expected) {
        }

        TestHost.sdkBridge().onReady();
        // Without the third argument the call goes through the SDK bridge and stays pending until
        // answered, yet it gives the same form of URL.
        TestHost.Pending<DataEntity<FileUrlEntity>> sdk = TestHost.run(new GetFileUrlList(), GetFileUrlList.Params.params(1, "r4"));
        TestHost.answerLastSdkCall();
        assertEquals(1, sdk.get().getList().size());
        assertEquals(DataRepository.getBaseUrl() + "media/ring/r4.wav", sdk.get().getList().get(0).getUrl());

        TestHost.Pending<DataEntity<FileUrlEntity>> loading = TestHost.run(new GetFileUrlList(), GetFileUrlList.Params.params(1, "r4", "3"));
        // An SDK reply with code -1 becomes a WebJsResponseException with code -1 and message
        // WEBVIEW_LOADING.
        TestHost.answerLastSdkCall("{\"code\":-1}");
        assertWebJsError(loading, -1, "WEBVIEW_LOADING");
    }

    @Test
    public void openingCrbtIsUnpaidAndTheSdkAnswerBecomesTheCrbtState() throws Throwable {
        ResponseEntity telecom = (ResponseEntity) await(new OpenCrbt(), OpenCrbt.Params.params("18912345678", "r1", OpenCrbt.TYPE_OPEN_CRBT, 0));
        // An unpaid number is not opened. After Billing.pay another number is opened, with code 1.
        assertNotEquals(1, telecom.getCode());
        Billing.pay("18612345678");
        ResponseEntity paidUnicom = (ResponseEntity) await(new OpenCrbt(), OpenCrbt.Params.params("18612345678", "r1", OpenCrbt.TYPE_OPEN_CRBT, 0));
        assertEquals(1, paidUnicom.getCode());

        TestHost.sdkBridge().onReady();
        // Through the SDK an unpaid number still gets a reply, but the stored state stays at 0 and
        // isCrbt is false.
        TestHost.Pending<Object> mobile = TestHost.run(new OpenCrbt(), OpenCrbt.Params.params("13812345678", "r1", OpenCrbt.TYPE_OPEN_CRBT, 0));
        TestHost.answerLastSdkCall();
        assertNotNull(mobile.get());
        assertEquals("0", UserManager.getInstance().getCrbtStateEntity().getIscrbt());
        assertFalse(UserManager.getInstance().isCrbt());

        Billing.pay("13812345679");
        // A paid number's SDK reply sets the stored state, so isCrbt becomes true.
        TestHost.Pending<Object> paid = TestHost.run(new OpenCrbt(), OpenCrbt.Params.params("13812345679", "r1", OpenCrbt.TYPE_OPEN_CRBT, 0));
        TestHost.answerLastSdkCall();
        paid.get();
        assertTrue(UserManager.getInstance().isCrbt());
    }

    @Test
    public void settingTheDefaultToneThroughTheSdk() throws Throwable {
        TestHost.sdkBridge().onReady();
        UserEntity user = new UserEntity();
        user.setMobile("13812345670");
        // The use case takes the number from the user stored in UserManager. Before payment the
        // SDK refuses with code 0 and the server's message.
        UserManager.getInstance().setUserEntity(user);
        TestHost.Pending<ResultEntity> refused = TestHost.run(new MobSetDufRing(), MobSetDufRing.Params.params("r2"));
        TestHost.answerLastSdkCall();
        assertWebJsError(refused, 0, "彩铃功能未开通");

        Billing.pay("13812345670");
        // Opening the tone after payment is answered first, so the next default-tone call succeeds
        // with res 1.
        TestHost.run(new OpenCrbt(), OpenCrbt.Params.params("13812345670", "r2", OpenCrbt.TYPE_OPEN_CRBT, 0));
        TestHost.answerLastSdkCall();
        TestHost.Pending<ResultEntity> set = TestHost.run(new MobSetDufRing(), MobSetDufRing.Params.params("r2"));
        TestHost.answerLastSdkCall();
        assertEquals(1, set.get().getRes());
    }

    /**
     * Passes only when the pending call fails with a WebJsResponseException of this code and
     * message; success fails the test.
     */
    private static void assertWebJsError(TestHost.Pending<?> pending, int code, String message) throws Throwable {
        try {
            pending.get();
            fail();
        } catch (WebJsResponseException e) {
            assertEquals(code, e.getCode());
            assertEquals(message, e.getMessage());
        }
    }
}
