package com.prinedor.manager;

import com.prinedor.util.ActivityCollection;

public class AppManager {
    /**
     * Closes every open screen of the app.
     */
    public static void exitApp() {
        ActivityCollection.getInstance().finishAll();
    }
}
