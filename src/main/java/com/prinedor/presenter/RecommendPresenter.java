/*
 * Builds the recommend page from two requests in sequence: the classes through GetHomePageData,
 * then the banner list from DataRepository. The combined RecommendPage goes to the view only when
 * both succeed, and a failure of either sends the error message instead. The frame field ties a
 * pull-to-refresh to this chain. pullToRefresh stores the frame, success or failure ends its
 * refresh and clears it, and onStart clears it so a first load ends no refresh.
 */
package com.prinedor.presenter;

import android.content.Context;

import com.prinedor.data.entity.ActivityEntity;
import com.prinedor.data.entity.DataEntity;
import com.prinedor.data.entity.HomePage;
import com.prinedor.data.entity.RecommendPage;
import com.prinedor.data.repository.DataRepository;
import com.prinedor.iview.IRecommendView;
import com.prinedor.usecase.GetHomePageData;

import in.srain.cube.views.ptr.PtrFrameLayout;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads the recommend page: the banners and the classes.
 */
public class RecommendPresenter extends BaseLoadDataPresenter {
    private final IRecommendView view;
    /**
     * The frame whose refresh is pending, or null when the load was not started by a pull.
     */
    private PtrFrameLayout frame;

    public RecommendPresenter(IRecommendView view, Context context) {
        super(context, new GetHomePageData());
        this.view = view;
    }

    /**
     * The page's first load.
     */
    public void onStart() {
        frame = null;
        loadData();
    }

    /**
     * Loads the page again; the frame's refresh ends when it arrives.
     */
    public void pullToRefresh(PtrFrameLayout frame) {
        this.frame = frame;
        refreshData();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void fetchData() {
        useCase.execute(new DefaultDisposableObserver<HomePage>() {
            @Override
            public void onNext(final HomePage homePage) {
                // Banners are asked for only after the classes arrive, so homePage is at hand to
                // merge with them; the banner reply is handled on the main thread.
                DataRepository.getInstance().getBannerList()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new DefaultDisposableObserver<DataEntity<ActivityEntity>>() {
                            @Override
                            public void onNext(DataEntity<ActivityEntity> banners) {
                                RecommendPage page = new RecommendPage();
                                page.setBannerlist(banners.getList());
                                page.setClassInfos(homePage.getClassInfos());
                                view.loadDataComplete(page);
                                refreshComplete();
                            }

                            @Override
                            public void onError(Throwable e) {
                                fail(e);
                            }
                        });
            }

            @Override
            public void onError(Throwable e) {
                fail(e);
            }
        }, null);
    }

    private void fail(Throwable e) {
        view.loadDataFail(e.getMessage());
        refreshComplete();
    }

    /**
     * Clearing the frame after ending its refresh keeps a later load from ending the same refresh
     * again.
     */
    private void refreshComplete() {
        if (frame != null) {
            frame.refreshComplete();
            frame = null;
        }
    }
}
