package com.raltedex.lib.pulltorefresh;

public interface ISDPullToRefreshView {

    enum Mode {
        /** pull from the header and from the footer */
        BOTH,
        PULL_FROM_HEADER,
        PULL_FROM_FOOTER,
        DISABLE
    }

    void setMode(Mode mode);

    void setOnRefreshCallback(OnRefreshCallback callback);

    /**
     * Ends the refresh that a pull started.
     */
    void stopRefreshing();

    interface OnRefreshCallback {
        void onRefreshingFromHeader(SDPullToRefreshView view);

        void onRefreshingFromFooter(SDPullToRefreshView view);
    }
}
