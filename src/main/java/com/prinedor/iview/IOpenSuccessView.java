package com.prinedor.iview;

/**
 * A screen that hears how an order of VIP with the ring-back tone ended.
 */
public interface IOpenSuccessView {
    void openSuccess(String msg, String trackStrId);

    void openFail(String msg);
}
