package com.prinedor.iview;

import com.prinedor.ui.widget.PageContainer;

/**
 * What CollectPresenter tells a collection tab: the page state, and the DataEntity of liked items
 * (or the error) through loadDataComplete (loadDataFail).
 */
public interface ICollectView extends IBaseLoadRefreshAndMoreDataView<Object> {

    void showPageByState(PageContainer.PageState state);
}
