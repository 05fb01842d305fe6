// Stand-in for the base SDK's RxJava observer: onNext goes to next, onError to onFailure.
package com.basesdk.rx.subscriber;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class BaseSubscriber<T> implements Observer<T> {
    public abstract void next(T t);

    public abstract void onFailure(Throwable t);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        next(t);
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e);
    }

    @Override
    public void onComplete() {
    }
}
