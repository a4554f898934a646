/*
 * Robolectric tests of the screens that need no server: the protocol and activity web pages, the
 * contacts picker and the wallpaper preference. Each test builds one activity from an intent,
 * checks what it shows, then presses back or picks items and checks whether the activity finishes.
 * The shown tests read WebView loads through Robolectric's shadow instead of rendering them.
 */
package com.prinedor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.Preference;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prinedor.R;
import com.prinedor.TestHost;
import com.prinedor.data.entity.ActivityEntity;
import com.prinedor.data.entity.ContactsEntity;
import com.prinedor.event.RxBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.functions.Consumer;

@RunWith(RobolectricTestRunner.class)
public class FirstScreensTest {

    @Test
    public void protocolShowsTheTitleAndLoadsTheUrl() {
        Intent intent = new Intent().putExtra("title", "用户协议").putExtra("url", "http://127.0.0.1/protocol.html");
        ProtocolActivity activity = Robolectric.buildActivity(ProtocolActivity.class, intent).setup().get();
        assertEquals("用户协议", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        WebView webView = activity.findViewById(R.id.webview);
        assertEquals("http://127.0.0.1/protocol.html", shadowOf(webView).getLastLoadedUrl());
        activity.findViewById(R.id.iv_left).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webViewOpensAnActivityPageAndGoesBackThroughItsHistory() {
        // The page entity is parsed with Gson and passed as the "data" extra, together with the
        // ZYQ activity type.
        ActivityEntity entity = new Gson().fromJson(
                "{\"name\":\"夏日活动\",\"url\":\"http://127.0.0.1/activity.html\"}", ActivityEntity.class);
        Intent intent = new Intent().putExtra("type", WebViewActivity.TYPE_ACTIVITY_ZYQ).putExtra("data", entity);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("夏日活动", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        WebView webView = activity.findViewById(R.id.wv_webview);
        assertEquals("http://127.0.0.1/activity.html", shadowOf(webView).getLastLoadedUrl());

        // While the WebView reports history, back goes back in the page exactly once and keeps the
        // screen open. When the WebView has no history, back finishes the screen.
        shadowOf(webView).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(webView).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void contactsAreSortedByPinyinAndTwoPicksAreSentAsCallsArrive() {
        // Replaces the fake provider's rows and registers it under the contacts authority, so the
        // screen reads exactly these five contacts.
        TestHost.Contacts.ROWS.clear();
        TestHost.Contacts.ROWS.addAll(Arrays.asList(new String[]{"张三", "+86 189 1234 5602"}, new String[]{"程光", "13800000004"},
                new String[]{"Andy", "13800000001"}, new String[]{"陈晨", "13800000003"}, new String[]{"安妮", "13800000002"}));
        Robolectric.buildContentProvider(TestHost.Contacts.class).create(ContactsContract.AUTHORITY);
        final List<ContactsEntity> sent = new ArrayList<>();
        // Collects every list sent on RxBus; the set button is expected to send the picks there.
        RxBus.getInstance().toObservable(ContactsEntity.class).subscribe(new Consumer<ContactsEntity>() {
            @Override
            public void accept(ContactsEntity entity) {
                sent.addAll(entity.getList());
            }
        });
        ContactsListActivity activity = Robolectric.buildActivity(ContactsListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rl_contacts_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        // A Latin name sorts first, then pinyin order: an, chen, cheng, zhang. A letter header
        // appears only on the first row of each letter, so 安妮 shares A with Andy and its header is
        // empty and gone.
        String[] names = {"Andy", "安妮", "陈晨", "程光", "张三"};
        String[] letters = {"A", "", "C", "", "Z"};
        for (int i = 0; i < names.length; i++) {
            View item = list.getChildAt(i);
            assertEquals(names[i], ((TextView) item.findViewById(R.id.tv_name)).getText().toString());
            TextView letter = item.findViewById(R.id.tv_letter);
            assertEquals(letters[i], letter.getText().toString());
            assertEquals(letters[i].isEmpty() ? View.GONE : View.VISIBLE, letter.getVisibility());
        }
        View set = activity.findViewById(R.id.btn_set);
        assertFalse(set.isEnabled());
        // Tapping a row twice unpicks it, and set is enabled only while at least one row is
        // picked.
        list.getChildAt(2).performClick();
        assertTrue(set.isEnabled());
        list.getChildAt(2).performClick();
        assertFalse(set.isEnabled());
        list.getChildAt(0).performClick();
        // Scrolled down, a tap picks the row tapped.
        int top = list.getChildAt(4).getTop();
        // Shrinks the list to one row's height and scrolls by row 4's offset so that row is on
        // screen. The row is then found by adapter position, because child indexes shift after
        // scrolling.
        list.layout(0, 0, 720, list.getChildAt(4).getHeight());
        list.scrollBy(0, top);
        View zhang = list.findViewHolderForAdapterPosition(4).itemView;
        zhang.performClick();
        assertTrue(zhang.isSelected());
        set.performClick();
        // Picks are sent in tap order: Andy, then 张三, whose "+86 189 1234 5602" arrives as
        // "18912345602".
        assertEquals(2, sent.size());
        assertEquals("13800000001", sent.get(0).getPhone());
        // Kept in the form a call arrives in, which the call show compares with.
        assertEquals("18912345602", sent.get(1).getPhone());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wallpaperSettingKeepsOnlyDigits() {
        ActivityController<WallpaperSettingActivity> controller = Robolectric.buildActivity(WallpaperSettingActivity.class).setup();
        Preference circles = controller.get().getPreferenceScreen().findPreference("numberOfCircles");
        Preference.OnPreferenceChangeListener listener = circles.getOnPreferenceChangeListener();
        assertTrue(listener.onPreferenceChange(circles, "12"));
        for (String refused : new String[]{"", "-3", "1.5"}) {
            assertFalse(refused, listener.onPreferenceChange(circles, refused));
        }
    }
}
