package com.prinedor.presenter;

import android.content.Context;

import com.prinedor.usecase.UseCase;
import com.prinedor.util.LogUtil;

import io.reactivex.observers.DisposableObserver;

/**
 * A presenter that loads its screen's data through one use case.
 */
public abstract class BaseLoadDataPresenter {
    protected Context mContext;
    protected UseCase useCase;

    public BaseLoadDataPresenter(Context context, UseCase useCase) {
        this.mContext = context;
        this.useCase = useCase;
    }

    public void loadData() {
        fetchData();
    }

    public void refreshData() {
        fetchData();
    }

    protected void fetchData() {
    }

    /**
     * Logs errors and ignores completion; subclasses take the values.
     */
    public abstract static class DefaultDisposableObserver<T> extends DisposableObserver<T> {
        @Override
        public void onError(Throwable e) {
            LogUtil.e("load data error: " + e);
        }

        @Override
        public void onComplete() {
        }
    }
}
