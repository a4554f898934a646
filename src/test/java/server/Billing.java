package server;

/**
 * Tests only: marks a number paid at the stand-in server.
 */
public class Billing {
    public static void pay(String phone) {
        synchronized (StubServer.class) {
            StubServer.PAID.add(phone);
        }
    }
}
