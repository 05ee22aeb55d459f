// Stand-in for the vertical pager (fr.castorflex.android.verticalviewpager.VerticalViewPager):
// the support ViewPager turned on its side. Each page is moved from the horizontal strip to a
// vertical one by a page transformer, and touches are given to the pager with x and y swapped
// (scaled to the view's size), so an up/down swipe turns the page.
package fr.castorflex.android.verticalviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Undo the horizontal offset and lay the page out below/above instead.
                page.setTranslationX(-position * page.getWidth());
                page.setTranslationY(position * page.getHeight());
            }
        });
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        if (width > 0 && height > 0) {
            ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        }
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        swapXY(ev); // give the children the event as it was
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }
}
