package com.raltedex.live.activity;

import static com.raltedex.live.TestSupport.as;
import static com.raltedex.live.TestSupport.server;
import static com.raltedex.live.TestSupport.signIn;
import static com.raltedex.live.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raltedex.live.IMHelper;
import com.raltedex.live.R;
import com.raltedex.live.activity.dialog.LivePKDialog;
import com.raltedex.live.activity.dialog.PkWINorLOSE;
import com.raltedex.live.activity.impl.RoomImpl;
import com.raltedex.live.dialog.common.AppDialogConfirm;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.rtmp.TXLivePusher;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 8: link-mic and PK; the other anchor or viewer acts through the stub server and chat relay. */
@RunWith(RobolectricTestRunner.class)
public class LinkMicPkTest {

    @Test
    public void anchorAcceptsAViewersApplyAndEndsIt() {
        int roomId = liveRoom("100002");
        LiveRoomActivity room = anchorRoom("100002", roomId);
        String viewer = chat("100003");
        as("100003", "im", "join_group", "group_id", "" + roomId);
        send("100003", "100002", RoomImpl.MSG_APPLY_MIKE);
        confirm("大刘邀请您进行连麦", true);
        waitFor(() -> room.findViewById(R.id.layoutLM).getVisibility() == View.VISIBLE);
        assertTrue(polled("100003", viewer, RoomImpl.MSG_RECEIVE_MIKE).get("text").getAsString().startsWith("rtmp://"));
        assertEquals("主播正在连麦中", json(as("100004", "lianmai", "check", "room_id", "" + roomId)).get("error").getAsString());

        room.findViewById(R.id.closeLM).performClick();
        confirm("是否确认结束连麦？", true);
        polled("100003", viewer, RoomImpl.MSG_BREAK_MIKE);
        waitFor(() -> json(as("100004", "lianmai", "check", "room_id", "" + roomId)).get("status").getAsInt() == 1);
        assertEquals(View.GONE, room.findViewById(R.id.layoutLM).getVisibility());
    }

    @Test
    public void viewerAppliesThenIsRefusedOrLinked() throws Exception {
        int roomId = liveRoom("100005");
        String anchor = anchorChat("100005", roomId);
        signInWithChat("100004");
        Intent intent = new Intent().putExtra("roomId", "" + roomId).putExtra("userId", "100005");
        LiveRoomAudienceActivity room = Robolectric.buildActivity(LiveRoomAudienceActivity.class, intent).setup().get();
        View apply = room.findViewById(R.id.lianmai);
        waitFor(() -> apply.getVisibility() == View.VISIBLE && server().chat().members("" + roomId).contains("100004"));
        apply.performClick();
        confirm("是否向主播申请连麦？", true);
        assertEquals("100004", polled("100005", anchor, RoomImpl.MSG_APPLY_MIKE).getAsJsonObject("sender").get("user_id").getAsString());
        send("100005", "100004", RoomImpl.MSG_REFUSE_MIKE);
        waitFor(() -> "对方拒绝了您的连麦".equals(ShadowToast.getTextOfLatestToast()));

        JsonObject lm = json(as("100005", "lianmai", "start", "room_id", "" + roomId, "to_user_id", "100004"));
        send("100005", "100004", RoomImpl.MSG_RECEIVE_MIKE, "userIdLM", "100004",
                "playUrl", lm.get("push_rtmp2").getAsString(), "playUrlOthter", lm.get("play_rtmp2_acc").getAsString());
        Field pusher = LiveRoomAudienceActivity.class.getDeclaredField("mLivePusherLM");
        pusher.setAccessible(true);
        waitFor(((TXLivePusher) pusher.get(room))::isPushing);
    }

    @Test
    public void pkInviteRefusedThenAcceptedRunsToTheResult() {
        String a = "100007", b = "100008";
        int roomA = liveRoom(a);
        String other = anchorChat(b, liveRoom(b));
        LiveRoomActivity room = anchorRoom(a, roomA);
        String viewer = chat("100010");
        as("100010", "im", "join_group", "group_id", "" + roomA);

        invite(room, "阿杰", b, other);
        as(b, "pk", "end");
        send(b, a, RoomImpl.MSG_REJECT_PK);
        waitFor(() -> "对方拒绝了PK".equals(ShadowToast.getTextOfLatestToast()));

        String pkId = invite(room, "阿杰", b, other);
        assertEquals(1, json(as(b, "pk", "start", "to_user_id", a, "pk_id", pkId)).get("status").getAsInt());
        send(b, a, RoomImpl.MSG_ACCEPT_PK, "pkId", pkId);
        waitFor(() -> splitScreen(room));
        polled("100010", viewer, RoomImpl.MSG_START_PK);

        as("100010", "gift", "send", "room_id", "" + roomA, "prop_id", "1", "num", "5", "to_user_id", a);
        waitFor(() -> "5".equals(text(room, R.id.pkLeftNum)) && "0".equals(text(room, R.id.pkRightNum)));
        runUntil(() -> ShadowDialog.getLatestDialog() instanceof PkWINorLOSE);
        assertEquals("胜利", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.pk_result));
        runUntil(() -> !splitScreen(room));
        polled(b, other, RoomImpl.MSG_END_PK);
    }

    @Test
    public void invitedAnchorAcceptsAndStartsThePk() {
        String a = "100003", b = "100002";
        int roomA = liveRoom(a);
        String other = anchorChat(b, liveRoom(b));
        LiveRoomActivity room = anchorRoom(a, roomA);
        String pkId = json(as(b, "pk", "create", "to_user_id", a)).get("pk_id").getAsString();
        send(b, a, RoomImpl.MSG_REQEUST_PK, "pkId", pkId);
        confirm("阿明邀请您进行PK", true);
        assertEquals(pkId, polled(b, other, RoomImpl.MSG_ACCEPT_PK).getAsJsonObject("data").get("pkId").getAsString());
        waitFor(() -> splitScreen(room));
        assertEquals(1, json(as(b, "pk", "info", "pk_id", pkId)).get("status").getAsInt());
        as(b, "pk", "end");
    }

    /** The bottom bar's PK sheet invites that anchor; returns the PK id that anchor receives. */
    private static String invite(LiveRoomActivity room, String name, String b, String session) {
        RoomImpl.pkId = "";
        room.findViewById(R.id.pk).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof LivePKDialog);
        ViewGroup rows = sheet.findViewById(R.id.pk_list);
        View[] row = {null};
        waitFor(() -> {
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (name.equals(text(rows.getChildAt(i), R.id.pk_user_name))) row[0] = rows.getChildAt(i);
            }
            return row[0] != null;
        });
        row[0].findViewById(R.id.pk_user_invite).performClick();
        waitFor(() -> !RoomImpl.pkId.isEmpty() && !sheet.isShowing());
        assertEquals(RoomImpl.pkId, polled(b, session, RoomImpl.MSG_REQEUST_PK).getAsJsonObject("data").get("pkId").getAsString());
        return RoomImpl.pkId;
    }

    private static boolean splitScreen(LiveRoomActivity room) {
        return room.findViewById(R.id.pusher_tx_cloud_view2).getVisibility() == View.VISIBLE
                && room.findViewById(R.id.pkView).getVisibility() == View.VISIBLE;
    }

    /** Runs the app's clock 3 s behind real time (its PK phase must not end before the server's). */
    private static void runUntil(BooleanSupplier cond) {
        long real = System.currentTimeMillis(), fake = SystemClock.uptimeMillis();
        while (!cond.getAsBoolean()) {
            long now = System.currentTimeMillis(), behind = now - real - 3000 - (SystemClock.uptimeMillis() - fake);
            assertTrue("condition not met in 40 s", now - real < 40_000);
            if (behind > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(behind));
            waitFor(() -> System.currentTimeMillis() > now + 20);
        }
    }

    private static void confirm(String text, boolean ok) {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AppDialogConfirm && ShadowDialog.getLatestDialog().isShowing()
                && text.equals(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.fw_confirm_content)));
        ShadowDialog.getLatestDialog().findViewById(ok ? R.id.fw_confirm_ok : R.id.fw_confirm_cancel).performClick();
    }

    /** A C2C message as IMHelper sends it; data: name, value pairs of IMModel.UserBean. */
    private static void send(String from, String to, int type, String... data) {
        JsonObject msg = new JsonObject(), bean = new JsonObject();
        msg.addProperty("type", type);
        msg.addProperty("text", "1");
        msg.add("sender", server().userJson(from));
        for (int i = 0; i + 1 < data.length; i += 2) bean.addProperty(data[i], data[i + 1]);
        msg.add("data", bean);
        as(from, "im", "send", "user_id", to, "data", msg.toString());
    }

    /** Polls the user's chat queue until a custom message of that type comes; returns the first. */
    private static JsonObject polled(String user, String session, int type) {
        JsonObject[] found = {null};
        waitFor(() -> {
            for (JsonElement e : json(as(user, "im", "poll", "session", session)).getAsJsonArray("list")) {
                JsonObject msg = json(e.getAsJsonObject().get("data").getAsString());
                if (found[0] == null && msg.get("type").getAsInt() == type) found[0] = msg;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static int liveRoom(String anchor) {
        server();
        as(anchor, "pk", "end");
        int roomId = json(as(anchor, "video", "add_video", "title", "测试", "cate_id", "1")).get("room_id").getAsInt();
        as(anchor, "video", "live_state", "room_id", "" + roomId, "live_in", "1");
        return roomId;
    }

    private static String chat(String user) {
        return json(as(user, "im", "login")).get("session").getAsString();
    }

    private static String anchorChat(String anchor, int roomId) {
        String session = chat(anchor);
        as(anchor, "im", "create_group", "group_id", "" + roomId);
        return session;
    }

    private static void signInWithChat(String userId) {
        signIn(userId);
        boolean[] done = {false};
        IMHelper.login(userId, new V2TIMCallback() {
            public void onSuccess() {
                done[0] = true;
            }

            public void onError(int code, String desc) {
            }
        });
        waitFor(() -> done[0]);
    }

    private static LiveRoomActivity anchorRoom(String anchor, int roomId) {
        signInWithChat(anchor);
        LiveRoomActivity room = Robolectric.buildActivity(LiveRoomActivity.class, new Intent().putExtra("roomId", roomId)).setup().get();
        waitFor(() -> server().chat().members("" + roomId).contains(anchor));
        return room;
    }

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    private static String text(Object parent, int id) {
        View root = parent instanceof View ? (View) parent : ((LiveRoomActivity) parent).getWindow().getDecorView();
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
