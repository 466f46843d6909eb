/*
 * Keeps the Disposable that RxJava passes to onSubscribe so cancel can dispose it; subclasses
 * still supply onNext, onError and onComplete.
 */
package com.ralbetec.babybus.core.network;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * An Observer that keeps its subscription, so BasePresenter can cancel it.
 */
public abstract class ResponseObserver<T> implements Observer<T>, RequestSubscription {

    private Disposable disposable;

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
    }

    @Override
    public void cancel() {
        // Before onSubscribe, or after disposal, cancel does nothing.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
