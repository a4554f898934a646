/*
 * Tests the call-show overlay. CallShowService, already started by the app, watches the telephony
 * call state. For a ringing call from a chosen number it adds a view to the window manager that
 * shows the contact's name and number and plays the saved video. It removes the view when the call
 * goes off-hook or idle. Contacts come from TestHost.Contacts rows, and the chosen numbers from
 * SPUtils CONTACTS_INFO, which holds comma-separated numbers or "all". The Telecom shadow counts
 * endCall and acceptRingingCall, so the overlay's buttons can be checked with and without
 * ANSWER_PHONE_CALLS granted.
 */
package com.prinedor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.prinedor.R;
import com.prinedor.TestHost;
import com.prinedor.util.SPUtils;
import com.prinedor.util.WindowUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.yczbj.ycvideoplayerlib.player.VideoPlayer;

import java.util.List;


@RunWith(RobolectricTestRunner.class)
@Config(shadows = CallShowTest.Telecom.class)
public class CallShowTest {
    private Application app;
    private TelephonyManager telephony;

    @Before
    public void startTheService() {
        app = RuntimeEnvironment.getApplication();
        // Drops the WindowUtils singleton so no overlay state carries over from another test.
        WindowUtils.instance = null;
        // The counters are static, so they are reset before each test.
        Telecom.ended = Telecom.accepted = 0;
        // The app must have started CallShowService by itself before the test starts it again by
        // hand below.
        assertEquals(CallShowService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Creating and starting the service by hand is what makes it listen to the shadowed call
        // state here.
        Robolectric.buildService(CallShowService.class).create().startCommand(0, 1);
        TestHost.Contacts.ROWS.clear();
        // The contact number is stored with spaces, yet the incoming number without spaces must
        // still find it.
        TestHost.Contacts.ROWS.add(new String[]{"安妮", "138 0000 0002"});
        Robolectric.buildContentProvider(TestHost.Contacts.class).create(ContactsContract.AUTHORITY);
        telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Two chosen numbers, with a trailing comma.
        SPUtils.putStringValue(SPUtils.CONTACTS_INFO, "111,13800000002,");
        SPUtils.putStringValue("videourl", "/sdcard/ring.mp4");
    }

    private List<View> overlays() {
        // Lists the views currently attached through the window manager, which is where the
        // overlay is added.
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    @Test
    public void aChosenCallerGetsTheVideoShowAndItsButtonsWork() {
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800000002");
        assertEquals(1, overlays().size());
        View view = overlays().get(0);
        assertEquals("安妮", ((TextView) view.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("13800000002", ((TextView) view.findViewById(R.id.tv_number)).getText().toString());
        VideoPlayer player = view.findViewById(R.id.video_player);
        assertTrue(player.isPlaying());
        assertEquals("/sdcard/ring.mp4", player.getUrl());

        view.findViewById(R.id.iv_off).performClick();
        view.findViewById(R.id.iv_get_through).performClick();
        // Without the answer-calls permission, neither button reaches the telecom service.
        assertEquals(0, Telecom.ended + Telecom.accepted);
        shadowOf(app).grantPermissions(Manifest.permission.ANSWER_PHONE_CALLS);
        view.findViewById(R.id.iv_off).performClick();
        view.findViewById(R.id.iv_get_through).performClick();
        assertEquals(1, Telecom.ended);
        assertEquals(1, Telecom.accepted);

        // Going off-hook removes the overlay.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "13800000002");
        assertEquals(0, overlays().size());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "111");
        // 111 is chosen but has no contact, so the name shows the unknown placeholder.
        assertEquals("未知", ((TextView) overlays().get(0).findViewById(R.id.tv_name)).getText().toString());
        // Told again that it rings, the shown overlay stays and still goes when the call ends.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "111");
        assertEquals(1, overlays().size());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        assertEquals(0, overlays().size());
    }

    @Test
    public void aCallerNotChosenGetsNothingUnlessAllAreChosen() {
        // "11" is part of the chosen entry "111" yet gets no overlay, so a number must match a
        // whole entry.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "11");
        assertEquals(0, overlays().size());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        SPUtils.putStringValue(SPUtils.CONTACTS_INFO, "all");
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "11");
        assertEquals(1, overlays().size());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        // A withheld number, or a contact without one, names no one.
        TestHost.Contacts.ROWS.add(0, new String[]{"空号", ""});
        // An empty incoming number must not match the contact that has an empty number, and "11"
        // matches no contact. Both show the unknown placeholder.
        for (String number : new String[]{"", "11"}) {
            shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
            assertEquals("未知", ((TextView) overlays().get(0).findViewById(R.id.tv_name)).getText().toString());
            shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        }
    }

    /** The telecom service, counting the calls ended and answered. */
    @Implements(TelecomManager.class)
    public static class Telecom extends ShadowTelecomManager {
        /**
         * Static, so the counts hold whichever shadow instance the service gets; setUp resets
         * them.
         */
        static int ended, accepted;

        @Implementation
        @Override
        public boolean endCall() {
            ended++;
            return true;
        }

        @Implementation
        @Override
        protected void acceptRingingCall() {
            accepted++;
        }
    }
}
