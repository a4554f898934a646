/*
 * Base class for the use cases. A subclass supplies an Observable from buildObservable, and
 * execute subscribes the caller's observer to it, with the work on the io scheduler and the
 * results on the Android main thread. Every subscription goes into one CompositeDisposable, so
 * dispose() cuts off all running calls of the instance at once. accepted() is a helper a subclass
 * can wrap around a server answer to turn a refusal into an error.
 */
package com.prinedor.usecase;

import com.prinedor.data.entity.ResponseEntity;
import com.prinedor.util.Preconditions;

import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * A use case runs its observable off the main thread and delivers the results on it.
 */
public abstract class UseCase<T, Params> {
    /**
     * Once disposed, it stays disposed: RxJava's CompositeDisposable disposes anything added
     * later, so an instance cannot run again after dispose().
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    abstract Observable<T> buildObservable(Params params);

    public void execute(DisposableObserver<T> observer, Params params) {
        // A null observer throws NullPointerException before buildObservable runs.
        Preconditions.checkNotNull(observer);
        final Observable<T> observable = buildObservable(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        // subscribeWith returns the observer itself, which is a Disposable, so the caller's own
        // observer is what dispose() later cuts off.
        addDisposable(observable.subscribeWith(observer));
    }

    public void dispose() {
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    protected void addDisposable(Disposable disposable) {
        Preconditions.checkNotNull(disposable);
        disposables.add(disposable);
    }

    /**
     * The server's answer; a refusal (a code other than 1) fails with the server's message.
     */
    static Observable<ResponseEntity> accepted(Observable<ResponseEntity> answer) {
        return answer.map(new Function<ResponseEntity, ResponseEntity>() {
            @Override
            public ResponseEntity apply(ResponseEntity entity) throws Exception {
                if (entity.getCode() != 1) {
                    // The exception ends the stream, so nothing after the refusal is emitted.
                    throw new IOException(entity.getMsg());
                }
                return entity;
            }
        });
    }
}
