package com.raltedex.live.view.pulltorefresh;

import com.raltedex.lib.pulltorefresh.ISDPullToRefreshView;
import com.raltedex.lib.pulltorefresh.SDPullToRefreshView;

public class PullToRefreshViewWrapper implements IPullToRefreshViewWrapper {
    private SDPullToRefreshView mView;
    private OnRefreshCallbackWrapper mCallback;
    private ISDPullToRefreshView.Mode mMode = ISDPullToRefreshView.Mode.BOTH;

    @Override
    public void setPullToRefreshView(SDPullToRefreshView view) {
        mView = view;
        if (view == null) {
            return;
        }
        view.setMode(mMode);
        view.setOnRefreshCallback(new ISDPullToRefreshView.OnRefreshCallback() {
            @Override
            public void onRefreshingFromHeader(SDPullToRefreshView view) {
                if (mCallback != null) {
                    mCallback.onRefreshingFromHeader();
                }
            }

            @Override
            public void onRefreshingFromFooter(SDPullToRefreshView view) {
                if (mCallback != null) {
                    mCallback.onRefreshingFromFooter();
                }
            }
        });
    }

    @Override
    public void setOnRefreshCallbackWrapper(OnRefreshCallbackWrapper callback) {
        mCallback = callback;
    }

    @Override
    public void setModePullFromHeader() {
        setMode(ISDPullToRefreshView.Mode.PULL_FROM_HEADER);
    }

    @Override
    public void setModeDisable() {
        setMode(ISDPullToRefreshView.Mode.DISABLE);
    }

    private void setMode(ISDPullToRefreshView.Mode mode) {
        mMode = mode;
        if (mView != null) {
            mView.setMode(mode);
        }
    }

    @Override
    public void stopRefreshing() {
        if (mView != null) {
            mView.stopRefreshing();
        }
    }
}
