/*
 * Tests three widgets on a 360×640 dp xhdpi screen, which is 720×1280 px. They cover
 * ItemDecoration's offsets for first and later rows, SlidingMenu's pane widths and its snap after
 * a release, and ScreenAdapterUtils' scale factors in both orientations.
 */
package com.prinedor.ui.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.prinedor.util.ScreenAdapterUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WidgetsTest {

    @Test
    public void itemDecorationSpacesTheFirstItemOnBothSides() {
        RecyclerView parent = new RecyclerView(RuntimeEnvironment.getApplication());
        parent.setLayoutManager(new LinearLayoutManager(parent.getContext()));
        // Three fixed 100 px rows; the measure and layout below attach them so getChildAt finds
        // them.
        parent.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
                View item = new View(group.getContext());
                item.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
                return new RecyclerView.ViewHolder(item) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        parent.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 720, 1280);

        Rect first = new Rect();
        Rect later = new Rect();
        // With one spacing of 8, the first row gets 8 above and below and later rows only 8 below,
        // so neighbouring rows end up 8 apart.
        new ItemDecoration(8).getItemOffsets(first, parent.getChildAt(0), parent, null);
        new ItemDecoration(8).getItemOffsets(later, parent.getChildAt(1), parent, null);
        assertEquals(new Rect(0, 8, 0, 8), first);
        assertEquals(new Rect(0, 0, 0, 8), later);

        Rect sides = new Rect();
        // The four-argument form maps 1 and 2 to top and bottom and 3 and 4 to left and right,
        // giving Rect(3, 1, 4, 2).
        new ItemDecoration(1, 2, 3, 4).getItemOffsets(sides, parent.getChildAt(1), parent, null);
        assertEquals(new Rect(3, 1, 4, 2), sides);
    }

    @Test
    public void slidingMenuSizesItsPanesAndSnapsOnRelease() {
        SlidingMenu menu = new SlidingMenu(RuntimeEnvironment.getApplication(), null);
        LinearLayout panes = new LinearLayout(menu.getContext());
        // Both panes start at zero width; the menu sets their widths during measure.
        panes.addView(new View(menu.getContext()), new LinearLayout.LayoutParams(0, 100));
        panes.addView(new View(menu.getContext()), new LinearLayout.LayoutParams(0, 100));
        menu.addView(panes, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 100));
        menu.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 720, 100);
        // The first pane fills the 720 px screen and the second gets 216 px, which is 720 × 0.3.
        assertEquals(720, panes.getChildAt(0).getWidth());
        assertEquals(216, panes.getChildAt(1).getWidth());

        // Released at 120, past half of 216 (108), the menu snaps open to 216. Released at 100,
        // short of that half, it snaps back to 0.
        menu.scrollTo(120, 0);
        release(menu);
        assertEquals(216, menu.getScrollX());

        menu.scrollTo(100, 0);
        release(menu);
        assertEquals(0, menu.getScrollX());
    }

    /**
     * Advances Robolectric's clock and sends only an up event at the current time. It then steps
     * computeScroll 100 times at 16 ms, 1.6 s in all, so the snap animation can finish.
     */
    private static void release(SlidingMenu menu) {
        SystemClock.sleep(1000);
        long now = SystemClock.uptimeMillis();
        menu.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        for (int i = 0; i < 100; i++) {
            SystemClock.sleep(16);
            menu.computeScroll();
        }
    }

    @Test
    public void screenAdapterScalesTheSameInBothOrientations() {
        // The cached instance is cleared so getInstance measures the current configuration.
        ScreenAdapterUtils.instance = null;
        ScreenAdapterUtils portrait = ScreenAdapterUtils.getInstance(RuntimeEnvironment.getApplication());
        // The x scale is 720 px over 375. The y scale is 1280 px minus the status bar height, over
        // 667.
        assertEquals(720 / 375f, portrait.getScaleX(), 0.001f);
        android.content.res.Resources res = RuntimeEnvironment.getApplication().getResources();
        float statusBar = res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android"));
        assertEquals((1280 - statusBar) / 667f, portrait.getScaleY(), 0.001f);

        // In landscape the screen is 1280×720 px, yet both scales must match the portrait ones.
        RuntimeEnvironment.setQualifiers("w640dp-h360dp-land-xhdpi");
        ScreenAdapterUtils.instance = null;
        ScreenAdapterUtils landscape = ScreenAdapterUtils.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(portrait.getScaleX(), landscape.getScaleX(), 0.001f);
        assertEquals(portrait.getScaleY(), landscape.getScaleY(), 0.001f);
    }
}
