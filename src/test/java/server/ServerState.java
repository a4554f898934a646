package server;

import java.util.ArrayList;
import java.util.List;

/**
 * Tests only: what the stand-in server keeps that the app never sees.
 */
public class ServerState {
    /** The verification code last sent to the number (null if none). */
    public static String vcode(String phone) {
        synchronized (StubServer.class) {
            return StubServer.VCODES.get(phone);
        }
    }

    public static List<String> feedback() {
        synchronized (StubServer.class) {
            return new ArrayList<>(StubServer.FEEDBACK);
        }
    }
}
