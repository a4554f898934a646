/*
 * Checks under Robolectric that SPUtils keeps the phone number encrypted and out of the log,
 * stores nothing for a number that fails the check, and reads defaults for keys never written.
 */
package com.prinedor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SPUtilsTest {

    @Test
    public void keepsThePhoneEncryptedAndGivesItBack() {
        SPUtils.putPhone("13812345678");
        // The raw stored string must not contain the number in plain text, yet getPhone still
        // gives it back decoded.
        String stored = SPUtils.getStringValue(SPUtils.PHONE_NUM);
        assertFalse(stored.contains("13812345678"));
        assertEquals("13812345678", SPUtils.getPhone(null));
        // ShadowLog gathers everything logged during the test, so this proves the plain number
        // never reached the log.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg.contains("13812345678"));
        }
    }

    @Test
    public void dropsANumberThatFailsTheCheck() {
        // 12345 fails the phone check, so nothing is stored under the key.
        SPUtils.putPhone("12345");
        assertNull(SPUtils.getStringValue(SPUtils.PHONE_NUM));
        assertNull(SPUtils.getPhone(null));
    }

    @Test
    public void unknownKeysReadTheirDefaults() {
        assertNull(SPUtils.getStringValue("never_written"));
        // The two int readers differ on a missing key: getIntegerValue gives -1 and getIntValue
        // gives 1; after a write of 7 both give 7.
        assertEquals(-1, SPUtils.getIntegerValue("never_written"));
        assertEquals(1, SPUtils.getIntValue("never_written"));
        SPUtils.putIntegerValue("written", 7);
        assertEquals(7, SPUtils.getIntegerValue("written"));
        assertEquals(7, SPUtils.getIntValue("written"));
    }
}
