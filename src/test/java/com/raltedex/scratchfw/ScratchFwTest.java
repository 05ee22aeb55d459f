package com.raltedex.scratchfw;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.raltedex.hybrid.activity.BaseActivity;
import com.raltedex.lib.pulltorefresh.SDPullToRefreshView;
import com.raltedex.live.R;
import com.raltedex.live.appview.BaseAppView;
import com.raltedex.live.appview.main.LiveTabBaseView;
import com.raltedex.live.event.RxBus;
import com.raltedex.live.view.pulltorefresh.IPullToRefreshViewWrapper;
import com.raltedex.live.appview.room.RoomLooperMainView;
import com.raltedex.live.dialog.common.AppDialogConfirm;
import com.raltedex.lib.dialog.ISDDialogConfirm;
import com.raltedex.lib.dialog.impl.SDDialogBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScratchFwTest {
    public static class Tab extends LiveTabBaseView {
        public Tab(android.content.Context c) { super(c); setContentView(R.layout.view_live_tab_hot); }
        protected void onLoopRun() {}
        protected void onRoomClosed(int roomId) {}
        public void scrollToTop() {}
        com.raltedex.live.event.RxManager mRx() { return mRxManager; }
    }
    public static class A extends BaseActivity {
        Tab tab; List<Object> got = new ArrayList<>(); public List<String> events = new ArrayList<>();
        @Override protected void onCreate(Bundle b) {
            super.onCreate(b);
            FrameLayout root = new FrameLayout(this);
            View ph = new View(this); ph.setId(R.id.liveTopView);
            root.addView(ph, new FrameLayout.LayoutParams(300, 400));
            setContentView(root);
            tab = new Tab(this);
            replaceView(R.id.liveTopView, tab);
            tab.mRx().on("T", got::add);
        }
        public void onEventMainThread(String s) { events.add(s); }
    }

    static void drag(View v, float from, float to) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        for (int i = 1; i <= 10; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, from + (to - from) * i / 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, to, 0));
    }

    @Test
    public void all() {
        ActivityController<A> c = Robolectric.buildActivity(A.class).setup();
        A a = c.get();
        assertEquals(300, a.tab.getLayoutParams().width);
        assertSame(a.tab, a.findViewById(R.id.liveTopView));
        List<String> calls = new ArrayList<>();
        a.tab.getPullToRefreshViewWrapper().setOnRefreshCallbackWrapper(new IPullToRefreshViewWrapper.OnRefreshCallbackWrapper() {
            public void onRefreshingFromHeader() { calls.add("h"); }
            public void onRefreshingFromFooter() { calls.add("f"); }
        });
        SDPullToRefreshView p = a.tab.findViewById(R.id.view_pull_to_refresh);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("size " + p.getWidth() + "x" + p.getHeight());
        drag(p, 50, 350);
        assertEquals(List.of("h"), calls);
        View content = p.getChildAt(0);
        System.out.println("ty " + content.getTranslationY());
        a.tab.getPullToRefreshViewWrapper().stopRefreshing();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, content.getTranslationY(), 0.01);
        drag(p, 350, 50);
        assertEquals(List.of("h", "f"), calls);
        a.tab.getPullToRefreshViewWrapper().stopRefreshing();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drag(p, 50, 70);
        assertEquals(List.of("h", "f"), calls);

        RxBus.getInstance().post("T", 1);
        de.greenrobot.event.EventBus.getDefault().post("ev");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(1), a.got);
        assertEquals(List.of("ev"), a.events);

        AppDialogConfirm d = new AppDialogConfirm(a);
        List<String> dc = new ArrayList<>();
        d.setTextContent("hello").setCallback(new ISDDialogConfirm.Callback() {
            public void onClickConfirm(View v, SDDialogBase dialog) { dc.add("ok"); }
            public void onClickCancel(View v, SDDialogBase dialog) { dc.add("cancel"); }
        }).show();
        ((SDDialogBase) ShadowDialog.getLatestDialog()).findViewById(R.id.fw_confirm_ok).performClick();
        assertEquals(List.of("ok"), dc);
        assertFalse(d.isShowing());
        a.showProgressDialog("x");
        a.dismissProgressDialog();

        c.pause().stop().destroy();
        RxBus.getInstance().post("T", 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(1), a.got);
    }
}
