package io.microshow.rxffmpeg;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 * Stand-in for RxFFmpeg's RxFFmpegSubscriber (io.microshow.rxffmpeg, not served by Maven
 * Central): the callbacks of a command run by RxFFmpegInvoke. Disposing it stops the command.
 * onProgress and onCancel are never called by the stand-in.
 */
public abstract class RxFFmpegSubscriber extends DisposableSubscriber<Integer> {
    public abstract void onFinish();

    public abstract void onProgress(int progress, long progressTime);

    public abstract void onCancel();

    public abstract void onError(String message);

    @Override
    public void onNext(Integer progress) {
        onProgress(progress, 0);
    }

    @Override
    public void onError(Throwable t) {
        onError(t.getMessage());
    }

    @Override
    public void onComplete() {
        onFinish();
    }
}
