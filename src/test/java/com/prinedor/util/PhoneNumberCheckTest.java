/*
 * Pins how PhoneNumberCheck sorts eleven-digit numbers into operator codes 0, 1 and 2, and that a
 * number it can't sort gives -1 and fails isValidPhone.
 */
package com.prinedor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PhoneNumberCheckTest {
    private final PhoneNumberCheck check = PhoneNumberCheck.getInstance();

    @Test
    public void sortsNumbersByOperator() {
        // Four-digit prefixes split across codes: 1349 and 1700 give 0, 1340 and 1703 give 2, 1704
        // gives 1.
        for (String telecom : new String[]{"13312345678", "18912345678", "19912345678", "13491234567", "17001234567"}) {
            assertEquals(telecom, 0, check.getPhoneType(telecom));
        }
        for (String unicom : new String[]{"13012345678", "18612345678", "16612345678", "17041234567"}) {
            assertEquals(unicom, 1, check.getPhoneType(unicom));
        }
        for (String mobile : new String[]{"13812345678", "13401234567", "18812345678", "19812345678", "17031234567"}) {
            assertEquals(mobile, 2, check.getPhoneType(mobile));
        }
    }

    @Test
    public void rejectsMalformedNumbers() {
        // Null, empty, ten or twelve digits, a letter, a first digit other than 1, and the 120
        // prefix each fail.
        for (String bad : new String[]{null, "", "1381234567", "138123456789", "1381234567a", "23812345678", "12012345678"}) {
            assertEquals(String.valueOf(bad), -1, check.getPhoneType(bad));
            assertFalse(check.isValidPhone(bad));
        }
        assertTrue(check.isValidPhone("15912345678"));
    }
}
