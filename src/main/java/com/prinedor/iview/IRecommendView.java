package com.prinedor.iview;

/**
 * A page that shows what a recommend presenter loads.
 */
public interface IRecommendView {
    void loadDataComplete(Object data);

    void loadDataFail(String error);

    void loadRefreshDataComplete(Object data);

    void loadRefreshDataFail(String error);
}
