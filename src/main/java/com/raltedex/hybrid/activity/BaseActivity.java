/*
 * Base for the app's activities. onCreate registers the activity with the default EventBus. Every
 * setContentView ends in onContentChanged, which fills annotated view fields through xUtils
 * ViewInjector. onDestroy dismisses the progress dialog, unregisters from EventBus and clears
 * every RxManager field. Subclasses must call super.onCreate and super.onDestroy for these steps
 * to run, and the progress dialog is made on first use and then reused.
 */
package com.raltedex.hybrid.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.raltedex.live.dialog.common.AppDialogProgress;
import com.raltedex.live.event.RxManager;
import com.raltedex.live.view.pulltorefresh.IPullToRefreshViewWrapper;
import com.raltedex.live.view.pulltorefresh.PullToRefreshViewWrapper;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

import java.lang.reflect.Field;

import org.xutils.ViewInjector;

public class BaseActivity extends FragmentActivity implements View.OnClickListener {
    protected RxManager mRxManager = new RxManager();
    private AppDialogProgress mProgressDialog;
    private final IPullToRefreshViewWrapper mPullToRefreshViewWrapper = new PullToRefreshViewWrapper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // EventBus throws EventBusException when the class has no event handler methods, so
            // ignoring it lets activities without handlers use this base as well.
            EventBus.getDefault().register(this);
        } catch (EventBusException noOnEventMethod) {
        }
    }

    public Activity getActivity() {
        return this;
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // This runs after every setContentView, so annotated fields are set before the caller's
        // next line runs.
        ViewInjector.inject(this, getWindow().getDecorView());
    }

    public void replaceView(int id, View view) {
        // The id must name a view that has a ViewGroup parent. The new view takes that view's id,
        // position and layout params, so lookups by id and the surrounding layout keep working.
        View placeholder = findViewById(id);
        ViewGroup parent = (ViewGroup) placeholder.getParent();
        int index = parent.indexOfChild(placeholder);
        view.setId(id);
        parent.removeViewAt(index);
        parent.addView(view, index, placeholder.getLayoutParams());
    }

    public void showProgressDialog(String msg) {
        if (mProgressDialog == null) {
            mProgressDialog = new AppDialogProgress(this);
        }
        mProgressDialog.setTextMsg(msg);
        mProgressDialog.show();
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    public IPullToRefreshViewWrapper getPullToRefreshViewWrapper() {
        return mPullToRefreshViewWrapper;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed here so it does not outlive its window.
        dismissProgressDialog();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // A subclass may declare its own mRxManager (hiding this one): clear every RxManager field.
        for (Class<?> c = getClass(); c != FragmentActivity.class; c = c.getSuperclass()) {
            // The outer loop walks from the runtime class up to FragmentActivity, without
            // including it, so BaseActivity's own mRxManager is reached too.
            for (Field field : c.getDeclaredFields()) {
                if (field.getType() == RxManager.class) {
                    try {
                        field.setAccessible(true);
                        ((RxManager) field.get(this)).clear();
                    } catch (IllegalAccessException ignored) {
                    }
                }
            }
        }
    }
}
