/*
 * One event bus per application: post pushes a tag and object pair into a serialized
 * PublishSubject, which RxManager filters by tag. Posts made off the main thread are moved onto
 * it, so subscribers receive events there. A PublishSubject keeps nothing, so a subscriber never
 * sees events posted before it subscribed.
 */
package com.raltedex.live.event;

import android.app.Application;
import android.os.Looper;

import com.raltedex.hybrid.app.App;
import com.raltedex.library.common.SDHandlerManager;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class RxBus {
    private static RxBus sInstance;
    private final Application mApplication = App.getApplication();
    final Subject<Object[]> mSubject = PublishSubject.<Object[]>create().toSerialized();

    /** One bus an application (a test's new application gets a new bus). */
    public static synchronized RxBus getInstance() {
        // When the Application changes, a new bus replaces the old one; subscriptions made earlier
        // stay on the old subject.
        if (sInstance == null || sInstance.mApplication != App.getApplication()) {
            sInstance = new RxBus();
        }
        return sInstance;
    }

    public void post(final String tag, final Object obj) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Re-posting through the main handler runs this same call again on the main thread,
            // where the check passes and onNext is reached.
            SDHandlerManager.getMainHandler().post(() -> post(tag, obj));
            return;
        }
        mSubject.onNext(new Object[]{tag, obj});
    }
}
