package com.raltedex.scratchres;

import static com.raltedex.live.TestSupport.as;
import static com.raltedex.live.TestSupport.signIn;
import static com.raltedex.live.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonParser;
import com.raltedex.live.R;
import com.raltedex.live.TestSupport;
import com.raltedex.live.activity.LiveRoomActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchResTest {
    static void dump(View v, int d) {
        int[] l = new int[2]; v.getLocationOnScreen(l);
        System.out.println("VIEW " + "                    ".substring(0, Math.min(20, d)) + v.getClass().getSimpleName() + " vis=" + v.getVisibility() + " " + l[0] + "," + l[1] + " " + v.getWidth() + "x" + v.getHeight() + " click=" + v.isClickable() + " lc=" + v.isLongClickable());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), d + 1);
    }

    static Object getF(Object o, String n) throws Exception { java.lang.reflect.Field f = o.getClass().getDeclaredField(n); f.setAccessible(true); return f.get(o); }

    @Test
    public void doubleTap() throws Exception {
        TestSupport.server();
        signIn("100005");
        int id = JsonParser.parseString(as("100005", "video", "add_video", "title", "t", "cate_id", "1")).getAsJsonObject().get("room_id").getAsInt();
        LiveRoomActivity b = Robolectric.buildActivity(LiveRoomActivity.class, new Intent().putExtra("roomId", id)).setup().get();
        long t3 = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > t3);
        View root = b.getWindow().getDecorView();

        for (int i = 0; i < 2; i++) {
            long t = SystemClock.uptimeMillis();
            root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 150, 0));
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 300, 150, 0));
            root.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, 300, 150, 0));
            root.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, 300, 150, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        }
        ViewGroup love = b.findViewById(R.id.love);
        System.out.println("HEARTS gesture=" + getF(b, "gesture") + " count=" + love.getChildCount());
        ((com.raltedex.live.activity.impl.Love) love).addLoveView(300, 150);
        System.out.println("HEARTS direct count=" + love.getChildCount());
        System.out.println("HEARTS " + love.getChildCount() + " at " + love.getChildAt(0).getLeft() + "," + love.getChildAt(0).getTop());
        assertEquals(2, love.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println("HEARTS after " + love.getChildCount());
    }
}
