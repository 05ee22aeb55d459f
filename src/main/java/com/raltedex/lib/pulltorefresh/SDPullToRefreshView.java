package com.raltedex.lib.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.raltedex.library.utils.SDViewUtil;

/**
 * Pull-to-refresh around one content view (its child in the layout). When the content is at its
 * top, pulling down shows the header and, released far enough, calls onRefreshingFromHeader;
 * at its bottom, pulling up does the same with the footer. The header or footer stays shown until
 * stopRefreshing().
 */
public class SDPullToRefreshView extends FrameLayout implements ISDPullToRefreshView {
    private static final float DRAG_RATE = 0.5f;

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
    private ValueAnimator mAnimator;

    public SDPullToRefreshView(Context context) {
        this(context, null);
    }

    public SDPullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContent = getChildAt(0);
        mHeader = addLoadingView(Gravity.TOP);
        mFooter = addLoadingView(Gravity.BOTTOM);
        setOffset(0);
    }

    private TextView addLoadingView(int gravity) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.parseColor("#999999"));
        view.setTextSize(13);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingHeight, gravity));
        return view;
    }

    @Override
    public void setMode(Mode mode) {
        mMode = mode;
    }

    @Override
    public void setOnRefreshCallback(OnRefreshCallback callback) {
        mCallback = callback;
    }

    @Override
    public void stopRefreshing() {
        mRefreshing = false;
        animateOffset(0);
    }

    private boolean canPullHeader() {
        return (mMode == Mode.BOTH || mMode == Mode.PULL_FROM_HEADER) && !mContent.canScrollVertically(-1);
    }

    private boolean canPullFooter() {
        return (mMode == Mode.BOTH || mMode == Mode.PULL_FROM_FOOTER) && !mContent.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mContent == null || mRefreshing || mMode == Mode.DISABLE) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if ((dy > mTouchSlop && canPullHeader()) || (dy < -mTouchSlop && canPullFooter())) {
                    mDragging = true;
                    mDownY = ev.getY();
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mContent == null || mRefreshing || mMode == Mode.DISABLE) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                int offset = (int) ((ev.getY() - mDownY) * DRAG_RATE);
                if ((offset > 0 && !canPullHeader()) || (offset < 0 && !canPullFooter())) {
                    offset = 0;
                }
                setOffset(offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                onRelease();
                return true;
            default:
                return true;
        }
    }

    private void onRelease() {
        if (Math.abs(mOffset) < mLoadingHeight) {
            animateOffset(0);
            return;
        }
        boolean fromHeader = mOffset > 0;
        mRefreshing = true;
        animateOffset(fromHeader ? mLoadingHeight : -mLoadingHeight);
        updateText();
        if (mCallback != null) {
            if (fromHeader) {
                mCallback.onRefreshingFromHeader(this);
            } else {
                mCallback.onRefreshingFromFooter(this);
            }
        }
    }

    private void animateOffset(int target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (mContent == null || mOffset == target) {
            setOffset(target);
            return;
        }
        mAnimator = ValueAnimator.ofInt(mOffset, target).setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    private void setOffset(int offset) {
        mOffset = offset;
        if (mContent == null) {
            return;
        }
        mContent.setTranslationY(offset);
        mHeader.setTranslationY(offset - mLoadingHeight);
        mFooter.setTranslationY(offset + mLoadingHeight);
        updateText();
    }

    private void updateText() {
        boolean ready = Math.abs(mOffset) >= mLoadingHeight;
        mHeader.setText(mRefreshing ? "刷新中..." : ready ? "释放立即刷新" : "下拉刷新");
        mFooter.setText(mRefreshing ? "加载中..." : ready ? "释放立即加载" : "上拉加载更多");
    }
}
