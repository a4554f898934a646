package com.prinedor.iview;

/**
 * A view whose data is loaded first, refreshed by a pull and extended by loading more.
 */
public interface IBaseLoadRefreshAndMoreDataView<T> {
    void loadDataComplete(T data);

    void loadDataFail(String error);

    void refreshDataComplete(T data);

    void refreshDataFail(String error);

    void loadMoreDataComplete(T data);

    void loadMoreDataFail(String error);
}
