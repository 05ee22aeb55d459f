package com.raltedex.live.event;

import android.util.Log;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

/**
 * The RxBus subscriptions of one owner (an activity or a view), ended together by clear().
 */
public class RxManager {
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    /**
     * consumer gets the objects posted with that tag from now until clear(). A consumer that
     * throws is logged and keeps its subscription.
     */
    public <T> void on(final String tag, final Consumer<T> consumer) {
        mDisposables.add(RxBus.getInstance().toObservable()
                .filter(new Predicate<Object[]>() {
                    @Override
                    public boolean test(Object[] event) {
                        return tag.equals(event[0]);
                    }
                })
                .subscribe(new Consumer<Object[]>() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void accept(Object[] event) {
                        try {
                            consumer.accept((T) event[1]);
                        } catch (Exception e) {
                            Log.e("RxManager", tag, e);
                        }
                    }
                }));
    }

    public void clear() {
        mDisposables.clear();
    }
}
