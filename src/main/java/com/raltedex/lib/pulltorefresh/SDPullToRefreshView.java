/*
 * Frame that moves its first child with a vertical drag and shows a text bar above or below it.
 * Pulling down at the top reveals the header, and pulling up at the bottom reveals the footer.
 * onInterceptTouchEvent takes the gesture once it passes the touch slop in an allowed direction.
 * onTouchEvent turns finger movement into mOffset through setOffset, and releasing past the bar
 * height starts a refresh and calls the callback. Touches are ignored until stopRefreshing resets
 * the offset.
 */
package com.raltedex.lib.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.raltedex.library.utils.SDViewUtil;

public class SDPullToRefreshView extends FrameLayout implements ISDPullToRefreshView {
    private final int mLoadingHeight = SDViewUtil.dp2px(50);
    private final int mTouchSlop;
    private View mContent;
    private TextView mHeader;
    private TextView mFooter;
    private Mode mMode = Mode.BOTH;
    private OnRefreshCallback mCallback;
    private boolean mRefreshing;
    private boolean mDragging;
    private float mDownY;
    /** > 0: header pulled down by that many pixels; < 0: footer pulled up. */
    private int mOffset;

    public SDPullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first child from the layout is the content; the header and footer are added after
        // it, so they draw on top of it.
        mContent = getChildAt(0);
        mHeader = addLoadingView(Gravity.TOP);
        mFooter = addLoadingView(Gravity.BOTTOM);
        // An offset of 0 puts the header one bar height above the top and the footer one bar
        // height below the bottom.
        setOffset(0);
    }

    private TextView addLoadingView(int gravity) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xff999999);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingHeight, gravity));
        return view;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshCallback(OnRefreshCallback callback) {
        mCallback = callback;
    }

    public void stopRefreshing() {
        mRefreshing = false;
        setOffset(0);
    }

    private boolean canPull(float dy) {
        // A positive dy is a downward pull, allowed unless the mode is DISABLE and only when the
        // content cannot scroll further up. Upward pulls need BOTH and content scrolled to its
        // bottom.
        if (dy > 0) {
            return mMode != Mode.DISABLE && !mContent.canScrollVertically(-1);
        }
        return dy < 0 && mMode == Mode.BOTH && !mContent.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mRefreshing || mMode == Mode.DISABLE) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - mDownY;
            if (Math.abs(dy) > mTouchSlop && canPull(dy)) {
                mDragging = true;
                // Resetting the start point here makes the drag begin from offset 0 instead of
                // jumping by the slop.
                mDownY = ev.getY();
            }
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mRefreshing || mMode == Mode.DISABLE) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The offset is half of the finger travel, so a 120 px drag gives an offset of 60.
                // An offset that canPull refuses, such as an upward one in PULL_FROM_HEADER mode,
                // becomes 0.
                int offset = (int) ((ev.getY() - mDownY) / 2);
                setOffset(canPull(offset) ? offset : 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                onRelease();
                break;
        }
        return true;
    }

    private void onRelease() {
        // With a 50 dp bar at density 2 (100 px), a release at offset 80 springs back, while a
        // release at 130 snaps to 100 and starts a refresh.
        if (Math.abs(mOffset) < mLoadingHeight) {
            setOffset(0);
            return;
        }
        // This is set before setOffset so the bar shows its refreshing text.
        mRefreshing = true;
        if (mOffset > 0) {
            setOffset(mLoadingHeight);
            mCallback.onRefreshingFromHeader(this);
        } else {
            setOffset(-mLoadingHeight);
            mCallback.onRefreshingFromFooter(this);
        }
    }

    private void setOffset(int offset) {
        mOffset = offset;
        mContent.setTranslationY(offset);
        mHeader.setTranslationY(offset - mLoadingHeight);
        mFooter.setTranslationY(offset + mLoadingHeight);
        // The refreshing text wins; otherwise the text says whether releasing now would refresh.
        boolean ready = Math.abs(offset) >= mLoadingHeight;
        mHeader.setText(mRefreshing ? "刷新中..." : ready ? "释放立即刷新" : "下拉刷新");
        mFooter.setText(mRefreshing ? "加载中..." : ready ? "释放立即加载" : "上拉加载更多");
    }
}
