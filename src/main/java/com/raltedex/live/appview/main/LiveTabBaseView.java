/*
 * Abstract base for live-list tab views that keeps one pull-to-refresh wrapper bound to whatever
 * layout the tab inflates; subclasses implement onLoopRun, onRoomClosed and scrollToTop.
 */
package com.raltedex.live.appview.main;

import android.content.Context;
import android.util.AttributeSet;

import com.raltedex.lib.pulltorefresh.SDPullToRefreshView;
import com.raltedex.live.R;
import com.raltedex.live.appview.BaseAppView;
import com.raltedex.live.view.pulltorefresh.IPullToRefreshViewWrapper;
import com.raltedex.live.view.pulltorefresh.PullToRefreshViewWrapper;

public abstract class LiveTabBaseView extends BaseAppView {
    private final IPullToRefreshViewWrapper mPullToRefreshViewWrapper = new PullToRefreshViewWrapper();

    public LiveTabBaseView(Context context) {
        super(context);
    }

    public LiveTabBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveTabBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected abstract void onLoopRun();

    protected abstract void onRoomClosed(int roomId);

    public abstract void scrollToTop();

    public IPullToRefreshViewWrapper getPullToRefreshViewWrapper() {
        return mPullToRefreshViewWrapper;
    }

    @Override
    public void setContentView(int layoutId) {
        super.setContentView(layoutId);
        // Rebinds the wrapper after every inflation, because setContentView discards the previous
        // children; the wrapper gets whichever view in the new layout has id view_pull_to_refresh.
        mPullToRefreshViewWrapper.setPullToRefreshView((SDPullToRefreshView) find(R.id.view_pull_to_refresh));
    }
}
