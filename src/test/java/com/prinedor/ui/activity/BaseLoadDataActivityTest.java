/*
 * Checks the hooks of BaseLoadDataActivity through the Screen subclass. Setup calls getIntentData,
 * createContentView and loadData in that order. The PageContainer error page hides the content,
 * and a tap on it loads again. The pull-to-refresh handler asks canPullRefresh before a pull and
 * calls onPullRefresh when one starts. Screen appends each hook call to calls, so the test asserts
 * both order and count from that one list.
 */
package com.prinedor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.prinedor.R;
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

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseLoadDataActivityTest {

    /** Uses the other names of the hooks, as the app's screens do. */
    public static class Screen extends BaseLoadDataActivity {
        /**
         * Shared record of hook calls; loadData also reads its size to pick the page state.
         */
        final List<String> calls = new ArrayList<>();
        Frame frame;
        boolean allowPull;

        @Override
        protected void getIntentData() {
            calls.add("getIntentData " + getIntent().getStringExtra("title"));
        }

        @Override
        protected View createContentView() {
            calls.add("createContentView");
            frame = new Frame(this);
            // Attaches the pull-refresh handler to the frame; the test later reads that handler
            // back by reflection.
            initPullRefresh(frame, null);
            return frame;
        }

        @Override
        protected void loadData() {
            calls.add("loadData");
            tvTitle.setText(getIntent().getStringExtra("title"));
            // On the first load calls holds three entries, so the error page shows. The retry
            // makes four, which shows the content.
            showPageByState(calls.size() < 4 ? PageContainer.PageState.ERROR : PageContainer.PageState.SUCCESS);
        }

        @Override
        protected boolean canPullRefresh(PtrFrameLayout frame, View content, View header, CustomPtrHandler ptrHandler) {
            // A pull needs both the test's flag and the base class's own check.
            return allowPull && super.canPullRefresh(frame, content, header, ptrHandler);
        }

        @Override
        protected void onPullRefresh(PtrFrameLayout frame) {
            calls.add("onPullRefresh");
            // Calls the base handler; the test expects the refresh to have ended within one second
            // of idle time.
            super.onPullRefresh(frame);
        }
    }

    /** A classic frame with a content view, as inflating one from XML gives. */
    static class Frame extends PtrClassicFrameLayout {
        Frame(Context context) {
            super(context);
            addView(new View(context));
            // Called by hand because the frame is not inflated from XML; it lets the frame take up
            // the added child as its content view.
            onFinishInflate();
        }
    }

    @Test
    public void readsIntentThenMakesContentThenLoadsAndRetriesFromTheErrorPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Screen.class).putExtra("title", "评论列表");
        Screen screen = Robolectric.buildActivity(Screen.class, intent).setup().get();
        assertEquals(Arrays.asList("getIntentData 评论列表", "createContentView", "loadData"), screen.calls);
        assertEquals("评论列表", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        // titleLeftView and backButton refer to the same view, the one with id iv_left.
        assertTrue(screen.titleLeftView == screen.backButton && screen.ivLeft == screen.findViewById(R.id.iv_left));

        // The error page hides the content; a tap on it retries, which loads the data again.
        PageContainer container = screen.findViewById(R.id.page_container);
        // Child 1 of the page container is the error page.
        View error = container.getChildAt(1);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, screen.frame.getVisibility());
        error.performClick();
        assertEquals("loadData", screen.calls.get(3));
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, screen.frame.getVisibility());

        // A pull may start only when the screen allows it; a started refresh reaches onPullRefresh.
        Field field = PtrFrameLayout.class.getDeclaredField("mPtrHandler");
        field.setAccessible(true);
        PtrHandler handler = (PtrHandler) field.get(screen.frame);
        assertFalse(handler.checkCanDoRefresh(screen.frame, screen.frame.getContentView(), screen.frame.getHeaderView()));
        screen.allowPull = true;
        assertTrue(handler.checkCanDoRefresh(screen.frame, screen.frame.getContentView(), screen.frame.getHeaderView()));
        // Starting a refresh calls the handler at once, adding onPullRefresh as the fifth entry.
        screen.frame.autoRefresh(true);
        assertEquals("onPullRefresh", screen.calls.get(4));
        // Runs the main looper for one second so the delayed end of the refresh takes place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(screen.frame.isRefreshing());
    }
}
