package com.raltedex.live.appview.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.raltedex.lib.pulltorefresh.SDPullToRefreshView;
import com.raltedex.live.R;
import com.raltedex.live.appview.BaseAppView;
import com.raltedex.live.view.pulltorefresh.IPullToRefreshViewWrapper;
import com.raltedex.live.view.pulltorefresh.PullToRefreshViewWrapper;

/**
 * Base of the home tabs. The content's view_pull_to_refresh is bound to
 * getPullToRefreshViewWrapper() when the content is set (the tabs set only its callback).
 */
public abstract class LiveTabBaseView extends BaseAppView {
    private IPullToRefreshViewWrapper mPullToRefreshViewWrapper;

    public LiveTabBaseView(Context context) {
        super(context);
    }

    public LiveTabBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveTabBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Hook of a periodic refresh of the tab (no tab needs one now). */
    protected abstract void onLoopRun();

    /** Hook for a room of the tab that closed. */
    protected abstract void onRoomClosed(int roomId);

    public abstract void scrollToTop();

    public IPullToRefreshViewWrapper getPullToRefreshViewWrapper() {
        if (mPullToRefreshViewWrapper == null) {
            mPullToRefreshViewWrapper = new PullToRefreshViewWrapper();
        }
        return mPullToRefreshViewWrapper;
    }

    @Override
    public void setContentView(int layoutId) {
        super.setContentView(layoutId);
        View view = find(R.id.view_pull_to_refresh);
        if (view instanceof SDPullToRefreshView) {
            getPullToRefreshViewWrapper().setPullToRefreshView((SDPullToRefreshView) view);
        }
    }
}
