package com.raltedex.live;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raltedex.live.activity.LiveRoomActivity;
import com.raltedex.live.activity.LiveRoomAudienceActivity;
import com.raltedex.live.dao.UserModelDao;
import com.raltedex.live.dialog.common.AppDialogConfirm;
import com.raltedex.live.model.App_loginActModel;
import com.tencent.imsdk.v2.V2TIMCallback;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

/** Shared test helper: one stub server on 18080 for every test of the JVM; the test classes extend it. */
public class TestSupport {
    private static final String KEY = "raltedex.stubserver";
    private static StubServer server;

    /** Ends the chat session and lets replies still under way land in this test, not in the next one's setup. */
    @After
    public void settle() {
        IMHelper.logout();
        long end = System.currentTimeMillis() + 400;
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    /** The stub server; started once. A Robolectric sandbox with another class loader stops the old one and starts its own. */
    public static synchronized StubServer server() {
        Object current = System.getProperties().get(KEY);
        if (server == null || current != server) {
            if (current != null) {
                try {
                    current.getClass().getMethod("stop").invoke(current);
                } catch (Exception ignored) {
                }
            }
            // another JVM's tests (a second build) may hold the port: wait up to 3 minutes for it
            for (long end = System.currentTimeMillis() + 180_000; ; ) {
                try {
                    server = StubServer.start(18080);
                    break;
                } catch (IllegalStateException e) {
                    if (System.currentTimeMillis() > end) throw e;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ie) {
                        throw e;
                    }
                }
            }
            System.getProperties().put(KEY, server);
        }
        return server;
    }

    /** Signs in as that user, as the launcher does: loads the user from the server and keeps it. */
    public static void signIn(String userId) {
        String json = as(userId, "user", "login", "user_id", userId);
        App_loginActModel model = new Gson().fromJson(json, App_loginActModel.class);
        if (model == null || !model.isOk()) fail("sign-in failed: " + json);
        UserModelDao.insertOrUpdate(model.getUser());
    }

    /** Runs the main looper until cond holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not met in 10 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** One request to the server as another user: keyValues are name, value pairs. */
    public static String as(String userId, String ctl, String act, String... keyValues) {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("ctl", ctl);
        fields.put("act", act);
        for (int i = 0; i + 1 < keyValues.length; i += 2) fields.put(keyValues[i], keyValues[i + 1]);
        return server().call(userId, fields);
    }

    /** A private field of the app's object (a room's part, a form's list). */
    public static Object field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** waitFor, the main looper's clock running too (delayed posts, loops and frames happen). */
    public static void until(BooleanSupplier cond) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return cond.getAsBoolean();
        });
    }

    public static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /** A live room of that anchor (no PK left running), made as the broadcast form does; its id = its chat group id. */
    public static String liveRoom(String anchor) {
        as(anchor, "pk", "end");
        String room = json(as(anchor, "video", "add_video", "title", "测试", "cate_id", "1")).get("room_id").getAsString();
        as(anchor, "video", "live_state", "room_id", room, "live_in", "1");
        return room;
    }

    /** The user's chat session through the relay. */
    public static String session(String userId) {
        return json(as(userId, "im", "login")).get("session").getAsString();
    }

    /** The anchor, acting through the relay, makes the room's group; returns the anchor's session. */
    public static String anchorChat(String anchor, String room) {
        String session = session(anchor);
        as(anchor, "im", "create_group", "group_id", room);
        return session;
    }

    public static void signInWithChat(String userId) {
        signIn(userId);
        boolean[] done = {false};
        IMHelper.login(userId, new V2TIMCallback() {
            public void onSuccess() {
                done[0] = true;
            }

            public void onError(int code, String desc) {
                fail("chat login: " + code + " " + desc);
            }
        });
        waitFor(() -> done[0]);
    }

    public static LiveRoomActivity anchorRoom(String anchor, String room) {
        signInWithChat(anchor);
        LiveRoomActivity a = Robolectric.buildActivity(LiveRoomActivity.class,
                new Intent().putExtra("roomId", Integer.parseInt(room))).setup().get();
        waitFor(() -> server().chat().members(room).contains(anchor));
        return a;
    }

    public static LiveRoomAudienceActivity viewerRoom(String viewer, String room, String anchor) {
        signInWithChat(viewer);
        Intent intent = new Intent().putExtra("roomId", room).putExtra("userId", anchor);
        LiveRoomAudienceActivity a = Robolectric.buildActivity(LiveRoomAudienceActivity.class, intent).setup().get();
        waitFor(() -> server().chat().members(room).contains(viewer));
        return a;
    }

    /** Waits for the confirm dialog with that text and taps its OK. */
    public static void confirm(String text) {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AppDialogConfirm && ShadowDialog.getLatestDialog().isShowing()
                && text.equals(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.fw_confirm_content)));
        ShadowDialog.getLatestDialog().findViewById(R.id.fw_confirm_ok).performClick();
    }

    /** Drags the pull-to-refresh view up past its footer and lets go, as a finger does; waits until the load has ended. */
    public static void pullUp(View pull) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {600, 300, 0, 0};
        for (int i = 0; i < actions.length; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], pull.getWidth() / 2f, ys[i], 0));
        }
        assertTrue("no load started", (Boolean) field(pull, "mRefreshing"));
        waitFor(() -> !(Boolean) field(pull, "mRefreshing"));
    }

    /** in: an Activity or a View. */
    public static <T extends View> T find(Object in, Class<T> type) {
        View v = in instanceof Activity ? ((Activity) in).getWindow().getDecorView() : (View) in;
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    public static String text(Object in, int id) {
        return ((TextView) find(in, View.class).findViewById(id)).getText().toString();
    }

    /** Whether a shown TextView under the Activity or View holds that text. */
    public static boolean shows(Object in, String text) {
        View v = find(in, View.class);
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }
}
