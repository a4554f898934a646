/*
 * Fetches the video parts through GetPartListData whenever loadData or refreshData runs, and
 * passes the DataEntity or the error's message to the IRecommendView.
 */
package com.prinedor.presenter;

import android.content.Context;

import com.prinedor.data.entity.DataEntity;
import com.prinedor.data.entity.PartEntity;
import com.prinedor.iview.IRecommendView;
import com.prinedor.usecase.GetPartListData;

/**
 * Loads the video categories.
 */
public class RecomendVideoPresenter extends BaseLoadDataPresenter {
    /**
     * Sub-type value sent as the request's third parameter.
     */
    private static final int SUB_TYPE_VIDEO = 1;
    private final IRecommendView view;

    public RecomendVideoPresenter(Context context, IRecommendView view) {
        super(context, new GetPartListData());
        this.view = view;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void fetchData() {
        // The request combines the wallpaper type with the video sub-type; the reply goes to the
        // view unchanged.
        useCase.execute(new DefaultDisposableObserver<DataEntity<PartEntity>>() {
            @Override
            public void onNext(DataEntity<PartEntity> data) {
                view.loadDataComplete(data);
            }

            @Override
            public void onError(Throwable e) {
                view.loadDataFail(e.getMessage());
            }
        }, GetPartListData.Params.params(GetPartListData.TYPE_WILLPAPER, 0, SUB_TYPE_VIDEO, 20, 1));
    }
}
