/*
 * Sets the default ring through a WebJsAPI callback. Code 1 counts as success, and any other code
 * becomes a WebJsResponseException carrying that code and its message. A success is mapped to a
 * ResultEntity with res 1 and the callback's message, and results are observed on the main thread.
 * execute is overridden without subscribeOn, so the WebJsAPI request starts on the thread that
 * calls execute.
 */
package com.prinedor.usecase;

import com.prinedor.data.api.WebJsAPI;
import com.prinedor.data.entity.MobBizOperateResultEntity;
import com.prinedor.data.entity.ResultEntity;
import com.prinedor.exception.WebJsResponseException;
import com.prinedor.util.Preconditions;
import com.prinedor.util.UIUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;

/**
 * 设置默认铃音
 */
public class MobSetDufRing extends UseCase<ResultEntity, MobSetDufRing.Params> {

    @Override
    public void execute(DisposableObserver<ResultEntity> useCaseSubscriber, Params params) {
        // A null subscriber is rejected before any request is built.
        Preconditions.checkNotNull(useCaseSubscriber);
        final Observable<ResultEntity> observable = buildObservable(params)
                .observeOn(AndroidSchedulers.mainThread());
        // The subscription is handed to the base class's disposables.
        addDisposable(observable.subscribeWith(useCaseSubscriber));
    }

    @Override
    Observable<ResultEntity> buildObservable(final Params params) {
        return Observable.create(new ObservableOnSubscribe<MobBizOperateResultEntity>() {
            @Override
            public void subscribe(final ObservableEmitter<MobBizOperateResultEntity> emitter) throws Exception {
                WebJsAPI.getInstance(UIUtils.getContext()).MobSetDefRing(params.ringId, new WebJsAPI.WebJsCallBack() {
                    @Override
                    public void onResult(MobBizOperateResultEntity entity) {
                        if (!emitter.isDisposed()) {
                            // Only code 1 succeeds; every other code, -1 included, ends the stream
                            // with an error.
                            if (entity.getCode() == 1) {
                                emitter.onNext(entity);
                                emitter.onComplete();
                            } else {
                                emitter.onError(new WebJsResponseException(entity.getCode(), entity.getMessage()));
                            }
                        }
                    }
                });
            }
        }).map(new Function<MobBizOperateResultEntity, ResultEntity>() {
            @Override
            public ResultEntity apply(MobBizOperateResultEntity entityResult) throws Exception {
                ResultEntity entity = new ResultEntity();
                // res can be fixed at 1 here because every code other than 1 has already ended as
                // an error upstream.
                entity.setRes(1);
                entity.setResmsg(entityResult.getMessage());
                return entity;
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The ring id is the only input, and it is passed unchanged to MobSetDefRing.
     */
    public static class Params {
        String ringId;

        public Params(String ringId) {
            this.ringId = ringId;
        }

        public static Params params(String ringId) {
            return new Params(ringId);
        }

    }
}
