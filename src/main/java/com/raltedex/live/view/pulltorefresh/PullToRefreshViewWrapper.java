/*
 * Adapts SDPullToRefreshView to IPullToRefreshViewWrapper. It registers itself as the view's
 * refresh callback and forwards each pull, without the view argument, to the wrapper callback.
 * Mode and stop calls go straight to the view.
 */
package com.raltedex.live.view.pulltorefresh;

import com.raltedex.lib.pulltorefresh.ISDPullToRefreshView;
import com.raltedex.lib.pulltorefresh.SDPullToRefreshView;

public class PullToRefreshViewWrapper implements IPullToRefreshViewWrapper, ISDPullToRefreshView.OnRefreshCallback {
    /**
     * setPullToRefreshView must run before the mode or stop methods, which dereference this field.
     */
    private SDPullToRefreshView mView;
    private OnRefreshCallbackWrapper mCallback;

    @Override
    public void setPullToRefreshView(SDPullToRefreshView view) {
        mView = view;
        view.setOnRefreshCallback(this);
    }

    @Override
    public void setOnRefreshCallbackWrapper(OnRefreshCallbackWrapper callback) {
        mCallback = callback;
    }

    @Override
    public void onRefreshingFromHeader(SDPullToRefreshView view) {
        // A pull before setOnRefreshCallbackWrapper has run meets a null mCallback and throws.
        mCallback.onRefreshingFromHeader();
    }

    @Override
    public void onRefreshingFromFooter(SDPullToRefreshView view) {
        mCallback.onRefreshingFromFooter();
    }

    @Override
    public void setModePullFromHeader() {
        mView.setMode(ISDPullToRefreshView.Mode.PULL_FROM_HEADER);
    }

    @Override
    public void setModeDisable() {
        mView.setMode(ISDPullToRefreshView.Mode.DISABLE);
    }

    @Override
    public void stopRefreshing() {
        mView.stopRefreshing();
    }
}
