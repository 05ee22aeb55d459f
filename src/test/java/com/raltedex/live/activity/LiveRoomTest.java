package com.raltedex.live.activity;

import static com.raltedex.live.TestSupport.as;
import static com.raltedex.live.TestSupport.server;
import static com.raltedex.live.TestSupport.signIn;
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
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raltedex.live.IMHelper;
import com.raltedex.live.R;
import com.raltedex.live.activity.impl.RoomImpl;
import com.raltedex.live.model.IMModel;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.rtmp.TXLivePusher;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The anchor's and a viewer's rooms (issue 7), the other user acting through the server and chat relay. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {

    @Test
    public void anchorRoomOpensPushingWithTheAnchorOnTop() throws Exception {
        int roomId = liveRoom("100002");
        LiveRoomActivity room = anchorRoom("100002", roomId);
        TXLivePusher pusher = (TXLivePusher) field(room, "mLivePusher");
        waitFor(() -> pusher.isPushing() && "阿明".equals(text(part(room, "liveTopInfoView"), R.id.liveName)));
        waitFor(() -> server().chat().members(String.valueOf(roomId)).contains("100002"));
        assertEquals(View.GONE, room.findViewById(R.id.replyText).getVisibility());
        assertEquals(View.VISIBLE, room.findViewById(R.id.setting).getVisibility());
        assertTrue(lines(room).get(0).text.startsWith("欢迎来到直播间"));
    }

    @Test
    public void viewerRoomOpensAndEveryMemberSeesTheJoin() {
        int roomId = liveRoom("100003");
        String anchorSession = anchorChat("100003", roomId);
        LiveRoomAudienceActivity room = viewerRoom("100004", roomId, "100003");
        waitFor(() -> hasLine(room, "进入了直播间"));
        waitFor(() -> as("100003", "im", "poll", "session", anchorSession).contains("进入了直播间"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the delayed viewer refresh
        waitFor(() -> "1".equals(text(part(room, "liveTopInfoView"), R.id.audienceMore)));

        part(room, "liveTopInfoView").findViewById(R.id.audienceMore).performClick();
        Dialog viewers = ShadowDialog.getLatestDialog();
        assertEquals("用户列表", text(viewers.getWindow().getDecorView(), R.id.title));
        RecyclerView list = viewers.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void settingsSheetMutesMirrorsAndOpensTheAdmins() {
        int roomId = liveRoom("100004");
        LiveRoomActivity room = anchorRoom("100004", roomId);
        waitFor(() -> "小美".equals(text(part(room, "liveTopInfoView"), R.id.liveName)));
        Object pusher = field(room, "mLivePusher");
        room.findViewById(R.id.setting).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.mikeLayout).performClick();
        sheet.findViewById(R.id.imageLayout).performClick();
        assertEquals(true, field(pusher, "mute"));
        assertEquals(true, field(pusher, "mirror"));
        sheet.findViewById(R.id.controlLayout).performClick();
        assertEquals("管理员", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title));
    }

    @Test
    public void blankChatIsRefusedAndTextGoesToTheRoom() {
        int roomId = liveRoom("100005");
        String anchorSession = anchorChat("100005", roomId);
        LiveRoomAudienceActivity room = viewerRoom("100001", roomId, "100005");
        room.findViewById(R.id.replyText).performClick();
        EditText edit = room.findViewById(R.id.editText);
        edit.setText("   ");
        room.findViewById(R.id.editTextSend).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        room.findViewById(R.id.replyText).performClick();
        edit.setText("你好主播");
        room.findViewById(R.id.editTextSend).performClick();
        waitFor(() -> hasLine(room, "你好主播"));
        waitFor(() -> as("100005", "im", "poll", "session", anchorSession).contains("你好主播"));
    }

    @Test
    public void followFlipsAndASecondTapUnfollows() {
        int roomId = liveRoom("100002");
        anchorChat("100002", roomId);
        if (hasFocus("100008", "100002") == 1) as("100008", "user", "follow", "to_user_id", "100002");
        LiveRoomAudienceActivity room = viewerRoom("100008", roomId, "100002");
        ImageView follow = part(room, "liveTopInfoView").findViewById(R.id.follow);
        waitFor(() -> icon(follow) == R.drawable.already1);
        follow.performClick();
        waitFor(() -> hasFocus("100008", "100002") == 1 && hasLine(room, "关注了主播"));
        assertEquals(R.drawable.already2_, icon(follow));
        follow.performClick();
        waitFor(() -> hasFocus("100008", "100002") == 0 && icon(follow) == R.drawable.already1);
    }

    @Test
    public void anchorClosesAndSeesTheRoomsFigures() {
        int roomId = liveRoom("100004");
        if (hasFocus("100009", "100004") == 1) as("100009", "user", "follow", "to_user_id", "100004");
        as("100009", "video", "get_video", "room_id", String.valueOf(roomId));
        as("100009", "user", "follow", "to_user_id", "100004");
        LiveRoomActivity room = anchorRoom("100004", roomId);
        waitFor(() -> "小美".equals(text(part(room, "liveTopInfoView"), R.id.liveName)));

        room.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        confirm();
        View end = part(room, "liveEndView");
        waitFor(() -> end.findViewById(R.id.relativeLayout).getVisibility() == View.VISIBLE
                && "1观看人数".equals(text(end, R.id.peopleNum)));
        assertEquals("1新增粉丝", text(end, R.id.addFans));
        waitFor(() -> userHome("100001", "100004").get("live_in").getAsInt() == 0);
    }

    @Test
    public void viewerSeesTheEndViewWhenTheAnchorEnds() {
        int roomId = liveRoom("100003");
        anchorChat("100003", roomId);
        LiveRoomAudienceActivity room = viewerRoom("100007", roomId, "100003");
        as("100003", "video", "live_state", "room_id", String.valueOf(roomId), "live_in", "0");
        View end = part(room, "liveEndView");
        waitFor(() -> end.findViewById(R.id.relativeLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, end.findViewById(R.id.userhome).getVisibility());
    }

    @Test
    public void systemCloseSendsTheViewerOut() {
        int roomId = liveRoom("100005");
        anchorChat("100005", roomId);
        LiveRoomAudienceActivity room = viewerRoom("100010", roomId, "100005");
        JsonObject msg = new JsonObject();
        msg.addProperty("type", RoomImpl.MSG_SYSTEM_CLOSE_LIVE);
        msg.addProperty("room_id", String.valueOf(roomId));
        as("100005", "im", "operator_push", "group_id", String.valueOf(roomId), "data", msg.toString());
        waitFor(room::isFinishing);
        assertEquals("您已被踢出直播间", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wishRowCountAboveOneHundredIsNotCut() {
        int roomId = liveRoom("100002");
        anchorChat("100002", roomId);
        as("100002", "wish", "add", "room_id", String.valueOf(roomId), "wish", "1:200");
        as("100009", "gift", "send", "room_id", String.valueOf(roomId), "prop_id", "1", "num", "150", "to_user_id", "100002");
        LiveRoomAudienceActivity room = viewerRoom("100007", roomId, "100002");
        RecyclerView wishes = part(room, "liveTopInfoView").findViewById(R.id.recyclerView);
        waitFor(() -> wishes.getChildCount() > 0);
        ProgressBar bar = wishes.getChildAt(0).findViewById(R.id.progressBar);
        assertEquals(200, bar.getMax());
        assertEquals(150, bar.getProgress());
    }

    @Test
    public void endPageShowsTheFiguresItIsGiven() {
        server();
        signIn("100001");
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

    /** A live room of that anchor, made as the broadcast form does; returns its id. */
    private static int liveRoom(String anchor) {
        server();
        int roomId = JsonParser.parseString(as(anchor, "video", "add_video", "title", "测试", "cate_id", "1"))
                .getAsJsonObject().get("room_id").getAsInt();
        as(anchor, "video", "live_state", "room_id", String.valueOf(roomId), "live_in", "1");
        return roomId;
    }

    /** The anchor, acting through the relay, logs in to chat and makes the room's group; returns the session. */
    private static String anchorChat(String anchor, int roomId) {
        String session = JsonParser.parseString(as(anchor, "im", "login")).getAsJsonObject().get("session").getAsString();
        as(anchor, "im", "create_group", "group_id", String.valueOf(roomId));
        return session;
    }

    private static void signInWithChat(String userId) {
        signIn(userId);
        boolean[] done = {false};
        IMHelper.login(userId, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onError(int code, String desc) {
                throw new AssertionError("chat login: " + code + " " + desc);
            }
        });
        waitFor(() -> done[0]);
    }

    private static LiveRoomActivity anchorRoom(String anchor, int roomId) {
        signInWithChat(anchor);
        return Robolectric.buildActivity(LiveRoomActivity.class, new Intent().putExtra("roomId", roomId)).setup().get();
    }

    private static LiveRoomAudienceActivity viewerRoom(String viewer, int roomId, String anchor) {
        signInWithChat(viewer);
        Intent intent = new Intent().putExtra("roomId", String.valueOf(roomId)).putExtra("userId", anchor);
        LiveRoomAudienceActivity room = Robolectric.buildActivity(LiveRoomAudienceActivity.class, intent).setup().get();
        waitFor(() -> server().chat().members(String.valueOf(roomId)).contains(viewer));
        return room;
    }

    /** Taps the confirm button of the dialog on top (AppDialogConfirm). */
    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.fw_confirm_ok).performClick();
    }

    private static int hasFocus(String userId, String anchor) {
        return userHome(userId, anchor).get("has_focus").getAsInt();
    }

    private static JsonObject userHome(String userId, String anchor) {
        return JsonParser.parseString(as(userId, "user", "user_home", "to_user_id", anchor)).getAsJsonObject();
    }

    private static Object field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** One part of the room (LiveTopInfoView, LiveMsgContentView, LiveEndView...) by its field. */
    private static View part(Activity room, String name) {
        return (View) field(room, name);
    }

    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static List<IMModel.Request> lines(Activity room) {
        RecyclerView list = part(room, "liveMsgContentView").findViewById(R.id.recyclerView);
        return ((BaseQuickAdapter<IMModel.Request, ?>) list.getAdapter()).getData();
    }

    private static boolean hasLine(Activity room, String text) {
        for (IMModel.Request r : lines(room)) if (text.equals(r.text)) return true;
        return false;
    }
}
