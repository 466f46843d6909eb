/*
 * Holds the RxJava transformers that request observables are composed with: one moves the work off
 * the main thread and back, and the other keeps each good answer as JSON in a ConfigStore named
 * "api_cache" and replays it when the request fails. applyCache picks its key when the transformer
 * is built, so the path must be recorded with ApiAPI just before that call.
 */
package com.ralbetec.babybus.core.network.rx;

import com.google.gson.Gson;
import com.ralbetec.babybus.core.AppContextHolder;
import com.ralbetec.babybus.core.network.ApiAPI;
import com.ralbetec.babybus.core.network.ApiResponse;
import com.ralbetec.babybus.core.network.cache.strategy.CacheStrategy;
import com.ralbetec.babybus.core.util.ConfigStore;

import java.lang.reflect.Type;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * The transformers requests are composed with.
 */
public class RxTransformers {

    /**
     * One Gson shared by every cache transformer for writing and reading answers.
     */
    private static final Gson GSON = new Gson();

    /**
     * Runs the request on the io scheduler and delivers its answer on the main thread.
     */
    public static <T> ObservableTransformer<T, T> applySchedulers() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // subscribeOn sets where the request runs wherever it sits in the chain; observeOn
                // moves only the steps after it to the main thread.
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * Stores every successful answer under the path last recorded with ApiAPI (or the answer
     * type) and, with FIRSTREMOTE, answers with the stored copy when the request fails.
     */
    public static <T> ObservableTransformer<T, T> applyCache(CacheStrategy cacheStrategy, final Type type) {
        String path = ApiAPI.getInstance().takePath();
        // Without a recorded path, requests with the same answer type share one cache entry.
        final String key = path != null ? path : type.toString();
        final ConfigStore store = new ConfigStore(AppContextHolder.getContext(), "api_cache");
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.doOnNext(new Consumer<T>() {
                    @Override
                    public void accept(T answer) {
                        // Answers that are not an ApiResponse are always stored; an ApiResponse is
                        // stored only when isSuccess is true, so a failed envelope never replaces
                        // a good copy.
                        if (!(answer instanceof ApiResponse) || ((ApiResponse) answer).isSuccess()) {
                            store.putString(key, GSON.toJson(answer, type));
                        }
                    }
                }).onErrorResumeNext(new Function<Throwable, ObservableSource<T>>() {
                    @Override
                    public ObservableSource<T> apply(Throwable throwable) {
                        String json = store.getString(key, null);
                        // With no stored copy, the original error reaches the subscriber
                        // unchanged.
                        if (json == null) {
                            return Observable.error(throwable);
                        }
                        // Parsed with the same Type it was written with.
                        T stored = GSON.fromJson(json, type);
                        return Observable.just(stored);
                    }
                });
            }
        };
    }
}
