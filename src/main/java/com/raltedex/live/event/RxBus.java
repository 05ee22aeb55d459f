package com.raltedex.live.event;

import android.app.Application;
import android.os.Looper;

import com.raltedex.hybrid.app.App;
import com.raltedex.library.common.SDHandlerManager;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The app's bus of tagged objects. post hands the object, on the main thread, to every
 * RxManager.on(tag, ...) consumer alive at that moment.
 */
public class RxBus {
    private static RxBus sInstance;
    private static Application sApplication;
    private final Subject<Object[]> mSubject = PublishSubject.<Object[]>create().toSerialized();

    /**
     * One bus an application (a test's new application gets a new bus).
     */
    public static synchronized RxBus getInstance() {
        if (sInstance == null || sApplication != App.getApplication()) {
            sInstance = new RxBus();
            sApplication = App.getApplication();
        }
        return sInstance;
    }

    public void post(final String tag, final Object obj) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            SDHandlerManager.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    post(tag, obj);
                }
            });
            return;
        }
        mSubject.onNext(new Object[]{tag, obj});
    }

    /**
     * Every post as {tag, obj}.
     */
    Observable<Object[]> toObservable() {
        return mSubject;
    }
}
