package com.prinedor.util;

import java.util.UUID;

public class PhoneUtils {
    /**
     * A new code that identifies this device as an anonymous user at the server.
     */
    public static String generateUserCode() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
