/*
 * Checks BaseRecyclerView through an anonymous subclass whose rows are plain TextViews in a
 * two-column grid. The load-more footer spans the full width and asks for the next page once. A
 * rebind while that page is pending does not ask again, but a tap on the footer after an error
 * does, and item clicks report their data and position.
 */
package com.prinedor.ui.view.listview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinedor.holder.LoadMoreHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseRecyclerViewTest {

    @Test
    public void footerAsksForTheNextPageOnceRetriesOnTapAndItemsReportTheirData() {
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        BaseRecyclerView<String> list = new BaseRecyclerView<String>(context) {
            @Override
            protected ViewHolder createItemHolder(ViewGroup parent, int viewType) {
                return new ViewHolder(new TextView(parent.getContext())) { };
            }

            @Override
            protected void bindItemHolder(ViewHolder holder, String data, int position) {
                ((TextView) holder.itemView).setText(data);
            }
        };
        final List<LoadMoreHolder> asks = new ArrayList<>();
        final List<Object> clicks = new ArrayList<>();
        list.setLayoutManager(new GridLayoutManager(context, 2));
        // Each ask records the footer holder, which the test later puts into the error state.
        list.setLoadMoreListener(asks::add);
        list.setOnItemOnClickListener((data, position) -> clicks.add(data + " " + position));
        list.setData(Arrays.asList("a", "b", "c"));
        context.setContentView(list);
        // Laying out three items and the footer produces exactly one ask.
        idle();
        assertEquals(1, asks.size());
        // Child 3 is the footer. In a two-column grid, a width equal to the list's shows it spans
        // both columns.
        assertEquals(list.getWidth(), list.getChildAt(3).getWidth());

        // While the page is on its way a rebound footer does not ask again; after an error a tap does.
        list.getAdapter().notifyDataSetChanged();
        idle();
        assertEquals(1, asks.size());
        list.updateData(Arrays.asList("d"));
        idle();
        // Only after the error state does a tap on the footer ask again, raising the count to two.
        asks.get(0).setData(LoadMoreHolder.STATE_ERROR);
        asks.get(0).itemView.performClick();
        assertEquals(2, asks.size());

        // Child 3 is now the item d that updateData added, and its click reports d at position 3.
        list.getChildAt(3).performClick();
        assertEquals(Arrays.asList("d 3"), clicks);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
