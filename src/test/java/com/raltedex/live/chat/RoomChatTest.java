package com.raltedex.live.chat;

import static com.raltedex.live.TestSupport.as;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.raltedex.live.IMHelper;
import com.raltedex.live.R;
import com.raltedex.live.TestSupport;
import com.raltedex.live.activity.LiveBottomBtnView;
import com.raltedex.live.activity.LiveMsgContentView;
import com.raltedex.live.activity.LiveRoomActivity;
import com.raltedex.live.activity.LiveRoomAudienceActivity;
import com.raltedex.live.activity.LiveTopInfoView;
import com.raltedex.live.activity.impl.RoomImpl;
import com.raltedex.live.model.App_loginActModel;
import com.raltedex.live.model.IMModel;
import com.tencent.imsdk.v2.V2TIMCallback;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Room messages between signed-in users through IMHelper, the IM SDK stand-in and the relay. */
@RunWith(RobolectricTestRunner.class)
public class RoomChatTest {

    @Test
    public void anchorRoomShowsWhatAViewerSends() {
        String anchor = "100004", viewer = "100003";
        String room = liveRoom(anchor);
        signInWithChat(anchor);
        LiveRoomActivity activity = Robolectric.buildActivity(LiveRoomActivity.class,
                new Intent().putExtra("roomId", Integer.parseInt(room))).setup().get();
        waitFor(() -> TestSupport.server().chat().members(room).contains(anchor));
        RecyclerView people = find(activity, LiveTopInfoView.class).findViewById(R.id.peopleRecyclerView);
        advance(2500);
        assertEquals(0, people.getAdapter().getItemCount());

        as(viewer, "im", "login");
        as(viewer, "im", "join_group", "group_id", room);
        as(viewer, "im", "send", "group_id", room, "elem", "2", "data", message(viewer, RoomImpl.MSG_VIEWER_JOIN, "进入了直播间", room));
        as(viewer, "im", "send", "group_id", room, "elem", "2", "data", message(viewer, RoomImpl.MSG_REFRESH_AUDIENCE_LIST, "", room));
        as(viewer, "im", "send", "group_id", room, "elem", "2", "data", message(viewer, RoomImpl.MSG_TEXT, "主播好", room));
        View list = find(activity, LiveMsgContentView.class);
        waitFor(() -> texts(list).contains("大刘: 主播好") && texts(list).contains("直播消息: 大刘进入了直播间"));
        waitFor(() -> people.getAdapter().getItemCount() == 1);

        as(viewer, "im", "send", "user_id", anchor, "elem", "2", "data", message(viewer, RoomImpl.MSG_APPLY_MIKE, "", null));
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("大刘邀请您进行连麦"));
    }

    @Test
    public void relayRefusalsReachTheBottomBarAndOperatorsCloseTheRoom() {
        String anchor = "100005", viewer = "100002";
        String room = liveRoom(anchor);
        String anchorSession = JsonParser.parseString(as(anchor, "im", "login")).getAsJsonObject().get("session").getAsString();
        as(anchor, "im", "create_group", "group_id", room);
        signInWithChat(viewer);
        LiveRoomAudienceActivity activity = Robolectric.buildActivity(LiveRoomAudienceActivity.class,
                new Intent().putExtra("roomId", room).putExtra("userId", anchor)).setup().get();
        waitFor(() -> TestSupport.server().chat().members(room).contains(viewer));
        View bar = find(activity, LiveBottomBtnView.class);

        as(anchor, "user", "forbid_send_msg", "room_id", room, "to_user_id", viewer);
        send(bar, "大家好");
        waitFor(() -> "您已经被禁言".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("大家好", ((EditText) bar.findViewById(R.id.editText)).getText().toString());

        as(anchor, "user", "forbid_send_msg", "room_id", room, "to_user_id", viewer);
        send(bar, "一起赌博吧");
        waitFor(() -> "包含敏感词汇".equals(ShadowToast.getTextOfLatestToast()));

        send(bar, "大家好");
        StringBuilder polled = new StringBuilder();
        String chatLine = ("{'type':" + RoomImpl.MSG_TEXT + ",'text':'大家好'").replace("'", "\\\"");
        waitFor(() -> polled.append(as(anchor, "im", "poll", "session", anchorSession)).indexOf(chatLine) >= 0);
        assertEquals(0, ((EditText) bar.findViewById(R.id.editText)).getText().length());

        as(anchor, "im", "operator_push", "user_id", viewer, "data", "{\"type\":" + RoomImpl.MSG_SYSTEM_CLOSE_LIVE + "}");
        waitFor(activity::isFinishing);
        assertEquals("您已被踢出直播间", ShadowToast.getTextOfLatestToast());
    }

    /** A new live room of that anchor; its id (= its chat group id). */
    private static String liveRoom(String anchor) {
        TestSupport.server();
        String room = JsonParser.parseString(as(anchor, "video", "add_video", "title", "聊天", "cate_id", "3"))
                .getAsJsonObject().get("room_id").getAsString();
        as(anchor, "video", "live_state", "room_id", room, "live_in", "1");
        return room;
    }

    private static void signInWithChat(String userId) {
        TestSupport.signIn(userId);
        boolean[] done = new boolean[1];
        IMHelper.login(userId, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onError(int code, String desc) {
                fail("chat login: " + code + " " + desc);
            }
        });
        waitFor(() -> done[0]);
    }

    /** The JSON a room sends for that type, as that user. */
    private static String message(String userId, int type, String text, String room) {
        IMModel.Request r = new IMModel.Request();
        r.type = type;
        r.text = text;
        r.room_id = room;
        r.sender = new Gson().fromJson(as(userId, "user", "login", "user_id", userId), App_loginActModel.class).getUser();
        r.data = new IMModel.UserBean();
        return new Gson().toJson(r);
    }

    private static void send(View bar, String text) {
        ((EditText) bar.findViewById(R.id.editText)).setText(text);
        bar.findViewById(R.id.editTextSend).performClick();
    }

    /** Like TestSupport.waitFor, but the main looper's clock runs too (the rooms post delayed work). */
    private static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10_000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("condition not met in 10 s");
            advance(50);
        }
    }

    private static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(android.app.Activity activity, Class<T> type) {
        View v = find(activity.getWindow().getDecorView(), type);
        if (v == null) fail("no " + type.getSimpleName());
        return (T) v;
    }

    private static View find(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts of the TextViews under the view, one a line. */
    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }
}
