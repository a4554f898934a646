/*
 * Loads the home page through GetHomePageData whenever loadData or refreshData runs, and passes
 * the HomePage or the error's message to the IRecommendView.
 */
package com.prinedor.presenter;

import android.content.Context;

import com.prinedor.data.entity.HomePage;
import com.prinedor.iview.IRecommendView;
import com.prinedor.usecase.GetHomePageData;

/**
 * Loads the home page's classes.
 */
public class HomePageDataPresenter extends BaseLoadDataPresenter {
    private final IRecommendView view;

    public HomePageDataPresenter(IRecommendView view, Context context) {
        super(context, new GetHomePageData());
        this.view = view;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void fetchData() {
        // The use case gets null as its parameters; the onError below replaces the base logging
        // and hands the message to the view.
        useCase.execute(new DefaultDisposableObserver<HomePage>() {
            @Override
            public void onNext(HomePage homePage) {
                view.loadDataComplete(homePage);
            }

            @Override
            public void onError(Throwable e) {
                view.loadDataFail(e.getMessage());
            }
        }, null);
    }
}
