package com.prinedor.presenter;

import android.content.Context;

import com.prinedor.iview.ICollectView;
import com.prinedor.ui.widget.PageContainer;
import com.prinedor.usecase.GetUserLikeRingData;

/**
 * 我的收藏: the signed-in user's liked rings (type 1), videos (2) or wallpapers (3) from the
 * server. The page shows once they come, or the error page when the request fails.
 */
public class CollectPresenter extends BaseLoadDataPresenter {

    private final ICollectView iCollectView;
    private final int type;

    public CollectPresenter(Context context, ICollectView iCollectView, int type) {
        super(context, new GetUserLikeRingData());
        this.iCollectView = iCollectView;
        this.type = type;
    }

    @Override
    protected void fetchData() {
        useCase.execute(new DefaultDisposableObserver<Object>() {
            @Override
            public void onNext(Object value) {
                iCollectView.showPageByState(PageContainer.PageState.SUCCESS);
                iCollectView.loadDataComplete(value);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                iCollectView.showPageByState(PageContainer.PageState.ERROR);
                iCollectView.loadDataFail(e.getMessage());
            }
        }, GetUserLikeRingData.Params.params("", type));
    }
}
