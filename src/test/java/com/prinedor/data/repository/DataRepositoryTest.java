package com.prinedor.data.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.prinedor.data.entity.PartEntity;
import com.prinedor.data.entity.ResponseEntity;
import com.prinedor.data.entity.RingEntity;
import com.prinedor.data.entity.RingListDataEntity;
import com.prinedor.data.entity.UserEntity;

import org.junit.BeforeClass;
import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

public class DataRepositoryTest {

    private static DataRepository repo;

    @BeforeClass
    public static void startServer() throws Exception {
        DataRepository.setBaseUrl(StubServer.start(0));
        repo = DataRepository.getInstance();
    }

    @Test
    public void partRingsComePageByPage() {
        List<String> ids = new ArrayList<>();
        int start = 0;
        RingListDataEntity page;
        do {
            page = repo.getRingList("1132", start, 5, "").blockingFirst();
            assertEquals(page.getList().size(), page.getList_count());
            for (RingEntity ring : page.getList()) {
                assertTrue("repeated " + ring.getRingid(), !ids.contains(ring.getRingid()));
                ids.add(ring.getRingid());
            }
            start += page.getList_count();
        } while (page.getList_count() == 5);
        assertEquals(12, ids.size());
        assertEquals("r6", ids.get(5));

        RingListDataEntity wallpapers = repo.getRingList("-5", 0, 5, "5002").blockingFirst();
        assertEquals(3, wallpapers.getList_count());
        assertEquals(3, wallpapers.getList().get(0).getType());
        assertTrue(wallpapers.getList().get(0).getPlayurl().startsWith(DataRepository.getBaseUrl() + "media/video/"));
    }

    @Test
    public void partListOfAType() {
        List<PartEntity> ranks = repo.getPartList(2, 0, 0, 20, 1).blockingFirst().getList();
        assertEquals(8, ranks.size());
        assertEquals("1132", ranks.get(0).getPid());
        assertEquals("流行", repo.getPartList(3, 0, 0, 20, 1).blockingFirst().getList().get(0).getTitle());
        assertEquals(1, repo.getPartList(20, 1, 1, 20, 1).blockingFirst().getList().size());
    }

    @Test
    public void loginCreatesUserThenReturnsIt() {
        UserEntity first = repo.requestLogin("2", "13912345678", 1, "").blockingFirst();
        UserEntity again = repo.requestLogin("2", "13912345678", 1, "").blockingFirst();
        UserEntity other = repo.requestLogin("1", "device-1", 1, "").blockingFirst();
        assertEquals("1", first.isnew);
        assertEquals("0", again.isnew);
        assertEquals(first.getUid(), again.getUid());
        assertEquals("13912345678", again.getMobile());
        assertNotEquals(first.getUid(), other.getUid());
        assertEquals(1, repo.getThirdPartyGoodList().blockingFirst().getList().size());
    }

    @Test
    public void openCrbtIsUnpaidUnlessTheTestPays() {
        ResponseEntity unpaid = repo.openCrbt("18912345678", "r1", 1, 0).blockingFirst();
        assertNotEquals(1, unpaid.getCode());
        StubServer.setPaidForTest("18912345678");
        assertEquals(1, repo.openCrbt("18912345678", "r1", 1, 0).blockingFirst().getCode());
        assertNotEquals(1, repo.openCrbt("18912345679", "r1", 1, 0).blockingFirst().getCode());
    }

    @Test
    public void fileUrlAndLogs() {
        String url = repo.getFileUrlList("r3", 1).blockingFirst().getList().get(0).getUrl();
        assertEquals(DataRepository.getBaseUrl() + "media/ring/r3.wav", url);
        repo.getFileUrlList("nothing", 1).test().assertError(IOException.class);
        assertEquals(1, repo.reportLog("doSetRing|设铃页").blockingFirst().getCode());
        assertTrue(StubServer.logs().contains("doSetRing|设铃页"));
    }
}
