/*
 * One shared instance whose showToast passes the text on to UIUtils.showToast.
 */
package com.prinedor.manager;

import com.prinedor.util.UIUtils;

public class ToastManager {
    private static final ToastManager instance = new ToastManager();

    public static ToastManager getInstance() {
        return instance;
    }

    public void showToast(String msg) {
        UIUtils.showToast(msg);
    }
}
