package com.raltedex.live.view.pulltorefresh;

import com.raltedex.lib.pulltorefresh.SDPullToRefreshView;

/**
 * Holds a pull-to-refresh view and its callback; each call is passed on to the view once it is
 * set, whichever comes first.
 */
public interface IPullToRefreshViewWrapper {

    void setPullToRefreshView(SDPullToRefreshView view);

    void setOnRefreshCallbackWrapper(OnRefreshCallbackWrapper callback);

    void setModePullFromHeader();

    void setModeDisable();

    void stopRefreshing();

    interface OnRefreshCallbackWrapper {
        void onRefreshingFromHeader();

        void onRefreshingFromFooter();
    }
}
