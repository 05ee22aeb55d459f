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

/**
 * Base of the app's views. The content is the layout of onCreateContentView() (then onBaseInit()
 * runs) or of setContentView(int). The view follows its activity: onActivityResumed when it
 * resumes; mRxManager is cleared when it is destroyed.
 */
public class BaseAppView extends FrameLayout implements View.OnClickListener {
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

    private void baseInit() {
        final Activity activity = getActivity();
        if (activity != null) {
            activity.getApplication().registerActivityLifecycleCallbacks(new ActivityCallbacks(activity));
        }
        int layoutId = onCreateContentView();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        onBaseInit();
    }

    /**
     * The layout made the content at construction; 0 for none.
     */
    protected int onCreateContentView() {
        return 0;
    }

    protected void onBaseInit() {
    }

    public void setContentView(int layoutId) {
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
    }

    public View find(int id) {
        return findViewById(id);
    }

    public Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public void onClick(View v) {
    }

    public void showProgressDialog(String msg) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showProgressDialog(msg);
        }
    }

    public void dismissProgressDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissProgressDialog();
        }
    }

    public void onActivityResumed(Activity activity) {
    }

    public void removeSelf() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    private class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {
        private final Activity mActivity;

        ActivityCallbacks(Activity activity) {
            mActivity = activity;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (activity == mActivity) {
                BaseAppView.this.onActivityResumed(activity);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activity == mActivity) {
                mRxManager.clear();
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            }
        }

        @Override public void onActivityCreated(Activity a, Bundle b) { }
        @Override public void onActivityStarted(Activity a) { }
        @Override public void onActivityPaused(Activity a) { }
        @Override public void onActivityStopped(Activity a) { }
        @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
    }
}
