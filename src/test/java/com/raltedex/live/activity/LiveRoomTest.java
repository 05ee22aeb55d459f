/*
 * Drives the anchor's LiveRoomActivity and the viewer's LiveRoomAudienceActivity under
 * Robolectric, while the other user acts through as(...) calls that take a user id, a module, an
 * action and key/value parameters and return the reply as a string. Each test first makes a live
 * room for an anchor id with liveRoom, opens one side of it, then polls with waitFor until the
 * screen, or the other user's chat poll, shows the expected change. The private helpers reach room
 * parts through field by field name, read the message list out of its quick adapter, and read
 * has_focus and live_in out of the user_home reply. Tests about follows first undo a follow left
 * over from an earlier run, because the follow call flips the state each time.
 */
package com.raltedex.live.activity;

import com.raltedex.live.TestSupport;
import static com.raltedex.live.TestSupport.anchorChat;
import static com.raltedex.live.TestSupport.anchorRoom;
import static com.raltedex.live.TestSupport.as;
import static com.raltedex.live.TestSupport.confirm;
import static com.raltedex.live.TestSupport.json;
import static com.raltedex.live.TestSupport.liveRoom;
import static com.raltedex.live.TestSupport.pullUp;
import static com.raltedex.live.TestSupport.server;
import static com.raltedex.live.TestSupport.session;
import static com.raltedex.live.TestSupport.signIn;
import static com.raltedex.live.TestSupport.signInWithChat;
import static com.raltedex.live.TestSupport.text;
import static com.raltedex.live.TestSupport.viewerRoom;
import static com.raltedex.live.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.raltedex.live.R;
import com.raltedex.live.activity.impl.RoomImpl;
import com.raltedex.live.dao.UserModelDao;
import com.raltedex.live.event.RxBus;
import com.raltedex.live.model.IMModel;
import com.tencent.rtmp.TXLivePusher;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The anchor's and a viewer's rooms, the other user acting through the server and chat relay. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest extends TestSupport {

    @Test
    public void anchorRoomOpensPushingWithTheAnchorOnTop() throws Exception {
        String roomId = liveRoom("100002");
        LiveRoomActivity room = anchorRoom("100002", roomId);
        // The pusher is read out of the activity's private field so the test can ask it directly
        // whether pushing has started.
        TXLivePusher pusher = (TXLivePusher) field(room, "mLivePusher");
        // Both conditions sit in one wait: pushing and the top bar's name load on separate paths,
        // and either can come last.
        waitFor(() -> pusher.isPushing() && "阿明".equals(text(part(room, "liveTopInfoView"), R.id.liveName)));
        assertEquals(View.GONE, room.findViewById(R.id.replyText).getVisibility());
        assertEquals(View.VISIBLE, room.findViewById(R.id.setting).getVisibility());
        // Index 0 is the oldest line, so the welcome line must be the first thing the room adds to
        // its list.
        assertTrue(lines(room).get(0).text.startsWith("欢迎来到直播间"));
    }

    @Test
    public void viewerRoomOpensAndEveryMemberSeesTheJoin() {
        String roomId = liveRoom("100003");
        // The session returned here is the anchor's chat session, which the poll below reads to
        // see what the anchor was sent.
        String anchorSession = anchorChat("100003", roomId);
        LiveRoomAudienceActivity room = viewerRoom("100004", roomId, "100003");
        waitFor(() -> hasLine(room, "进入了直播间"));
        // The join is checked on both sides: the viewer's own list and the anchor's poll through
        // the relay.
        waitFor(() -> as("100003", "im", "poll", "session", anchorSession).contains("进入了直播间"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the delayed viewer refresh
        // audienceMore holds the viewer count as text, so one joined viewer reads "1".
        waitFor(() -> "1".equals(text(part(room, "liveTopInfoView"), R.id.audienceMore)));

        part(room, "liveTopInfoView").findViewById(R.id.audienceMore).performClick();
        Dialog viewers = ShadowDialog.getLatestDialog();
        assertEquals("用户列表", text(viewers.getWindow().getDecorView(), R.id.title));
        RecyclerView list = viewers.findViewById(R.id.recyclerView);
        // A BaseQuickAdapter's item count can also include header, footer or load-more rows, so
        // the row data is checked on its own next.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) list.getAdapter();
        waitFor(() -> rows.getData().size() == 1);
        pullUp(viewers.findViewById(R.id.view_pull_to_refresh)); // page 2 is empty: the viewer stays
        assertEquals(1, rows.getData().size());
    }

    @Test
    public void settingsSheetMutesMirrorsAndOpensTheAdmins() {
        String roomId = liveRoom("100004");
        LiveRoomActivity room = anchorRoom("100004", roomId);
        waitFor(() -> "小美".equals(text(part(room, "liveTopInfoView"), R.id.liveName)));
        Object pusher = field(room, "mLivePusher");
        room.findViewById(R.id.setting).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // One tap each on the mike and image rows is expected to leave the pusher's mute and
        // mirror flags true.
        sheet.findViewById(R.id.mikeLayout).performClick();
        sheet.findViewById(R.id.imageLayout).performClick();
        assertEquals(true, field(pusher, "mute"));
        assertEquals(true, field(pusher, "mirror"));
        // The admin row opens a second dialog, so the latest dialog is now the admin list and not
        // the sheet.
        sheet.findViewById(R.id.controlLayout).performClick();
        assertEquals("管理员", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title));
    }

    @Test
    public void blankChatIsRefusedAndTextGoesToTheRoom() {
        String roomId = liveRoom("100005");
        String anchorSession = anchorChat("100005", roomId);
        LiveRoomAudienceActivity room = viewerRoom("100001", roomId, "100005");
        room.findViewById(R.id.replyText).performClick();
        EditText edit = room.findViewById(R.id.editText);
        // Spaces alone count as blank: the send is refused with a toast and nothing goes to the
        // room.
        edit.setText("   ");
        room.findViewById(R.id.editTextSend).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        // The reply bar is opened again before the second send, as before the first.
        room.findViewById(R.id.replyText).performClick();
        edit.setText("你好主播");
        room.findViewById(R.id.editTextSend).performClick();
        waitFor(() -> hasLine(room, "你好主播"));
        waitFor(() -> as("100005", "im", "poll", "session", anchorSession).contains("你好主播"));

        for (int i = 1; i <= 30; i++) { // the list keeps the newest 25 lines, the adapter too
            IMModel.Request line = new IMModel.Request();
            line.type = RoomImpl.MSG_LIGHT_UP;
            line.sender = UserModelDao.query();
            line.text = "第" + i + "条";
            // Lines are posted on the bus under "ROOMDIALOGMSG", straight to the list and without
            // the chat relay.
            RxBus.getInstance().post("ROOMDIALOGMSG", line);
        }
        assertEquals(25, lines(room).size());
        // With the newest 25 kept, the 30 posts leave "第6条" through "第30条", so index 24, the last,
        // is "第30条".
        assertEquals("第30条", lines(room).get(24).text);
    }

    @Test
    public void followFlipsAndASecondTapUnfollows() {
        String roomId = liveRoom("100002");
        anchorChat("100002", roomId);
        // A follow left by an earlier run is undone first, so the room opens with 100008 not
        // following.
        if (hasFocus("100008", "100002") == 1) as("100008", "user", "follow", "to_user_id", "100002");
        LiveRoomAudienceActivity room = viewerRoom("100008", roomId, "100002");
        View top = part(room, "liveTopInfoView");
        ImageView follow = top.findViewById(R.id.follow);
        // already1 is the not-following icon and already2_ the following one, as the two taps
        // below show.
        waitFor(() -> "阿明".equals(text(top, R.id.liveName)) && icon(follow) == R.drawable.already1);
        follow.performClick();
        // The follow is checked on the server, through has_focus, and in the room, where a line
        // tells of it.
        waitFor(() -> hasFocus("100008", "100002") == 1 && hasLine(room, "关注了主播"));
        assertEquals(R.drawable.already2_, icon(follow));
        follow.performClick();
        waitFor(() -> hasFocus("100008", "100002") == 0 && icon(follow) == R.drawable.already1);
    }

    @Test
    public void anchorClosesAndSeesTheRoomsFigures() {
        String roomId = liveRoom("100004");
        // Starting from no follow lets the single follow call below count as exactly one new fan.
        if (hasFocus("100009", "100004") == 1) as("100009", "user", "follow", "to_user_id", "100004");
        // Fetching the room's video as 100009 counts it as a viewer, which the end view later
        // shows as "1观看人数".
        as("100009", "video", "get_video", "room_id", roomId);
        as("100009", "user", "follow", "to_user_id", "100004");
        LiveRoomActivity room = anchorRoom("100004", roomId);
        waitFor(() -> "小美".equals(text(part(room, "liveTopInfoView"), R.id.liveName)));

        // Back is sent as a key event; the room asks for confirmation before closing the live.
        room.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        confirm("确定要关闭直播吗？");
        View end = part(room, "liveEndView");
        // The end view's layout shows first and its figures fill in later, so both are waited on
        // together.
        waitFor(() -> end.findViewById(R.id.relativeLayout).getVisibility() == View.VISIBLE
                && "1观看人数".equals(text(end, R.id.peopleNum)));
        assertEquals("1新增粉丝", text(end, R.id.addFans));
        // After the close, the anchor's home page, seen by another user, reports live_in as 0.
        waitFor(() -> userHome("100001", "100004").get("live_in").getAsInt() == 0);
    }

    @Test
    public void viewerSeesTheEndViewWhenTheAnchorEnds() {
        String roomId = liveRoom("100003");
        anchorChat("100003", roomId);
        LiveRoomAudienceActivity room = viewerRoom("100007", roomId, "100003");
        // The anchor ends the live through the server, not through its own room, and the viewer's
        // room must notice it.
        as("100003", "video", "live_state", "room_id", roomId, "live_in", "0");
        View end = part(room, "liveEndView");
        waitFor(() -> end.findViewById(R.id.relativeLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, end.findViewById(R.id.userhome).getVisibility());
    }

    @Test
    public void systemCloseSendsTheViewerOut() {
        String roomId = liveRoom("100005");
        anchorChat("100005", roomId);
        LiveRoomAudienceActivity room = viewerRoom("100010", roomId, "100005");
        // A system-close message from the operators makes the viewer leave: the activity finishes
        // and a toast tells why.
        operatorPush(roomId, RoomImpl.MSG_SYSTEM_CLOSE_LIVE);
        waitFor(room::isFinishing);
        assertEquals("您已被踢出直播间", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void doubleTapLightsTheRoomOnceAndShowsAHeartEachTime() {
        String roomId = liveRoom("100007");
        // The viewer's session is made before joining the group so its poll can pick up the room's
        // messages.
        String viewerSession = session("100006");
        LiveRoomActivity room = anchorRoom("100007", roomId);
        as("100006", "im", "join_group", "group_id", roomId);
        View bg = room.findViewById(R.id.bgLayout);
        // Four taps at 0, 100, 1000 and 1100 ms make two double taps, each pair 100 ms apart and
        // the pairs 900 ms apart.
        for (long t : new long[]{0, 100, 1000, 1100}) {
            bg.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
            bg.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        }
        // Each double tap adds one heart to the love layer, so two hearts show.
        assertEquals(2, ((ViewGroup) room.findViewById(R.id.love)).getChildCount());
        waitFor(() -> as("100006", "im", "poll", "session", viewerSession).contains("点亮了直播间"));
        // The room is lit only once: a single "点亮了直播间" line, although there were two double taps.
        assertEquals(1, lines(room).stream().filter(r -> "点亮了直播间".equals(r.text)).count());
    }

    @Test
    public void operatorsWarnTheAnchorAndCloseTheRoom() {
        String roomId = liveRoom("100008");
        signInWithChat("100008");
        // The activity is built here rather than through anchorRoom so the controller can later
        // take it through pause, stop and destroy.
        ActivityController<LiveRoomActivity> room = Robolectric.buildActivity(LiveRoomActivity.class,
                new Intent().putExtra("roomId", Integer.parseInt(roomId))).setup();
        // The operator pushes below go to the room's group, so the anchor must be a member first.
        waitFor(() -> server().chat().members(roomId).contains("100008"));
        operatorPush(roomId, RoomImpl.MSG_BACKGROUND_MONITORING);
        // The monitoring warning shows its desc in a dialog that must be confirmed before the
        // close is sent.
        confirm("请文明直播");
        operatorPush(roomId, RoomImpl.MSG_SYSTEM_CLOSE_LIVE);
        waitFor(room.get()::isFinishing);
        // The room is destroyed before checking live_in, so the live is recorded as off only after
        // the lifecycle ends.
        room.pause().stop().destroy();
        waitFor(() -> userHome("100001", "100008").get("live_in").getAsInt() == 0);
    }

    @Test
    public void wishRowCountAboveOneHundredIsNotCut() {
        String roomId = liveRoom("100002");
        anchorChat("100002", roomId);
        // The wish "1:200" asks for 200 of prop 1; the gift of 150 then leaves it partly met.
        as("100002", "wish", "add", "room_id", roomId, "wish", "1:200");
        as("100009", "gift", "send", "room_id", roomId, "prop_id", "1", "num", "150", "to_user_id", "100002");
        LiveRoomAudienceActivity room = viewerRoom("100007", roomId, "100002");
        RecyclerView wishes = part(room, "liveTopInfoView").findViewById(R.id.recyclerView);
        waitFor(() -> wishes.getChildCount() > 0);
        ProgressBar bar = wishes.getChildAt(0).findViewById(R.id.progressBar);
        // Both values are above 100 and must show as they are, with the bar's maximum at 200 and
        // progress at 150.
        assertEquals(200, bar.getMax());
        assertEquals(150, bar.getProgress());
    }

    @Test
    public void endPageShowsTheFiguresItIsGiven() {
        // The server is started before signing in, as the end page reads the signed-in account.
        server();
        signIn("100001");
        // The figures go in as string extras; the page shows each as the number, a line break and
        // its label.
        Intent intent = new Intent().putExtra("addFans", "3").putExtra("peopleNum", "12")
                .putExtra("gifNum", "5").putExtra("diamonds", "80");
        LiveEndActivity end = Robolectric.buildActivity(LiveEndActivity.class, intent).setup().get();
        View root = end.getWindow().getDecorView();
        assertEquals(View.VISIBLE, end.findViewById(R.id.layout).getVisibility());
        assertEquals("3\n新增粉丝", text(root, R.id.addFans));
        assertEquals("12\n观看人数", text(root, R.id.peopleNum));
        assertEquals("账号：100001", text(root, R.id.card));
    }

    // ---- helpers

    /** A message from the operators to the room's group. */
    private static void operatorPush(String roomId, int type) {
        // The data is a JSON object with the message type and a fixed desc, which is also the text
        // the warning dialog shows.
        as("100001", "im", "operator_push", "group_id", roomId, "data", "{\"type\":" + type + ",\"desc\":\"请文明直播\"}");
    }

    private static int hasFocus(String userId, String anchor) {
        // has_focus is 1 when the user follows the anchor and 0 when not, as the follow tests use
        // it.
        return userHome(userId, anchor).get("has_focus").getAsInt();
    }

    private static JsonObject userHome(String userId, String anchor) {
        return json(as(userId, "user", "user_home", "to_user_id", anchor));
    }

    /** One part of the room (LiveTopInfoView, LiveMsgContentView, LiveEndView...) by its field. */
    private static View part(Activity room, String name) {
        return (View) field(room, name);
    }

    private static int icon(ImageView view) {
        // The Robolectric shadow gives the resource id the drawable was built from, so icons are
        // compared by resource.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @SuppressWarnings("unchecked")
    private static List<IMModel.Request> lines(Activity room) {
        // The list's rows are the quick adapter's data, each an IMModel.Request with its text.
        RecyclerView list = part(room, "liveMsgContentView").findViewById(R.id.recyclerView);
        return ((BaseQuickAdapter<IMModel.Request, ?>) list.getAdapter()).getData();
    }

    private static boolean hasLine(Activity room, String text) {
        // Only a line whose whole text equals the given text counts, not one that merely contains
        // it.
        for (IMModel.Request r : lines(room)) if (text.equals(r.text)) return true;
        return false;
    }
}
