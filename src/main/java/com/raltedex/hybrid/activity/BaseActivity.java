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

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.xutils.ViewInjector;

/**
 * Base of the app's activities: binds @ViewInject fields whenever the content is set, registers
 * on EventBus when the class has an onEvent... method, and clears its RxManager when destroyed.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {
    protected RxManager mRxManager = new RxManager();
    private AppDialogProgress mProgressDialog;
    private IPullToRefreshViewWrapper mPullToRefreshViewWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hasEventMethod()) {
            EventBus.getDefault().register(this);
        }
    }

    public Activity getActivity() {
        return this;
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        ViewInjector.inject(this, getWindow().getDecorView());
    }

    /**
     * Swaps the view of that id in the content for the given view, which takes its place, layout
     * params and (when it has none) its id.
     */
    public void replaceView(int id, View view) {
        View placeholder = findViewById(id);
        ViewGroup parent = (ViewGroup) placeholder.getParent();
        int index = parent.indexOfChild(placeholder);
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (view.getId() == View.NO_ID) {
            view.setId(id);
        }
        parent.removeViewAt(index);
        parent.addView(view, index, placeholder.getLayoutParams());
    }

    public void showProgressDialog(String msg) {
        if (isFinishing()) {
            return;
        }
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
        if (mPullToRefreshViewWrapper == null) {
            mPullToRefreshViewWrapper = new PullToRefreshViewWrapper();
        }
        return mPullToRefreshViewWrapper;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        clearRxManagers();
    }

    private boolean hasEventMethod() {
        for (Class<?> c = getClass(); c != BaseActivity.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().startsWith("onEvent") && Modifier.isPublic(method.getModifiers())
                        && method.getParameterTypes().length == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Clears mRxManager and any RxManager a subclass holds in a field of its own.
     */
    private void clearRxManagers() {
        for (Class<?> c = getClass(); c != BaseActivity.class.getSuperclass(); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getType() == RxManager.class) {
                    try {
                        field.setAccessible(true);
                        RxManager manager = (RxManager) field.get(this);
                        if (manager != null) {
                            manager.clear();
                        }
                    } catch (IllegalAccessException ignored) {
                    }
                }
            }
        }
    }
}
