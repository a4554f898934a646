/*
 * Sorts an 11-digit mobile number into one of three operator groups by matching its prefix against
 * three patterns, and returns the matching TYPE constant. isValidPhone is true for any number that
 * one of the groups claims. There is one lazily created shared instance, and it holds no state.
 */
package com.prinedor.util;

import java.util.regex.Pattern;

/**
 * Tells the operator of a mainland mobile number from its prefix:
 * -1 invalid, 0 China Telecom, 1 China Unicom, 2 China Mobile.
 */
public class PhoneNumberCheck {
    public static final int TYPE_INVALID = -1;
    public static final int TYPE_TELECOM = 0;
    public static final int TYPE_UNICOM = 1;
    public static final int TYPE_MOBILE = 2;

    private static final Pattern TELECOM = Pattern.compile("^(133|149|153|162|173|174|177|180|181|189|190|191|193|199|1349|170[0-2])\\d+$");
    private static final Pattern UNICOM = Pattern.compile("^(130|131|132|145|146|155|156|166|167|171|175|176|185|186|196|170[47-9])\\d+$");
    private static final Pattern MOBILE = Pattern.compile("^(13[5-9]|134[0-8]|147|148|150|151|152|157|158|159|165|172|178|182|183|184|187|188|195|197|198|170[356])\\d+$");

    private static PhoneNumberCheck instance;

    public static synchronized PhoneNumberCheck getInstance() {
        if (instance == null) {
            instance = new PhoneNumberCheck();
        }
        return instance;
    }

    public int getPhoneType(String phone) {
        // Null, or anything other than exactly 11 ASCII digits, is invalid before any prefix is
        // checked; for example, "+8613812345678" fails here.
        if (phone == null || !phone.matches("\\d{11}")) {
            return TYPE_INVALID;
        }
        // The groups are tried in this order and the first match wins. For example, 13912345678
        // misses the first two patterns and matches 13[5-9] in MOBILE, giving 2, while 13491234567
        // matches 1349 and gives 0.
        if (TELECOM.matcher(phone).matches()) {
            return TYPE_TELECOM;
        }
        if (UNICOM.matcher(phone).matches()) {
            return TYPE_UNICOM;
        }
        if (MOBILE.matcher(phone).matches()) {
            return TYPE_MOBILE;
        }
        // A number of the right length with an unknown prefix, such as 12012345678, is still
        // invalid.
        return TYPE_INVALID;
    }

    public boolean isValidPhone(String phone) {
        return getPhoneType(phone) != TYPE_INVALID;
    }
}
