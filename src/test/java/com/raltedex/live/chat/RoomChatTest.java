/*
 * Sends room messages as other signed-in users through the im module of as(...) and checks how the
 * anchor's and the viewer's rooms render them. message builds the JSON a room would send: an
 * IMModel.Request with type, text, room id, the sender from that user's login reply, and an empty
 * UserBean as data. line finds the message-list row holding a text and returns its Spanned
 * content, so tests can read the ImageSpan badge colour and click the ClickableSpan name. send
 * fills the bottom bar's edit box and taps send, as a viewer would.
 */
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
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
        // After 2.5 s of idle time the audience list is still empty, as no viewer has joined.
        assertEquals(0, people.getAdapter().getItemCount());

        as(viewer, "im", "login");
        // The viewer must log in to chat and join the group before its sends reach the room.
        as(viewer, "im", "join_group", "group_id", room);
        as(viewer, "im", "send", "group_id", room, "elem", "2", "data", message(viewer, RoomImpl.MSG_VIEWER_JOIN, "进入了直播间", room));
        // The refresh message is what makes the anchor reload its audience list, checked below as
        // one row.
        as(viewer, "im", "send", "group_id", room, "elem", "2", "data", message(viewer, RoomImpl.MSG_REFRESH_AUDIENCE_LIST, "", room));
        as(viewer, "im", "send", "group_id", room, "elem", "2", "data", message(viewer, RoomImpl.MSG_TEXT, "主播好", room));
        View list = find(activity, LiveMsgContentView.class);
        // A text line shows as "name: text", and a join as a "直播消息" line.
        until(() -> shows(list, "大刘: 主播好") && shows(list, "直播消息: 大刘进入了直播间"));
        until(() -> people.getAdapter().getItemCount() == 1);

        as("100010", "im", "login");
        as("100010", "im", "join_group", "group_id", room);
        as("100010", "im", "send", "group_id", room, "elem", "2", "data", message("100010", RoomImpl.MSG_TEXT, "晚上好", room));
        until(() -> shows(list, "大鹏: 晚上好"));
        assertNotEquals(badgeColour(list, "大刘: 主播好"), badgeColour(list, "大鹏: 晚上好")); // level 2, level 5

        // The mike request goes to the anchor's user id rather than the group, and shows as an
        // invite dialog.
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

        // The forbid call flips the mute: this first call mutes, the second one below unmutes.
        as(anchor, "user", "forbid_send_msg", "room_id", room, "to_user_id", viewer);
        send(bar, "大家好");
        until(() -> "您已经被禁言".equals(ShadowToast.getTextOfLatestToast()));
        // A refused message stays in the edit box so it can be sent again.
        assertEquals("大家好", ((EditText) bar.findViewById(R.id.editText)).getText().toString());

        as(anchor, "user", "forbid_send_msg", "room_id", room, "to_user_id", viewer);
        send(bar, "一起赌博吧");
        // Once unmuted, a text with a blocked word is refused by its content.
        until(() -> "包含敏感词汇".equals(ShadowToast.getTextOfLatestToast()));

        send(bar, "大家好");
        StringBuilder polled = new StringBuilder();
        // Single quotes become backslash-quote, as the polled JSON holds the message escaped:
        // {\"type\":N,\"text\":\"大家好\", with N the text type.
        String chatLine = ("{'type':" + RoomImpl.MSG_TEXT + ",'text':'大家好'").replace("'", "\\\"");
        until(() -> polled.append(as(anchor, "im", "poll", "session", anchorSession)).indexOf(chatLine) >= 0);
        // A message that goes through clears the edit box.
        assertEquals(0, ((EditText) bar.findViewById(R.id.editText)).getText().length());

        // an admin viewer taps a name in the message list: the card is of this room, so he may manage
        as(anchor, "user", "set_admin", "room_id", room, "to_user_id", viewer);
        as(anchor, "im", "send", "group_id", room, "elem", "2", "data", message(anchor, RoomImpl.MSG_TEXT, "欢迎", room));
        View list = find(activity, LiveMsgContentView.class);
        until(() -> shows(list, "老王: 欢迎"));
        Spanned line = line(list, "老王: 欢迎");
        // The first ClickableSpan in the line is tapped, which opens that sender's card.
        line.getSpans(0, line.length(), ClickableSpan.class)[0].onClick(list);
        View card = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        until(() -> shows(card, "ID: " + anchor) && card.findViewById(R.id.room_user_manage).getVisibility() == View.VISIBLE);
    }

    /** The JSON a room sends for that type, as that user. */
    private static String message(String userId, int type, String text, String room) {
        IMModel.Request r = new IMModel.Request();
        r.type = type;
        r.text = text;
        r.room_id = room;
        // The sender is the user object from that user's login reply, so the name and level in the
        // line come from the server.
        r.sender = new Gson().fromJson(as(userId, "user", "login", "user_id", userId), App_loginActModel.class).getUser();
        r.data = new IMModel.UserBean();
        return new Gson().toJson(r);
    }

    /** The text of the message list's line that holds that text. */
    private static Spanned line(View list, String text) {
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        for (int i = 0; ; i++) {
            // Only rows laid out as children are searched, each through its content TextView.
            CharSequence line = ((TextView) rows.getChildAt(i).findViewById(R.id.content)).getText();
            if (line.toString().contains(text)) return (Spanned) line;
        }
    }

    /** The colour of the line's first badge, off its lettering. */
    private static int badgeColour(View list, String text) {
        Bitmap badge = ((BitmapDrawable) line(list, text).getSpans(0, 1, ImageSpan.class)[0].getDrawable()).getBitmap();
        // The pixel a tenth across and halfway down is read, so for a 100×40 badge that is (10,
        // 20).
        return badge.getPixel(badge.getWidth() / 10, badge.getHeight() / 2);
    }

    private static void send(View bar, String text) {
        ((EditText) bar.findViewById(R.id.editText)).setText(text);
        bar.findViewById(R.id.editTextSend).performClick();
    }
}
