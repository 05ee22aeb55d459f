/*
 * Drives the anchor and viewer room activities through link-mic and PK flows under Robolectric.
 * The other anchor or viewer is played by direct stub-server calls through `as` and by custom C2C
 * messages built in `send`. `polled` keeps reading a user's chat queue until a message of a given
 * type shows up, so each test checks both the screen and what the app sent to the other side.
 * `invite` walks the bottom bar's PK sheet and depends on the static RoomImpl.pkId being cleared
 * first. `runUntil` advances the main looper in step with real time, kept 3 s behind, for the
 * timed PK phase.
 */
package com.raltedex.live.activity;

import com.raltedex.live.TestSupport;
import static com.raltedex.live.TestSupport.anchorChat;
import static com.raltedex.live.TestSupport.anchorRoom;
import static com.raltedex.live.TestSupport.as;
import static com.raltedex.live.TestSupport.confirm;
import static com.raltedex.live.TestSupport.json;
import static com.raltedex.live.TestSupport.liveRoom;
import static com.raltedex.live.TestSupport.server;
import static com.raltedex.live.TestSupport.session;
import static com.raltedex.live.TestSupport.text;
import static com.raltedex.live.TestSupport.viewerRoom;
import static com.raltedex.live.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.raltedex.live.R;
import com.raltedex.live.activity.dialog.LivePKDialog;
import com.raltedex.live.activity.dialog.PkWINorLOSE;
import com.raltedex.live.activity.impl.RoomImpl;
import com.raltedex.live.event.RxBus;
import com.tencent.rtmp.TXLivePusher;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Link-mic and PK; the other anchor or viewer acts through the stub server and chat relay. */
@RunWith(RobolectricTestRunner.class)
public class LinkMicPkTest extends TestSupport {

    @Test
    public void anchorAcceptsAViewersApplyAndEndsIt() {
        // liveRoom gives the room id for anchor 100002, and anchorRoom opens the anchor activity
        // on that room.
        String roomId = liveRoom("100002");
        LiveRoomActivity room = anchorRoom("100002", roomId);
        String viewerSession = session("100003");
        // The viewer joins the room's chat group before it applies.
        as("100003", "im", "join_group", "group_id", roomId);
        send("100003", "100002", RoomImpl.MSG_APPLY_MIKE);
        session("100004");
        send("100004", "100002", RoomImpl.MSG_TEXT); // another viewer chats while the dialog is open
        RecyclerView chat = ((View) field(room, "liveMsgContentView")).findViewById(R.id.recyclerView);
        // Waiting for two chat items lets the second viewer's message be handled before the apply
        // dialog is confirmed.
        waitFor(() -> chat.getAdapter().getItemCount() == 2);
        confirm("大刘邀请您进行连麦");
        waitFor(() -> room.findViewById(R.id.layoutLM).getVisibility() == View.VISIBLE);
        // Accepting hands the viewer a receive-mike message whose text is an rtmp address.
        assertTrue(polled("100003", viewerSession, RoomImpl.MSG_RECEIVE_MIKE).get("text").getAsString().startsWith("rtmp://"));
        // While the link runs, the server's check refuses a further viewer with an error.
        assertEquals("主播正在连麦中", json(as("100004", "lianmai", "check", "room_id", roomId)).get("error").getAsString());

        // Closing the link asks for confirmation first, and only after that does the viewer get
        // the break message.
        room.findViewById(R.id.closeLM).performClick();
        confirm("是否确认结束连麦？");
        polled("100003", viewerSession, RoomImpl.MSG_BREAK_MIKE);
        // The server may hear of the end after the message, so the check is polled until status
        // turns 1.
        waitFor(() -> json(as("100004", "lianmai", "check", "room_id", roomId)).get("status").getAsInt() == 1);
        assertEquals(View.GONE, room.findViewById(R.id.layoutLM).getVisibility());
    }

    @Test
    public void viewerAppliesThenIsRefusedOrLinked() {
        String roomId = liveRoom("100005");
        String anchorSession = anchorChat("100005", roomId);
        // The viewer 100004 watches anchor 100005's room.
        LiveRoomAudienceActivity room = viewerRoom("100004", roomId, "100005");
        View apply = room.findViewById(R.id.lianmai);
        // The apply button is not visible at once, so the test waits for it.
        waitFor(() -> apply.getVisibility() == View.VISIBLE);
        apply.performClick();
        confirm("是否向主播申请连麦？");
        // The apply reaches the anchor's session with the viewer as sender.
        assertEquals("100004", polled("100005", anchorSession, RoomImpl.MSG_APPLY_MIKE).getAsJsonObject("sender").get("user_id").getAsString());
        // A refuse message from the anchor shows a toast on the viewer side.
        send("100005", "100004", RoomImpl.MSG_REFUSE_MIKE);
        waitFor(() -> "对方拒绝了您的连麦".equals(ShadowToast.getTextOfLatestToast()));

        // The server starts the link, and its push and accelerated play URLs go into the receive
        // message under the field names the app reads, spelling as it stands.
        JsonObject lm = json(as("100005", "lianmai", "start", "room_id", roomId, "to_user_id", "100004"));
        send("100005", "100004", RoomImpl.MSG_RECEIVE_MIKE, "userIdLM", "100004",
                "playUrl", lm.get("push_rtmp2").getAsString(), "playUrlOthter", lm.get("play_rtmp2_acc").getAsString());
        // The viewer's second pusher starts pushing once the link data arrives.
        waitFor(((TXLivePusher) field(room, "mLivePusherLM"))::isPushing);

        String other = liveRoom("100006");
        anchorChat("100006", other);
        Map<String, String> jump = new HashMap<>(); // switching rooms, as the other PK anchor's card does
        jump.put("roomId", other);
        jump.put("userId", "100006");
        jump.put("userHead", server().userJson("100006").get("head_image").getAsString());
        // Posting JUMPROOM makes the viewer leave this room. Leaving ends the link, so the anchor
        // gets a break message and the server's lmplay_rtmp goes empty.
        RxBus.getInstance().post("JUMPROOM", jump);
        polled("100005", anchorSession, RoomImpl.MSG_BREAK_MIKE);
        waitFor(() -> json(as("100005", "video", "get_video", "room_id", roomId))
                .getAsJsonObject("has_lianmai_url").get("lmplay_rtmp").getAsString().isEmpty());
    }

    @Test
    public void pkInviteRefusedThenAcceptedRunsToTheResult() {
        String a = "100007", b = "100008";
        String roomA = liveRoom(a);
        // Anchor b keeps a chat session on its own room, so messages from a can be polled.
        String otherSession = anchorChat(b, liveRoom(b));
        LiveRoomActivity room = anchorRoom(a, roomA);
        String viewerSession = session("100010");
        // The viewer joins room A's group so the start-PK notice can be polled from its session.
        as("100010", "im", "join_group", "group_id", roomA);

        invite(room, "阿杰", b, otherSession);
        // b closes the first PK on the server, then refuses it by message.
        as(b, "pk", "end");
        send(b, a, RoomImpl.MSG_REJECT_PK);
        waitFor(() -> "对方拒绝了PK".equals(ShadowToast.getTextOfLatestToast()));

        // A second invite gives a fresh PK id, which b starts on the server with status 1.
        String pkId = invite(room, "阿杰", b, otherSession);
        assertEquals(1, json(as(b, "pk", "start", "to_user_id", a, "pk_id", pkId)).get("status").getAsInt());
        send(b, a, RoomImpl.MSG_ACCEPT_PK, "pkId", pkId);
        // Accepting makes a's screen split: the second video view and the PK bar are both shown.
        waitFor(() -> splitScreen(room));
        polled("100010", viewerSession, RoomImpl.MSG_START_PK);

        as("100010", "gift", "send", "room_id", roomA, "prop_id", "1", "num", "5", "to_user_id", a);
        // Five of prop 1 sent to a show as 5 on a's side and 0 on b's side.
        waitFor(() -> "5".equals(text(room, R.id.pkLeftNum)) && "0".equals(text(room, R.id.pkRightNum)));
        // The result dialog only comes once the PK phase runs out, which runUntil reaches by
        // moving the looper.
        runUntil(() -> ShadowDialog.getLatestDialog() instanceof PkWINorLOSE);
        // a scored more, so the dialog shows the win text.
        assertEquals("胜利", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.pk_result));
        // After the result the split screen closes and b gets the end-PK message.
        runUntil(() -> !splitScreen(room));
        polled(b, otherSession, RoomImpl.MSG_END_PK);
    }

    @Test
    public void invitedAnchorAcceptsThePkAndEndsItWithTheBackKey() {
        String a = "100003", b = "100002";
        String roomA = liveRoom(a);
        String otherSession = anchorChat(b, liveRoom(b));
        LiveRoomActivity room = anchorRoom(a, roomA);
        // b creates the PK on the server to get an id, then sends the request message carrying it.
        String pkId = json(as(b, "pk", "create", "to_user_id", a)).get("pk_id").getAsString();
        send(b, a, RoomImpl.MSG_REQEUST_PK, "pkId", pkId);
        confirm("阿明邀请您进行PK");
        // Confirming the dialog sends b an accept message with the same PK id.
        assertEquals(pkId, polled(b, otherSession, RoomImpl.MSG_ACCEPT_PK).getAsJsonObject("data").get("pkId").getAsString());
        waitFor(() -> splitScreen(room));
        assertEquals(1, json(as(b, "pk", "info", "pk_id", pkId)).get("status").getAsInt());
        // The back key during a PK asks to end the PK rather than leaving.
        room.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        confirm("是否确认结束PK？");
        waitFor(() -> !splitScreen(room));
        polled(b, otherSession, RoomImpl.MSG_END_PK);
    }

    /** The bottom bar's PK sheet invites that anchor; returns the PK id that anchor receives. */
    private static String invite(LiveRoomActivity room, String name, String anchor, String session) {
        // Clearing the static id makes the wait below see only the id set by this invite.
        // Otherwise an id left from an earlier invite would pass at once.
        RoomImpl.pkId = "";
        room.findViewById(R.id.pk).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof LivePKDialog);
        ViewGroup rows = sheet.findViewById(R.id.pk_list);
        // A one-slot array lets the lambda store the row it finds.
        View[] row = {null};
        // Rows come from a request, so the wait repeats the scan until a row with that name is
        // laid out. If several match, the last one is kept.
        waitFor(() -> {
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (name.equals(text(rows.getChildAt(i), R.id.pk_user_name))) row[0] = rows.getChildAt(i);
            }
            return row[0] != null;
        });
        row[0].findViewById(R.id.pk_user_invite).performClick();
        // Inviting sets RoomImpl.pkId and closes the sheet.
        waitFor(() -> !RoomImpl.pkId.isEmpty() && !sheet.isShowing());
        // The id the other anchor receives must match the one the app stored.
        assertEquals(RoomImpl.pkId, polled(anchor, session, RoomImpl.MSG_REQEUST_PK).getAsJsonObject("data").get("pkId").getAsString());
        return RoomImpl.pkId;
    }

    private static boolean splitScreen(LiveRoomActivity room) {
        return room.findViewById(R.id.pusher_tx_cloud_view2).getVisibility() == View.VISIBLE
                && room.findViewById(R.id.pkView).getVisibility() == View.VISIBLE;
    }

    /** Runs the app's clock 3 s behind real time (its PK phase must not end before the server's). */
    private static void runUntil(BooleanSupplier cond) {
        // real and fake mark the start on the wall clock and on the app's clock.
        long real = System.currentTimeMillis(), fake = SystemClock.uptimeMillis();
        while (!cond.getAsBoolean()) {
            // behind is real time elapsed, less 3000, less app time already advanced. For example,
            // at 5000 ms real and 1500 ms app time, behind is 500, so the looper idles 500 ms and
            // the app clock ends 3000 ms behind. For the first 3 s, behind stays at or below zero
            // and nothing is advanced.
            long now = System.currentTimeMillis(), behind = now - real - 3000 - (SystemClock.uptimeMillis() - fake);
            assertTrue("condition not met in 40 s", now - real < 40_000);
            if (behind > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(behind));
            // Pauses about 20 ms of real time between checks.
            waitFor(() -> System.currentTimeMillis() > now + 20);
        }
    }

    /** A C2C message as IMHelper sends it; data: name, value pairs of IMModel.UserBean. */
    private static void send(String from, String to, int type, String... data) {
        JsonObject msg = new JsonObject(), bean = new JsonObject();
        msg.addProperty("type", type);
        // text is the fixed "1"; the payload sits under data as a JSON object.
        msg.addProperty("text", "1");
        msg.add("sender", server().userJson(from));
        // Arguments are read in name-value pairs; an odd last one is ignored.
        for (int i = 0; i + 1 < data.length; i += 2) bean.addProperty(data[i], data[i + 1]);
        msg.add("data", bean);
        // The message is sent as a string on behalf of the sender.
        as(from, "im", "send", "user_id", to, "data", msg.toString());
    }

    /** Polls the user's chat queue until a custom message of that type comes; returns the first. */
    private static JsonObject polled(String user, String session, int type) {
        JsonObject[] found = {null};
        waitFor(() -> {
            // Each poll entry carries the message as a JSON string under data, which is parsed
            // again.
            for (JsonElement e : json(as(user, "im", "poll", "session", session)).getAsJsonArray("list")) {
                JsonObject msg = json(e.getAsJsonObject().get("data").getAsString());
                // The null check keeps the first match when one poll holds several of that type.
                // Messages of other types are passed over.
                if (found[0] == null && msg.get("type").getAsInt() == type) found[0] = msg;
            }
            return found[0] != null;
        });
        return found[0];
    }
}
