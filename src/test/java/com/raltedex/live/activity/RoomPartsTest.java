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
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.raltedex.live.IMHelper;
import com.raltedex.live.R;
import com.raltedex.live.activity.dialog.UserDialog;
import com.raltedex.live.activity.impl.RoomImpl;
import com.tencent.imsdk.v2.V2TIMCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

// Gifts, guards, red envelopes, sharing, the user card and wishes, through the rooms.
@RunWith(RobolectricTestRunner.class)
public class RoomPartsTest {
    private static String anchorSession;

    @Test
    public void pricedGiftIsRefusedFreeGiftShowsAndRaisesTickets() {
        String room = liveRoom("100002");
        Activity a = audience("100006", "100002", room);
        TextView tickets = top(a).findViewById(R.id.giftNum);
        until(() -> tickets.getText().length() > 0);
        String before = tickets.getText().toString();

        find(a, LiveBottomBtnView.class).findViewById(R.id.gift).performClick();
        Dialog gifts = ShadowDialog.getLatestDialog();
        row(gifts, "城堡").findViewById(R.id.room_row_action).performClick();
        until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("钻石不足"));
        row(gifts, "小心心").findViewById(R.id.room_row_action).performClick();
        until(() -> shows(a, "送出 小心心 x1") && shows(a, "直播消息: 送给主播1个小心心"));
        until(() -> !tickets.getText().toString().equals(before));

        top(a).findViewById(R.id.liveName).performClick();
        Activity ranking = Robolectric.buildActivity(LiveContActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        until(() -> shows(ranking, "1. 路人甲"));
    }

    @Test
    public void openedRedEnvelopeBuysAGuardAndTheCarShows() {
        String room = liveRoom("100010");
        Activity a = audience("100005", "100010", room);
        until(() -> shows(a, "老王 驾驶 保时捷 进入了直播间"));

        as("100004", "admin", "red_envelope", "room_id", room, "diamonds", "300", "count", "1");
        until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.room_red_open) != null);
        Dialog red = ShadowDialog.getLatestDialog();
        red.findViewById(R.id.room_red_open).performClick();
        until(() -> ((TextView) red.findViewById(R.id.room_red_result)).getText().toString().equals("恭喜抢到300钻石"));
        red.dismiss();

        top(a).findViewById(R.id.guard).performClick();
        Dialog guard = ShadowDialog.getLatestDialog();
        row(guard, "白银守护").findViewById(R.id.room_row_action).performClick();
        until(() -> shows(guard.getWindow().getDecorView(), "我的守护: 白银守护") && shows(a, "老王开通了白银守护"));
        assertEquals(1, RoomImpl.guardClass);
    }

    @Test
    public void shareOpensTheShareSheetAndTellsTheRoom() {
        String room = liveRoom("100004");
        Activity a = audience("100007", "100004", room);
        find(a, LiveBottomBtnView.class).findViewById(R.id.share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.room_sheet_ok).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
        until(() -> shows(a, "分享了直播间"));
        until(() -> as("100004", "im", "poll", "session", anchorSession).contains("分享了直播间"));
    }

    @Test
    public void followFromTheCardFlipsTheTopBarAndTheHomePage() {
        String room = liveRoom("100008");
        Activity a = audience("100009", "100008", room);
        ImageView topFollow = top(a).findViewById(R.id.follow);
        until(() -> topFollow.getDrawable() != null);
        top(a).findViewById(R.id.head).performClick();
        Dialog card = ShadowDialog.getLatestDialog();
        TextView follow = card.findViewById(R.id.room_user_follow);
        until(() -> shows(card.getWindow().getDecorView(), "ID: 100008"));
        boolean was = follow.getText().toString().equals("已关注");
        follow.performClick();
        until(() -> follow.getText().toString().equals(was ? "+ 关注" : "已关注"));
        int icon = was ? R.drawable.already1 : R.drawable.already2_;
        until(() -> shadowOf(topFollow.getDrawable()).getCreatedFromResId() == icon);

        Activity home = Robolectric.buildActivity(LiveUserHomeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                LiveUserHomeActivity.class).putExtra("extra_user_id", "100008")).setup().get();
        TextView homeFollow = home.findViewById(R.id.room_user_follow);
        until(() -> homeFollow.getText().toString().equals(follow.getText().toString()) && shows(home, "进入直播间"));
        homeFollow.performClick();
        until(() -> homeFollow.getText().toString().equals(was ? "已关注" : "+ 关注"));
    }

    @Test
    public void anchorManagesAViewerAndSetsAndClosesAWish() {
        signIn("100001");
        login("100001");
        String room = JsonParser.parseString(as("100001", "video", "add_video", "title", "t", "cate_id", "1"))
                .getAsJsonObject().get("room_id").getAsString();
        as("100001", "video", "live_state", "room_id", room, "live_in", "1");
        Activity a = Robolectric.buildActivity(LiveRoomActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity.class).putExtra("roomId", Integer.parseInt(room))).setup().get();
        until(() -> server().chat().members(room).contains("100001"));
        String viewer = session("100003");
        as("100003", "im", "join_group", "group_id", room);

        new UserDialog(a, "100003", Integer.parseInt(room)).show();
        Dialog card = ShadowDialog.getLatestDialog();
        until(() -> card.findViewById(R.id.room_user_manage).getVisibility() == View.VISIBLE);
        card.findViewById(R.id.room_user_admin).performClick();
        until(() -> shows(card.getWindow().getDecorView(), "取消管理员"));
        card.findViewById(R.id.room_user_forbid).performClick();
        until(() -> shows(card.getWindow().getDecorView(), "解除禁言") && shows(a, "(100003)被禁言"));
        String pushed = as("100003", "im", "poll", "session", viewer);
        assertTrue(pushed.contains("(100003)被设为管理员") && pushed.contains("(100003)被禁言"));
        assertTrue(as("100001", "user", "user_admin", "room_id", room).contains("100003"));
        assertTrue(as("100003", "im", "send", "group_id", room, "elem", "1", "text", "hi").contains("10017"));

        top(a).findViewById(R.id.giftAnchor).performClick();
        Dialog wish = ShadowDialog.getLatestDialog();
        ((EditText) row(wish, "小心心").findViewById(R.id.room_row_count)).setText("2");
        wish.findViewById(R.id.room_sheet_ok).performClick();
        View list = top(a).findViewById(R.id.recyclerView);
        until(() -> list.getVisibility() == View.VISIBLE);
        as("100003", "gift", "send", "room_id", room, "prop_id", "1", "num", "2", "to_user_id", "100001");
        until(() -> shows(a, "心愿小心心已达成"));
        as("100001", "wish", "close", "room_id", room);
        until(() -> list.getVisibility() == View.GONE);
    }

    private static String liveRoom(String anchor) {
        String room = JsonParser.parseString(as(anchor, "video", "add_video", "title", "t", "cate_id", "1"))
                .getAsJsonObject().get("room_id").getAsString();
        as(anchor, "video", "live_state", "room_id", room, "live_in", "1");
        anchorSession = session(anchor);
        as(anchor, "im", "create_group", "group_id", room);
        return room;
    }

    private static String session(String userId) {
        return JsonParser.parseString(as(userId, "im", "login")).getAsJsonObject().get("session").getAsString();
    }

    private static void login(String userId) {
        boolean[] done = new boolean[1];
        IMHelper.login(userId, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        waitFor(() -> done[0]);
    }

    private static Activity audience(String viewer, String anchor, String room) {
        signIn(viewer);
        login(viewer);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRoomAudienceActivity.class)
                .putExtra("roomId", room).putExtra("userId", anchor);
        Activity a = Robolectric.buildActivity(LiveRoomAudienceActivity.class, intent).setup().get();
        until(() -> server().chat().members(room).contains(viewer));
        return a;
    }

    // TestSupport.waitFor, letting the main looper's clock run so delayed posts, loops and frames happen.
    private static void until(BooleanSupplier cond) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return cond.getAsBoolean();
        });
    }

    private static View top(Activity a) {
        return find(a, LiveTopInfoView.class);
    }

    private static <T extends View> T find(Activity a, Class<T> type) {
        return find(a.getWindow().getDecorView(), type);
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private static View row(Dialog dialog, String text) {
        ViewGroup list = dialog.findViewById(R.id.room_sheet_list);
        until(() -> shows(list, text));
        for (int i = 0; ; i++) if (shows(list.getChildAt(i), text)) return list.getChildAt(i);
    }

    private static boolean shows(Activity a, String text) {
        return shows(a.getWindow().getDecorView(), text);
    }

    private static boolean shows(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }
}
