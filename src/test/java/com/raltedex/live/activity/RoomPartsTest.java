/*
 * Tries room features — gifts and their ranking, a pk card, red envelopes and guards, sharing, the
 * user card, admin tools and wishes — mostly from a viewer's room while other users act through
 * as(...) calls. room() makes a live room, joins its anchor to the chat and keeps the anchor's
 * chat session in the static anchorSession, so a test must call room() before polling that
 * session. Room parts are found by class with find, and sheet rows by their visible text through
 * row, which waits until the text shows and then scans the list's children. Most waits use until;
 * one uses waitFor.
 */
package com.raltedex.live.activity;

import com.raltedex.live.TestSupport;
import static com.raltedex.live.TestSupport.anchorChat;
import static com.raltedex.live.TestSupport.anchorRoom;
import static com.raltedex.live.TestSupport.as;
import static com.raltedex.live.TestSupport.find;
import static com.raltedex.live.TestSupport.json;
import static com.raltedex.live.TestSupport.liveRoom;
import static com.raltedex.live.TestSupport.server;
import static com.raltedex.live.TestSupport.session;
import static com.raltedex.live.TestSupport.shows;
import static com.raltedex.live.TestSupport.until;
import static com.raltedex.live.TestSupport.viewerRoom;
import static com.raltedex.live.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltedex.live.R;
import com.raltedex.live.activity.dialog.UserDialog;
import com.raltedex.live.activity.impl.RoomImpl;
import com.tencent.rtmp.TXLivePlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


// Gifts, guards, red envelopes, sharing, the user card and wishes, through the rooms.
@RunWith(RobolectricTestRunner.class)
public class RoomPartsTest extends TestSupport {
    /**
     * Each room() call overwrites this, so it always holds the session of the anchor of the latest
     * room made.
     */
    private static String anchorSession;

    @Test
    public void pricedGiftIsRefusedFreeGiftShowsAndRaisesTickets() {
        String room = room("100002");
        Activity a = viewerRoom("100006", room, "100002");
        TextView tickets = top(a).findViewById(R.id.giftNum);
        until(() -> tickets.getText().length() > 0);
        // The tickets figure is taken once it has loaded, to compare after the free gift.
        String before = tickets.getText().toString();

        find(a, LiveBottomBtnView.class).findViewById(R.id.gift).performClick();
        Dialog gifts = ShadowDialog.getLatestDialog();
        // The priced gift is refused because the viewer lacks diamonds, and nothing is sent.
        row(gifts, "城堡").findViewById(R.id.room_row_action).performClick();
        until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("钻石不足"));
        row(gifts, "小心心").findViewById(R.id.room_row_action).performClick();
        // The sender sees both a "送出" notice and a room line naming the gift and the count.
        until(() -> shows(a, "送出 小心心 x1") && shows(a, "直播消息: 路人甲送给主播1个小心心"));
        until(() -> !tickets.getText().toString().equals(before));

        top(a).findViewById(R.id.liveName).performClick();
        // The tap only records an intent to start the ranking page, so the page is built here from
        // that intent.
        Activity ranking = Robolectric.buildActivity(LiveContActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        until(() -> shows(ranking, "1. 路人甲"));

        String other = room("100003");
        // 100009 first opens a red envelope of 2000 diamonds in the other room, which pays for the
        // priced prop 4 sent next.
        as("100009", "red_envelope", "open", "red_id", json(as("100003", "admin", "red_envelope", "room_id", other,
                "diamonds", "2000", "count", "1")).get("red_id").getAsString());
        as("100009", "gift", "send", "room_id", other, "prop_id", "4", "num", "1", "to_user_id", "100003");
        // A prop 4 gift sent in the other room still reaches this viewer's list.
        until(() -> shows(a, "小雨在测试送给主播1个跑车"));
        as("100009", "gift", "send", "room_id", room, "prop_id", "4", "num", "1", "to_user_id", "100002");
        ImageView gif = a.findViewById(R.id.room_gift_gif);
        waitFor(() -> gif.getVisibility() == View.VISIBLE && gif.getDrawable() != null); // shown for 4 s: the clock stands still
    }

    @Test
    public void cardOfTheOtherPkAnchorSwitchesTheViewerToItsRoom() {
        String room = room("100004"), other = room("100005");
        // The pk is made by 100004 and started by 100005 with the pk_id from the create reply.
        as("100005", "pk", "start", "to_user_id", "100004", "pk_id",
                json(as("100004", "pk", "create", "to_user_id", "100005")).get("pk_id").getAsString());
        // The link player stays playing while the viewer is in this room; after the jump it must
        // stop.
        as("100004", "lianmai", "start", "room_id", room, "to_user_id", "100008");
        Activity a = viewerRoom("100007", room, "100004");
        TXLivePlayer linked = (TXLivePlayer) field(a, "mLivePlayerLMOther"); // the link of the room left
        until(linked::isPlaying);
        View head = find(a, LivePKView.class).findViewById(R.id.head);
        // The head gets its click listener only once pk data has loaded, so tapping earlier would
        // do nothing.
        until(head::hasOnClickListeners);
        head.performClick();
        Dialog card = ShadowDialog.getLatestDialog();
        until(() -> shows(card.getWindow().getDecorView(), "ID: 100005"));
        card.findViewById(R.id.room_user_jump).performClick();
        // The jump moves the viewer's chat membership from this room's group to the other's.
        until(() -> server().chat().members(other).contains("100007") && !server().chat().members(room).contains("100007"));
        // After the switch the top bar shows the other anchor, and the pk view shows the former
        // one.
        until(() -> shows(top(a), "老王") && shows(find(a, LivePKView.class), "小美"));
        assertFalse(linked.isPlaying());
    }

    @Test
    public void openedRedEnvelopeBuysAGuardAndTheCarShows() {
        String room = room("100010");
        Activity a = viewerRoom("100005", room, "100010");
        // The entering viewer's car shows in the join line.
        until(() -> shows(a, "老王 驾驶 保时捷 进入了直播间"));

        // The red envelope pops up in the viewer's room by itself, without a tap.
        as("100004", "admin", "red_envelope", "room_id", room, "diamonds", "300", "count", "1");
        until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.room_red_open) != null);
        Dialog red = ShadowDialog.getLatestDialog();
        red.findViewById(R.id.room_red_open).performClick();
        until(() -> ((TextView) red.findViewById(R.id.room_red_result)).getText().toString().equals("恭喜抢到300钻石"));
        // The red dialog is dismissed so the guard sheet opened next becomes the latest dialog.
        red.dismiss();

        top(a).findViewById(R.id.guard).performClick();
        Dialog guard = ShadowDialog.getLatestDialog();
        row(guard, "白银守护").findViewById(R.id.room_row_action).performClick();
        until(() -> shows(guard.getWindow().getDecorView(), "我的守护: 白银守护") && shows(a, "直播消息: 老王开通了白银守护"));
        // Buying 白银守护 sets the shared guardClass to 1.
        assertEquals(1, RoomImpl.guardClass);
    }

    @Test
    public void shareOpensTheShareSheetAndTellsTheRoom() {
        String room = room("100004");
        Activity a = viewerRoom("100007", room, "100004");
        find(a, LiveBottomBtnView.class).findViewById(R.id.share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.room_sheet_ok).performClick();
        // Confirming the share sheet starts a system chooser; the room is told of the share on its
        // own.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
        until(() -> shows(a, "分享了直播间"));
        // The anchor's poll through the relay must also carry the share line.
        until(() -> as("100004", "im", "poll", "session", anchorSession).contains("分享了直播间"));
    }

    @Test
    public void followFromTheCardFlipsTheTopBarAndTheHomePage() {
        String room = room("100008");
        Activity a = viewerRoom("100009", room, "100008");
        ImageView topFollow = top(a).findViewById(R.id.follow);
        until(() -> topFollow.getDrawable() != null);
        top(a).findViewById(R.id.head).performClick();
        Dialog card = ShadowDialog.getLatestDialog();
        TextView follow = card.findViewById(R.id.room_user_follow);
        until(() -> shows(card.getWindow().getDecorView(), "ID: 100008"));
        // Follow state outlives a test on the server, so the test reads it and expects the
        // opposite after one tap.
        boolean was = follow.getText().toString().equals("已关注");
        follow.performClick();
        until(() -> follow.getText().toString().equals(was ? "+ 关注" : "已关注"));
        int icon = was ? R.drawable.already1 : R.drawable.already2_;
        // The top bar icon flips with the card: already1 when not following, already2_ when
        // following.
        until(() -> shadowOf(topFollow.getDrawable()).getCreatedFromResId() == icon);

        Activity home = Robolectric.buildActivity(LiveUserHomeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                LiveUserHomeActivity.class).putExtra("extra_user_id", "100008")).setup().get();
        TextView homeFollow = home.findViewById(R.id.room_user_follow);
        // The home page must first agree with the card, then a tap there flips it back to the
        // state before the test.
        until(() -> homeFollow.getText().toString().equals(follow.getText().toString()) && shows(home, "进入直播间"));
        homeFollow.performClick();
        until(() -> homeFollow.getText().toString().equals(was ? "已关注" : "+ 关注"));

        // An unknown id opens the home page only to toast that the user does not exist.
        Robolectric.buildActivity(LiveUserHomeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                LiveUserHomeActivity.class).putExtra("extra_user_id", "999999")).setup();
        until(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anchorManagesAViewerAndSetsAndClosesAWish() {
        String room = liveRoom("100001");
        Activity a = anchorRoom("100001", room);
        String viewerSession = session("100003");
        // The viewer joins the group with its own session, so its poll later shows what the room
        // pushed to it.
        as("100003", "im", "join_group", "group_id", room);

        // The card is built straight from the anchor's room with the viewer's id and the room id
        // as a number.
        new UserDialog(a, "100003", Integer.parseInt(room)).show();
        Dialog card = ShadowDialog.getLatestDialog();
        // The manage row shows only once the card knows the anchor is looking at a viewer of its
        // own room.
        until(() -> card.findViewById(R.id.room_user_manage).getVisibility() == View.VISIBLE);
        card.findViewById(R.id.room_user_admin).performClick();
        until(() -> shows(card.getWindow().getDecorView(), "取消管理员"));
        card.findViewById(R.id.room_user_forbid).performClick();
        until(() -> shows(card.getWindow().getDecorView(), "解除禁言") && shows(a, "(100003)被禁言"));
        StringBuilder pushed = new StringBuilder();
        // Each poll's output is appended, so the admin line and the mute line may come in separate
        // polls and still count.
        until(() -> pushed.append(as("100003", "im", "poll", "session", viewerSession)).indexOf("(100003)被设为管理员") >= 0
                && pushed.indexOf("(100003)被禁言") >= 0);
        assertTrue(as("100001", "user", "user_admin", "room_id", room).contains("100003"));
        // A send by the muted viewer is expected to come back with 10017 in its reply.
        assertTrue(as("100003", "im", "send", "group_id", room, "elem", "1", "text", "hi").contains("10017"));

        top(a).findViewById(R.id.giftAnchor).performClick();
        Dialog wish = ShadowDialog.getLatestDialog();
        ((EditText) row(wish, "小心心").findViewById(R.id.room_row_count)).setText("2");
        wish.findViewById(R.id.room_sheet_ok).performClick();
        View list = top(a).findViewById(R.id.recyclerView);
        until(() -> list.getVisibility() == View.VISIBLE);
        // Two gifts of prop 1 meet the target of 2, and the room tells that the wish is met.
        as("100003", "gift", "send", "room_id", room, "prop_id", "1", "num", "2", "to_user_id", "100001");
        until(() -> shows(a, "心愿小心心已达成"));
        as("100001", "wish", "close", "room_id", room);
        // Closing the wish through the server hides the wish list in the top bar.
        until(() -> list.getVisibility() == View.GONE);
    }

    private static String room(String anchor) {
        String room = liveRoom(anchor);
        anchorSession = anchorChat(anchor, room);
        return room;
    }

    private static View top(Activity a) {
        return find(a, LiveTopInfoView.class);
    }

    private static View row(Dialog dialog, String text) {
        ViewGroup list = dialog.findViewById(R.id.room_sheet_list);
        until(() -> shows(list, text));
        // The wait above ensures some child shows the text, so this scan from the first child
        // returns that child.
        for (int i = 0; ; i++) if (shows(list.getChildAt(i), text)) return list.getChildAt(i);
    }
}
