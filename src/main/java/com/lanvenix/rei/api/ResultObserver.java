package com.lanvenix.rei.api;

import rx.Subscriber;

/**
 * Subscriber for the app's API Observables: each callback does nothing unless overridden, so a
 * caller overrides only the ones it cares about (usually onNext, sometimes onError).
 */
public abstract class ResultObserver<T> extends Subscriber<T> {
    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(T t) {
    }
}
