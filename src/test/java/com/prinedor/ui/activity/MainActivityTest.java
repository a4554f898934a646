/*
 * Robolectric tests of MainActivity's home, rank, video and wallpaper tab pages, and of the
 * screens they open, against the TestHost server. Before each test the server starts, every media
 * source gets a default MediaInfo, the user is signed out and a fresh activity is built. Helpers
 * walk the view tree: texts gathers the text of shown TextViews, waitFor idles until wanted texts
 * appear, and tap clicks a TextView with a given text through its clickable ancestor. Two more
 * helpers handle actions: started clicks a view and returns the recorded intent, and act runs an
 * action from a ring row's popup menu.
 */
package com.prinedor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prinedor.R;
import com.prinedor.TestHost;
import com.prinedor.data.cache.FileManager;
import com.google.gson.Gson;
import com.prinedor.data.entity.ActivityEntity;
import com.prinedor.data.entity.HomePage;
import com.prinedor.data.entity.PartEntity;
import com.prinedor.data.entity.RecommendPage;
import com.prinedor.data.repository.DataRepository;
import com.prinedor.dialog.BindingDialog;
import com.prinedor.iview.IRecommendView;
import com.prinedor.manager.RingManagerTest;
import com.prinedor.manager.UserManager;
import com.prinedor.player.PlayerManager;
import com.prinedor.usecase.Login;


import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        TestHost.startServer();
        // The player shadow needs MediaInfo for a data source, so every ring url gets an empty one
        // and playback can start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        UserManager.getInstance().setUserEntity(null);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Fragment order follows the tab bar: 0 home, 1 rank, 2 video, 3 wallpaper.
     */
    private View page(int index) {
        return activity.getSupportFragmentManager().getFragments().get(index).getView();
    }

    /**
     * Gathers depth-first in child order. A view under a hidden parent is not shown, so hidden
     * text is left out; this lets a test wait for the stop label to disappear.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.isShown() && view instanceof TextView && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    private static void waitFor(View view, String... texts) throws Exception {
        // containsAll ignores order and any extra texts on the page.
        TestHost.idleUntil(() -> texts(view).containsAll(Arrays.asList(texts)));
    }

    /** Taps the first shown TextView with the text, or the view around it that takes taps. */
    private static boolean tap(View view, String text) {
        if (view.isShown() && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            // Row labels often have no listener of their own, so the click climbs to the nearest
            // ancestor that has one.
            while (!view.hasOnClickListeners()) {
                view = (View) view.getParent();
            }
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tap(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private Intent started(View view) {
        view.performClick();
        // Robolectric records the start without launching the activity, so the intent is read from
        // the application's shadow.
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }

    /** Picks the action from the menu of the ring row's 更多. */
    private static void act(RecyclerView rings, int position, int action) {
        rings.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_ring_more).performClick();
        // Runs the menu item as if it had been chosen, without showing the menu.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(action, 0);
    }

    private RecyclerView rankRings() throws Exception {
        activity.findViewById(R.id.tv_tab_rank).performClick();
        RecyclerView rings = page(1).findViewById(R.id.lv_ring_list);
        // Waiting for three ring names makes sure rows 0 to 2 are bound before a test acts on
        // them.
        waitFor(rings, "清晨的风", "海边的夏天", "星河之下");
        return rings;
    }

    @Test
    public void rankRowsSetTheirRingsAsRingtoneAndAlarmEditOneAndAskToBindForACrbt() throws Exception {
        // Ringtone inserts go to the fake media provider, and each menu action makes an SDK call
        // that the test answers before waiting for the ringtone or alarm default.
        Robolectric.buildContentProvider(RingManagerTest.Media.class).create(MediaStore.AUTHORITY);
        TestHost.sdkBridge().onReady();
        RecyclerView rings = rankRings();
        act(rings, 0, R.id.action_set_ringtone);
        TestHost.answerLastSdkCall();
        TestHost.idleUntil(() -> RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE) != null);
        act(rings, 1, R.id.action_set_alarm);
        TestHost.answerLastSdkCall();
        TestHost.idleUntil(() -> RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_ALARM) != null);
        String music = FileManager.getInstance().getMusicPath();
        List<String> history = new ArrayList<>();
        // Both set rings are recorded in the history database under the music path, as
        // "<name>.mp3".
        Cursor cursor = activity.openOrCreateDatabase("ring_history.db", Context.MODE_PRIVATE, null).rawQuery("SELECT PATH FROM RING_HISTORY", null);
        while (cursor.moveToNext()) {
            history.add(cursor.getString(0));
        }
        assertTrue(history.containsAll(Arrays.asList(new File(music, "清晨的风.mp3").getPath(), new File(music, "海边的夏天.mp3").getPath())));

        act(rings, 2, R.id.action_edit_ring);
        TestHost.answerLastSdkCall();
        final Intent[] edit = new Intent[1];
        TestHost.idleUntil(() -> (edit[0] = shadowOf(activity).getNextStartedActivity()) != null);
        EditRingActivity editor = Robolectric.buildActivity(EditRingActivity.class, edit[0]).setup().get();
        ((EditText) editor.findViewById(R.id.et_start)).setText("0");
        ((EditText) editor.findViewById(R.id.et_end)).setText("1");
        editor.findViewById(R.id.btn_save).performClick();
        // Saving the 0 to 1 cut writes "星河之下_0_1.mp3". The default ringtone uri ends in that
        // path's 1-based position among the inserts; as the third insert, for example, it ends in
        // "3".
        String cut = new File(music, "星河之下_0_1.mp3").getPath();
        TestHost.idleUntil(() -> RingManagerTest.Media.paths.contains(cut));
        assertEquals(String.valueOf(RingManagerTest.Media.paths.lastIndexOf(cut) + 1),
                RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE).getLastPathSegment());

        // Setting a ring-back tone while signed out opens the binding dialog.
        act(rings, 0, R.id.action_set_crbt);
        assertTrue(ShadowDialog.getLatestDialog() instanceof BindingDialog);
    }

    @Test
    public void signedInRowsLikeARingAndAVideoIntoTheCollectionAndTheVideoPagePlaysAVideosRing() throws Throwable {
        RecyclerView rings = rankRings();
        act(rings, 0, R.id.action_like);
        // A like while signed out starts the login screen. After signing in, the same action gives
        // the liked toast.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        UserManager.getInstance().setUserEntity(TestHost.await(new Login(), Login.Params.params(Login.TYPE_PHONE, "13312340007", Login.AUTO_REGISTER, "")));
        act(rings, 0, R.id.action_like);
        TestHost.idleUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

        activity.findViewById(R.id.tv_tab_video).performClick();
        View video = page(2);
        waitFor(video, "城市夜景");
        // The first pager page is a RecyclerView, and its first row is the first video.
        View row = ((RecyclerView) ((ViewPager) video.findViewById(R.id.vp_video)).getChildAt(0)).getChildAt(0);
        row.findViewById(R.id.tv_video_ring).performClick();
        TestHost.idleUntil(() -> PlayerManager.getInstance().isPlaying());
        assertEquals("r3", PlayerManager.getInstance().getRingEntity().getRingid());
        TextView like = row.findViewById(R.id.tv_video_like);
        like.performClick();
        waitFor(like, "取消收藏");

        // The collection screen's two tabs show the liked ring and one video. After both are
        // unliked, each tab shows its empty view.
        CollectManagerActivity page = Robolectric.buildActivity(CollectManagerActivity.class).setup().get();
        assertEquals("清晨的风", ((TextView) ((ListView) MineScreensTest.tab(page, 0).findViewById(R.id.lv_ring)).getAdapter()
                .getView(0, null, null).findViewById(android.R.id.text1)).getText().toString());
        assertEquals(1, ((RecyclerView) MineScreensTest.tab(page, 1).findViewById(R.id.rl_video_list)).getAdapter().getItemCount());

        act(rings, 0, R.id.action_like);
        TestHost.idleUntil(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        like.performClick();
        waitFor(like, "收藏");
        CollectManagerActivity emptied = Robolectric.buildActivity(CollectManagerActivity.class).setup().get();
        for (int i = 0; i < 2; i++) {
            assertEquals(View.VISIBLE, MineScreensTest.tab(emptied, i).findViewById(R.id.ll_null).getVisibility());
        }
    }

    @Test
    public void homePageShowsBannersClassesAndAPagePerPartReloadsOnAPullAndOpensAClass() throws Exception {
        View home = page(0);
        waitFor(home, "夏日铃声节", "清晨的风");
        assertEquals(Arrays.asList("最热榜", "短信榜", "新歌榜", "抖音榜", "影视榜", "网络红歌榜", "欧美榜", "日韩榜"),
                texts(home.findViewById(R.id.tab_layout)));
        ViewPager pager = home.findViewById(R.id.view_pager);
        // Eight rank classes give eight pages, and tapping the third tab moves the pager to page
        // 2.
        assertEquals(8, pager.getAdapter().getCount());
        assertTrue(tap(home.findViewById(R.id.tab_layout), "新歌榜"));
        assertEquals(2, pager.getCurrentItem());
        waitFor(pager, "追光的人");
        assertEquals(MineActivity.class.getName(), started(home.findViewById(R.id.iv_use_info)).getComponent().getClassName());
        assertTrue(tap(home, "夏日铃声节"));
        Intent web = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.TYPE_ACTIVITY_ZYQ, web.getIntExtra("type", -1));
        // A banner tap starts the web screen with the ZYQ type and the banner's entity.
        assertEquals("夏日铃声节", web.<ActivityEntity>getParcelableExtra("data").getName());

        RecyclerView grid = home.findViewById(R.id.rl_rank_list);
        RecyclerView.Adapter before = grid.getAdapter();
        TestHost.pull(home.findViewById(R.id.ptr_frame));
        // A reload is detected by the grid getting a new adapter instance.
        TestHost.idleUntil(() -> grid.getAdapter() != before);

        // The grid leaves out 最热榜 and 短信榜: its first class is 新歌榜.
        assertEquals(6, grid.getAdapter().getItemCount());
        Intent intent = started(grid.getChildAt(0).findViewById(R.id.iv_rank));
        View detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get().getWindow().getDecorView();
        // The detail screen for the first grid class lists that class's rings up to the end
        // marker, and none of the rank list's rings.
        waitFor(detail, "新歌榜", "追光的人", "心跳节拍", "月光小镇", "Morning Road", "没有更多了");
        assertFalse(texts(detail).contains("清晨的风"));
    }

    @Test
    public void aPullAfterAFailedFirstLoadLoadsTheHomePage() throws Exception {
        // Nothing listens on port 1, so the first load fails; the server is started again before
        // the pull.
        DataRepository.setBaseUrl("http://127.0.0.1:1/");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestHost.startServer();
        TestHost.pull(page(0).findViewById(R.id.ptr_frame));
        waitFor(page(0), "夏日铃声节", "新歌榜");
    }

    @Test
    public void classGridsShowNoMoreClassesThanTheirSixIcons() throws Exception {
        List<PartEntity> parts = new ArrayList<>();
        // Seven classes are fed straight into both fragments, the home page as a RecommendPage and
        // the rank page as a HomePage. Each grid shows only 6 of them.
        for (int i = 0; i < 7; i++) {
            parts.add(new Gson().fromJson("{pid:'p" + i + "',title:'榜" + i + "'}", PartEntity.class));
        }
        RecommendPage recommend = new RecommendPage();
        recommend.setBannerlist(new ArrayList<>());
        recommend.setClassInfos(parts);
        HomePage home = new HomePage();
        home.setClassInfos(parts);
        activity.findViewById(R.id.tv_tab_rank).performClick();
        for (int i = 0; i < 2; i++) {
            RecyclerView grid = page(i).findViewById(R.id.rl_rank_list);
            // The grid must have its adapter before the fake data is delivered.
            TestHost.idleUntil(() -> grid.getAdapter() != null);
            ((IRecommendView) activity.getSupportFragmentManager().getFragments().get(i)).loadDataComplete(i == 0 ? recommend : home);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(6, grid.getAdapter().getItemCount());
        }
    }

    @Test
    public void rankPageShowsClassesAndRank1132PlaysARingLoadsMoreAndSearches() throws Exception {
        activity.findViewById(R.id.tv_tab_rank).performClick();
        View rank = page(1);
        waitFor(rank, "清晨的风", "海边的夏天");
        assertEquals(6, ((RecyclerView) rank.findViewById(R.id.rl_rank_list)).getAdapter().getItemCount());
        RecyclerView rings = rank.findViewById(R.id.lv_ring_list);
        // The first tap starts playback and shows the stop label, and a second tap stops it.
        assertTrue(tap(rings, "清晨的风"));
        waitFor(rings, "停止");
        TestHost.idleUntil(() -> PlayerManager.getInstance().isPlaying());
        assertTrue(tap(rings, "清晨的风"));
        TestHost.idleUntil(() -> !texts(rings).contains("停止"));
        // Scrolling near the end loads the next page, which gives 13 rings and the end marker.
        rings.scrollToPosition(12);
        waitFor(rings, "樱花小路", "没有更多了");
        assertEquals(13, rings.getAdapter().getItemCount());

        Intent intent = started(rank.findViewById(R.id.ll_search));
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        View screen = search.getWindow().getDecorView();
        ((EditText) search.findViewById(R.id.et_search)).setText("小猴");
        search.findViewById(R.id.tv_search).performClick();
        waitFor(screen, "快接电话呀", "叮咚来信");
        assertFalse(search.findViewById(R.id.tv_search_empty).isShown());
        ((EditText) search.findViewById(R.id.et_search)).setText("没有这首");
        search.findViewById(R.id.tv_search).performClick();
        waitFor(screen, "没有找到与“没有这首”相关的铃声");
        assertFalse(texts(screen).contains("快接电话呀"));
    }

    @Test
    public void tabBarSwitchesPagesAndTheVideoPageShowsATabPerCategoryAndItsVideos() throws Exception {
        int[] tabs = {R.id.tv_tab_home, R.id.tv_tab_rank, R.id.tv_tab_video, R.id.tv_tab_wallpaper};
        // The tabs are clicked from last to first, and after each click only that tab is selected
        // and only its page is shown.
        for (int tab = tabs.length - 1; tab >= 0; tab--) {
            activity.findViewById(tabs[tab]).performClick();
            for (int i = 0; i < tabs.length; i++) {
                assertEquals(i == tab, page(i).isShown());
                assertEquals(i == tab, activity.findViewById(tabs[i]).isSelected());
            }
        }
        activity.findViewById(R.id.tv_tab_video).performClick();
        View video = page(2);
        waitFor(video, "热门视频", "萌宠", "城市夜景");
        assertEquals(Arrays.asList("热门视频", "萌宠"), texts(video.findViewById(R.id.tab_layout)));
        ViewPager pager = video.findViewById(R.id.vp_video);
        // The first category page holds 4 videos, and tapping the second tab moves the pager to
        // page 1 and shows its videos.
        assertEquals(4, ((RecyclerView) pager.getChildAt(0)).getAdapter().getItemCount());
        assertTrue(tap(video.findViewById(R.id.tab_layout), "萌宠"));
        assertEquals(1, pager.getCurrentItem());
        waitFor(pager, "柴犬散步");
    }
}
