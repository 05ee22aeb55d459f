/*
 * A FrameLayout base for the app's composite views that ties each view to the Activity hosting it.
 * Construction finds that Activity through the context chain, registers an application-wide
 * lifecycle listener filtered to it, inflates the layout named by onCreateContentView and then
 * calls onBaseInit. Resumes of that Activity reach onActivityResumed. Its destruction clears
 * mRxManager and unregisters the listener, so subscriptions last as long as the host screen rather
 * than the view.
 */
package com.raltedex.live.appview;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.raltedex.hybrid.activity.BaseActivity;
import com.raltedex.live.event.RxManager;

public class BaseAppView extends FrameLayout implements View.OnClickListener {
    /**
     * Cleared only when the host Activity is destroyed, not when this view is detached or removed.
     */
    protected RxManager mRxManager = new RxManager();

    public BaseAppView(Context context) {
        super(context);
        baseInit();
    }

    public BaseAppView(Context context, AttributeSet attrs) {
        super(context, attrs);
        baseInit();
    }

    public BaseAppView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        baseInit();
    }

    /**
     * Runs inside the super constructor, so onCreateContentView and onBaseInit overrides execute
     * before the subclass's own field initializers and constructor body; they must not rely on
     * subclass fields set there.
     */
    private void baseInit() {
        final Activity activity = getActivity();
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity a) {
                if (a == activity) {
                    BaseAppView.this.onActivityResumed(a);
                }
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == activity) {
                    mRxManager.clear();
                    a.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override public void onActivityCreated(Activity a, Bundle b) { }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
        });
        // Zero means no layout here; a subclass can instead call setContentView itself after
        // construction, as RoomGiftGifView does.
        if (onCreateContentView() != 0) {
            setContentView(onCreateContentView());
        }
        onBaseInit();
    }

    protected int onCreateContentView() {
        return 0;
    }

    protected void onBaseInit() {
    }

    public void setContentView(int layoutId) {
        // Clears earlier children first, so calling it again swaps the whole layout instead of
        // stacking a second copy.
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
    }

    public View find(int id) {
        return findViewById(id);
    }

    public Activity getActivity() {
        Context context = getContext();
        // Unwraps ContextWrapper layers until an Activity appears; the view's context must have an
        // Activity somewhere in its chain.
        while (!(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * The host Activity must be a BaseActivity for this and dismissProgressDialog to work.
     */
    public void showProgressDialog(String msg) {
        ((BaseActivity) getActivity()).showProgressDialog(msg);
    }

    public void dismissProgressDialog() {
        ((BaseActivity) getActivity()).dismissProgressDialog();
    }

    public void onActivityResumed(Activity activity) {
    }

    public void removeSelf() {
        ((ViewGroup) getParent()).removeView(this);
    }
}
