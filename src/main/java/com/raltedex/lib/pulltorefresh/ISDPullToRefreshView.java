/*
 * Modes that say which pulls are allowed, and the callback that is told which edge started a
 * refresh.
 */
package com.raltedex.lib.pulltorefresh;

public interface ISDPullToRefreshView {

    enum Mode {
        BOTH, PULL_FROM_HEADER, DISABLE
    }

    interface OnRefreshCallback {
        void onRefreshingFromHeader(SDPullToRefreshView view);

        void onRefreshingFromFooter(SDPullToRefreshView view);
    }
}
