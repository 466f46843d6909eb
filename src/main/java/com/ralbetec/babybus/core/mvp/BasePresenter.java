/*
 * Presenter base that holds its view weakly and tracks every request observer it subscribes, so
 * detaching the view cancels all outstanding requests. request and requestWithCache register the
 * observer before subscribing, with schedulers applied. cancelSubscriptions empties the list.
 */
package com.ralbetec.babybus.core.mvp;

import io.reactivex.Observable;

import com.ralbetec.babybus.core.network.RequestSubscription;
import com.ralbetec.babybus.core.network.ResponseObserver;
import com.ralbetec.babybus.core.network.cache.strategy.CacheStrategy;
import com.ralbetec.babybus.core.network.rx.RxTransformers;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BasePresenter<V extends MvpView> implements Presenter<V> {

    /**
     * A weak reference lets the view be collected even if the presenter outlives it; getView then
     * returns null.
     */
    private WeakReference<V> viewRef;

    private final List<RequestSubscription> subscriptions = new ArrayList<>();

    @Override
    public void attachView(V view) {
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
        cancelSubscriptions();
    }

    protected void cancelSubscriptions() {
        // Removal goes through the iterator, so the list can shrink while it is walked without a
        // ConcurrentModificationException.
        for (Iterator<RequestSubscription> iterator = subscriptions.iterator(); iterator.hasNext(); ) {
            iterator.next().cancel();
            iterator.remove();
        }
    }

    /** 通过 getView() 获取弱引用持有的 View */
    public V getView() {
        return (viewRef == null) ? null : viewRef.get();
    }

    /**
     * 普通请求
     * @param observable 被观察者
     * @param observer 观察者
     */
    protected void request(Observable observable, ResponseObserver observer) {
        subscriptions.add(observer);
        observable.compose(RxTransformers.applySchedulers())//线程调度
                .subscribe(observer);
    }

    /**
     * 带CacheStrategy参数请求
     * @param observable 被观察者
     * @param observer 观察者
     * @param cacheStrategy 缓存策略
     * @param typeToken typeToken
     */
    protected void requestWithCache(Observable observable, ResponseObserver observer, CacheStrategy cacheStrategy, Type typeToken) {
        subscriptions.add(observer);
        // Schedulers are composed before the cache transformer, so the cache step sees the stream
        // after the thread switching.
        observable.compose(RxTransformers.applySchedulers())//线程调度
                .compose(RxTransformers.applyCache(cacheStrategy, typeToken))//缓存接口
                .subscribe(observer);
    }


}
