/*
 * Lets callers set which pulls are allowed, stop the spinner, and receive header or footer refresh
 * events that carry no view.
 */
package com.raltedex.live.view.pulltorefresh;

import com.raltedex.lib.pulltorefresh.SDPullToRefreshView;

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
