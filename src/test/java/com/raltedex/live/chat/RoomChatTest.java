package com.raltedex.live.chat;

import com.raltedex.live.TestSupport;
import static com.raltedex.live.TestSupport.anchorChat;
import static com.raltedex.live.TestSupport.anchorRoom;
import static com.raltedex.live.TestSupport.as;
import static com.raltedex.live.TestSupport.find;
import static com.raltedex.live.TestSupport.liveRoom;
import static com.raltedex.live.TestSupport.shows;
import static com.raltedex.live.TestSupport.until;
import static com.raltedex.live.TestSupport.viewerRoom;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.raltedex.live.R;
import com.raltedex.live.activity.LiveBottomBtnView;
import com.raltedex.live.activity.LiveMsgContentView;
import com.raltedex.live.activity.LiveRoomActivity;
import com.raltedex.live.activity.LiveRoomAudienceActivity;
import com.raltedex.live.activity.LiveTopInfoView;
import com.raltedex.live.activity.impl.RoomImpl;
import com.raltedex.live.model.App_loginActModel;
import com.raltedex.live.model.IMModel;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Room messages between signed-in users through IMHelper, the IM SDK stand-in and the relay. */
@RunWith(RobolectricTestRunner.class)
public class RoomChatTest extends TestSupport {

    @Test
    public void anchorRoomShowsWhatAViewerSends() {
        String anchor = "100004", viewer = "100003";
        String room = liveRoom(anchor);
        LiveRoomActivity activity = anchorRoom(anchor, room);
        RecyclerView people = find(activity, LiveTopInfoView.class).findViewById(R.id.peopleRecyclerView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(0, people.getAdapter().getItemCount());

        as(viewer, "im", "login");
        as(viewer, "im", "join_group", "group_id", room);
        as(viewer, "im", "send", "group_id", room, "elem", "2", "data", message(viewer, RoomImpl.MSG_VIEWER_JOIN, "进入了直播间", room));
        as(viewer, "im", "send", "group_id", room, "elem", "2", "data", message(viewer, RoomImpl.MSG_REFRESH_AUDIENCE_LIST, "", room));
        as(viewer, "im", "send", "group_id", room, "elem", "2", "data", message(viewer, RoomImpl.MSG_TEXT, "主播好", room));
        View list = find(activity, LiveMsgContentView.class);
        until(() -> shows(list, "大刘: 主播好") && shows(list, "直播消息: 大刘进入了直播间"));
        until(() -> people.getAdapter().getItemCount() == 1);

        as(viewer, "im", "send", "user_id", anchor, "elem", "2", "data", message(viewer, RoomImpl.MSG_APPLY_MIKE, "", null));
        until(() -> ShadowDialog.getLatestDialog() != null
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "大刘邀请您进行连麦"));
    }

    @Test
    public void relayRefusalsReachTheBottomBar() {
        String anchor = "100005", viewer = "100002";
        String room = liveRoom(anchor);
        String anchorSession = anchorChat(anchor, room);
        LiveRoomAudienceActivity activity = viewerRoom(viewer, room, anchor);
        View bar = find(activity, LiveBottomBtnView.class);

        as(anchor, "user", "forbid_send_msg", "room_id", room, "to_user_id", viewer);
        send(bar, "大家好");
        until(() -> "您已经被禁言".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("大家好", ((EditText) bar.findViewById(R.id.editText)).getText().toString());

        as(anchor, "user", "forbid_send_msg", "room_id", room, "to_user_id", viewer);
        send(bar, "一起赌博吧");
        until(() -> "包含敏感词汇".equals(ShadowToast.getTextOfLatestToast()));

        send(bar, "大家好");
        StringBuilder polled = new StringBuilder();
        String chatLine = ("{'type':" + RoomImpl.MSG_TEXT + ",'text':'大家好'").replace("'", "\\\"");
        until(() -> polled.append(as(anchor, "im", "poll", "session", anchorSession)).indexOf(chatLine) >= 0);
        assertEquals(0, ((EditText) bar.findViewById(R.id.editText)).getText().length());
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
}
