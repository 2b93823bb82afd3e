/*
 * Adapts an RxJava Observer of DjResult values into two callbacks. Each onNext goes to onSuccess,
 * and each error is printed and its message passed to onErrorMsg.
 */
package com.drabefen.dangjian.http.net;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 描述:通用网络封装类
 */
public abstract class DJHttpResultSubscriber<T> implements Observer<DjResult<T>> {

    private CompositeDisposable compositeDisposable;

    public DJHttpResultSubscriber() {
    }

    public DJHttpResultSubscriber(CompositeDisposable compositeDisposable) {
        this.compositeDisposable = compositeDisposable;
    }

    /**
     * When a CompositeDisposable was supplied, each subscription is added to it, so disposing that
     * container cancels the pending request; the no-arg constructor tracks nothing.
     */
    @Override
    public void onSubscribe(Disposable d) {
        if (compositeDisposable != null) {
            compositeDisposable.add(d);
        }
    }

    public abstract void onSuccess(DjResult<T> result);


    public abstract void onErrorMsg(String errorMsg);


    @Override
    public void onNext(DjResult<T> result) {
        this.onSuccess(result);
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        // getMessage() may return null, so onErrorMsg implementations must accept a null message.
        this.onErrorMsg(e.getMessage());
    }

    @Override
    public void onComplete() {

    }
}
