/*
 * Collects one owner's RxBus subscriptions. on subscribes a consumer to events whose tag equals
 * the given one and hands it the payload cast to the consumer's type. clear disposes all of them.
 */
package com.raltedex.live.event;

import android.util.Log;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

public class RxManager {
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    /** A consumer that throws is logged and keeps its subscription. */
    @SuppressWarnings("unchecked")
    public <T> void on(final String tag, final Consumer<T> consumer) {
        mDisposables.add(RxBus.getInstance().mSubject.filter(event -> tag.equals(event[0])).subscribe(event -> {
            try {
                // The cast is unchecked: a payload of another type fails inside the consumer, is
                // caught below and only logged.
                consumer.accept((T) event[1]);
            } catch (Exception e) {
                Log.e("RxManager", tag, e);
            }
        }));
    }

    public void clear() {
        // clear disposes the current subscriptions but leaves this manager usable for later on
        // calls.
        mDisposables.clear();
    }
}
