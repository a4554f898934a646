/*
 * Robolectric tests of the wallpaper screens. A test subclass of BaseLoadDataFragment checks three
 * things: a failed first load can be retried from the error page, the grid adds only the new tail
 * of a grown list, and a pull reaches the fragment's onRefresh. Other tests check the live
 * wallpaper service's metadata and settings screen, drive WallPaperPageFragment against the test
 * server that TestHost starts, and open the manager activity over rows written straight into the
 * RingEntity table. Pull handlers are read from PtrFrameLayout's private mPtrHandler field by
 * reflection.
 */
package com.prinedor.ui.fragment;

import static com.prinedor.TestHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinedor.R;
import com.prinedor.TestHost;
import com.prinedor.data.db.dao.RingEntityDao;
import com.prinedor.data.entity.RingEntity;
import com.prinedor.manager.DBManager;
import com.prinedor.service.VideoWallpaper;
import com.prinedor.ui.activity.WallPaperDetailActivity;
import com.prinedor.ui.activity.WallPaperMangerActivity;
import com.prinedor.ui.activity.WallpaperSettingActivity;
import com.prinedor.ui.view.listview.BaseRecyclerView;
import com.prinedor.ui.view.listview.WallPaperRecyclerView;
import com.prinedor.ui.widget.PageContainer;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    /** A feed as WallPaperPageFragment makes it; its first load fails, and it overrides onRefresh. */
    public static class Feed extends BaseLoadDataFragment {
        /**
         * Log of initData and onRefresh calls in order. Its size also decides which page initData
         * shows, so only those two methods may add entries.
         */
        final List<String> calls = new ArrayList<>();
        WallPaperRecyclerView grid;
        PtrClassicFrameLayout frame;

        @Override
        protected View createView() {
            // Builds the content in code: a two-column WallPaperRecyclerView inside a
            // pull-to-refresh frame, and that frame becomes the fragment's content view.
            grid = new WallPaperRecyclerView(getContext());
            grid.setLayoutManager(new GridLayoutManager(getContext(), 2));
            frame = new PtrClassicFrameLayout(getContext()) {
                {
                    addView(grid);
                    // Called by hand because the frame is built in code, not inflated from XML; it
                    // lets the frame take up the grid as its content, as it would after inflation.
                    onFinishInflate();
                }
            };
            initRefreshLayout(frame, null);
            return frame;
        }

        @Override
        protected void initData() {
            calls.add("initData");
            // The first call finds one entry and shows the error page. The retry makes the size
            // two and shows the success page, so the two calls give ERROR then SUCCESS.
            showPageByState(calls.size() == 1 ? PageContainer.PageState.ERROR : PageContainer.PageState.SUCCESS);
        }

        @Override
        protected void showSuccessPage() {
        }

        @Override
        protected void onRefresh(PtrFrameLayout frame) {
            // Recorded before delegating, so the test can see that the pull arrived here while
            // super still runs the base refresh.
            calls.add("onRefresh");
            super.onRefresh(frame);
        }
    }

    /**
     * Builds one RingEntity per name, in the given order, with only the name set; no names give an
     * empty list.
     */
    private static List<RingEntity> rings(String... names) {
        List<RingEntity> list = new ArrayList<>();
        for (String name : names) {
            RingEntity ring = new RingEntity();
            ring.setName(name);
            list.add(ring);
        }
        return list;
    }

    @Test
    public void feedRetriesFromTheErrorPageAddsOnlyNewItemsOfTheGrownListAndRefreshesOnAPull() throws Exception {
        // A bare FragmentActivity hosts the fragment, and commitNow runs view creation and the
        // first initData before returning.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Feed feed = new Feed();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        // The first load ended on the error page, so the pull frame is hidden. The PageContainer's
        // second child is that error page, and tapping it runs initData again.
        assertEquals(View.GONE, feed.frame.getVisibility());
        ((PageContainer) feed.getView()).getChildAt(1).performClick();
        // Exactly two loads and no refresh: the retry went through initData, and its success page
        // shows the frame.
        assertEquals(Arrays.asList("initData", "initData"), feed.calls);
        assertEquals(View.VISIBLE, feed.frame.getVisibility());

        // WallpaperPresenter gives each further page as the whole list loaded so far.
        final List<Object> clicked = new ArrayList<>();
        // Records name@position, so the assertion checks both the bound data and the position the
        // click reports.
        feed.grid.setOnItemOnClickListener(new BaseRecyclerView.OnItemOnClickListener() {
            @Override
            public void OnItemClick(Object data, int position) {
                clicked.add(((RingEntity) data).getName() + "@" + position);
            }
        });
        feed.grid.setData(rings("a", "b"));
        // With a and b bound, the grown list of four gives four rows, not six, and d lands at
        // position 3, so only c and d are appended.
        feed.grid.updateData(rings("a", "b", "c", "d"));
        // Lets the posted adapter changes and layout run, so view holders exist for the lookups
        // below.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, feed.grid.getAdapter().getItemCount());
        View item = feed.grid.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("d", ((TextView) item.findViewById(R.id.tv_wallpaper_name)).getText().toString());
        // Clicking the fourth row reports d at position 3 and nothing else.
        item.performClick();
        assertEquals(Arrays.asList("d@3"), clicked);

        // A pull reaches the onRefresh of a fragment that overrides it instead of onRefreshBegin.
        Field field = PtrFrameLayout.class.getDeclaredField("mPtrHandler");
        // The handler is a private field of PtrFrameLayout, so it is read by reflection.
        field.setAccessible(true);
        PtrHandler handler = (PtrHandler) field.get(feed.frame);
        // With the grid at its top, the handler allows a refresh.
        assertTrue(handler.checkCanDoRefresh(feed.frame, feed.grid, feed.frame.getHeaderView()));
        // Calling onRefreshBegin directly plays the end of a pull. The third logged call must be
        // onRefresh, so the handler routes to the fragment's overridable method.
        handler.onRefreshBegin(feed.frame);
        assertEquals("onRefresh", feed.calls.get(2));
    }

    @Test
    public void theLiveWallpapersSettingsScreenIsReachableFromItsXml() throws Exception {
        // Looks up the wallpaper services this app declares, with their meta-data, which the
        // WallpaperInfo below needs; exactly one must exist.
        Application app = RuntimeEnvironment.getApplication();
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(app.getPackageName()), PackageManager.GET_META_DATA);
        assertEquals(1, services.size());
        // WallpaperInfo reads the service's wallpaper XML through that meta-data. The XML must
        // name VideoWallpaper as the service and WallpaperSettingActivity as the settings screen.
        WallpaperInfo info = new WallpaperInfo(app, services.get(0));
        assertEquals(VideoWallpaper.class.getName(), info.getServiceName());
        assertEquals(WallpaperSettingActivity.class.getName(), info.getSettingsActivity());
        Intent settings = new Intent().setComponent(new ComponentName(info.getPackageName(), info.getSettingsActivity()));
        // The settings component named in the XML has to resolve to a declared activity, or the
        // system could not open it.
        assertNotNull(app.getPackageManager().resolveActivity(settings, 0));
        // Starting the screen from that same intent and finding the numberOfCircles preference
        // shows that its preference XML loaded.
        WallpaperSettingActivity screen = Robolectric.buildActivity(WallpaperSettingActivity.class, settings).setup().get();
        assertNotNull(screen.getPreferenceScreen().findPreference("numberOfCircles"));

        // Setting the wallpaper opens the system's live-wallpaper picker at it.
        VideoWallpaper.setToWallPaper(app);
        // Robolectric records started activities instead of launching them, and the next one
        // recorded is the picker.
        Intent picker = shadowOf(app).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        // The picker is pointed at this app's VideoWallpaper component.
        assertEquals(new ComponentName(app, VideoWallpaper.class),
                picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    /**
     * Reads the text of one view inside the row bound at the given position. The row must already
     * be laid out, since findViewHolderForAdapterPosition returns null otherwise.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void feedPagesRefreshesAndOpensTheDetail() throws Exception {
        // The feed loads its pages from the local test server, which must be running before the
        // fragment is added.
        TestHost.startServer();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WallPaperPageFragment feed = new WallPaperPageFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        WallPaperRecyclerView grid = activity.findViewById(R.id.rl_test);
        // A page is five wallpapers; the load-more footer follows them.
        idleUntil(() -> grid.getAdapter().getItemCount() == 6);
        // Five items plus the footer make six rows; the first item's name comes from the server's
        // first page.
        assertEquals("雪山日出", text(grid, 0, R.id.tv_wallpaper_name));
        // Scrolling to the footer at position 5 makes it ask for the next page, and idleFor gives
        // the smooth scroll time to run.
        grid.smoothScrollToPosition(5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Seven rows means the second page added one item at position 5, ahead of the footer,
        // which is now at 6.
        idleUntil(() -> grid.getAdapter().getItemCount() == 7);
        assertEquals("星际旅行", text(grid, 5, R.id.tv_wallpaper_name));
        // Down to the end again: the next page is empty, and the footer ends.
        grid.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        grid.smoothScrollToPosition(6);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The footer at position 6 then shows its end text instead of loading.
        idleUntil(() -> "没有更多了".equals(text(grid, 6, R.id.tv_load_more)));

        // In the fragment's layout, the pull frame sits three levels above the grid.
        PtrFrameLayout frame = (PtrFrameLayout) grid.getParent().getParent().getParent();
        // A refresh reloads the first page in place of everything loaded, so the count drops from
        // seven back to six.
        frame.autoRefresh(true, 0);
        idleUntil(() -> grid.getAdapter().getItemCount() == 6);
        // A tap on the third item opens WallPaperDetailActivity, with the tapped position as its
        // position extra.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallPaperDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("position", -1));

        // A page with no items still lets a pull reload.
        feed.LoadDataCompile(new ArrayList<>());
        // Delivers an empty page. After the looper runs, the handler must still allow a pull on
        // the empty content.
        shadowOf(Looper.getMainLooper()).idle();
        Field handler = PtrFrameLayout.class.getDeclaredField("mPtrHandler");
        handler.setAccessible(true);
        assertTrue(((PtrHandler) handler.get(frame)).checkCanDoRefresh(frame, frame.getContentView(), frame.getHeaderView()));
    }

    @Test
    public void managerTabsListSavedWallpapersAndVideoRingsNewestFirstAndOpenTheDetailLocally() throws Exception {
        // Clears the table so only the four rows below exist; it is cleared again at the end.
        RingEntityDao dao = DBManager.getInstance().getDaoSession(false).getRingEntityDao();
        dao.deleteAll();
        // Ids starting with w are saved wallpapers and ids starting with v are video rings, each
        // row flagged for one kind only. Within each kind the row inserted second, w2 or v2, is
        // the newer.
        for (String id : new String[]{"w1", "v1", "w2", "v2"}) {
            RingEntity ring = rings(id).get(0);
            ring.setRingid(id);
            ring.setIswallpaper(id.startsWith("w") ? 1 : 0);
            ring.setIsvideoring(id.startsWith("v") ? 1 : 0);
            dao.insert(ring);
        }
        // Setup creates the activity's tab fragments, which read the table; the fragment list is
        // indexed by tab.
        WallPaperMangerActivity activity = Robolectric.buildActivity(WallPaperMangerActivity.class).setup().get();
        // Expected names per tab, newest first: the wallpaper tab, then the video ring tab.
        String[][] names = {{"w2", "w1"}, {"v2", "v1"}};
        Field handler = PtrFrameLayout.class.getDeclaredField("mPtrHandler");
        handler.setAccessible(true);
        for (int tab = 0; tab < 2; tab++) {
            // The tab's PageContainer holds the loading and error pages, then the grid.
            ViewGroup page = (ViewGroup) activity.getSupportFragmentManager().getFragments().get(tab).getView();
            // Index 2 skips the loading and error pages; two rows and no footer are expected.
            RecyclerView grid = (RecyclerView) page.getChildAt(2);
            assertEquals(2, grid.getAdapter().getItemCount());
            assertEquals(names[tab][0], text(grid, 0, R.id.tv_wallpaper_name));
            assertEquals(names[tab][1], text(grid, 1, R.id.tv_wallpaper_name));
            // The older one, at position 1, opens the detail there, in local mode (no pull to refresh).
            grid.findViewHolderForAdapterPosition(1).itemView.performClick();
            // The detail intent carries the tapped position and a loadType of tab + 2: 2 for the
            // wallpaper tab, 3 for the video ring tab.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(1, intent.getIntExtra("position", -1));
            assertEquals(tab + 2, intent.getIntExtra("loadType", -1));
            // Building the detail from that intent must show the same entity at the same position.
            WallPaperDetailActivity detail = Robolectric.buildActivity(WallPaperDetailActivity.class, intent).setup().get();
            RecyclerView pages = detail.findViewById(R.id.recyclerView);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(names[tab][1], text(pages, 1, R.id.tv_video_detail_title));
            // Here the pull frame is two levels above the pages list, and its handler refuses a
            // refresh because local mode has no pull to refresh.
            PtrFrameLayout frame = (PtrFrameLayout) pages.getParent().getParent();
            assertFalse(((PtrHandler) handler.get(frame)).checkCanDoRefresh(frame, frame.getContentView(), frame.getHeaderView()));
        }
        // Leaves the table empty for later tests.
        dao.deleteAll();
    }
}
