/*
 * Tests the launcher: sign-in, home tabs built from the start-up data, the start-live permission
 * step, category lists and their empty view, the PK tab and page with paging, and short-video
 * playback as pages change. Rooms and PKs are set up first on the stub server through `as`, then
 * the activity is started and waited on until its tabs exist. The helpers find the shown list for
 * a tab title, lay out a row at an adapter position, and look up the home tab's pager and the
 * short-video fragment for a pager position.
 */
package com.raltedex.live.activity;

import static com.raltedex.live.TestSupport.as;
import static com.raltedex.live.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonParser;
import com.raltedex.live.R;
import com.raltedex.live.TestSupport;
import com.raltedex.live.appview.main.LivePkActivity;
import com.raltedex.live.appview.main.LiveTabHomeViewR;
import com.raltedex.live.appview.main.LiveTabOtherView;
import com.raltedex.live.appview.main.LiveTabPKView;
import com.raltedex.live.dao.UserModelDao;
import com.raltedex.live.model.LivePKModelBean;
import com.raltedex.live.model.LiveRoomModel;
import com.raltedex.xianrou.fragment.ShortVideoPlayerFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher (sign-in, start-up data, home tabs) and what the home tabs do against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class LiveMainActivityTest extends TestSupport {

    @Test
    public void startSignsInAndShowsOneTabPerCategory() {
        LiveMainActivity activity = start();
        // Starting signs in as user 100001.
        assertEquals("100001", UserModelDao.getUserId());
        // A fixed first tab comes first, then one tab per video_classified title, in the order of
        // app init's reply.
        List<String> expected = new ArrayList<>();
        expected.add("小视频");
        for (Object c : JsonParser.parseString(as("100001", "app", "init")).getAsJsonObject().getAsJsonArray("video_classified")) {
            expected.add(((com.google.gson.JsonObject) c).get("title").getAsString());
        }
        assertEquals(expected, tabTitles(activity));
        assertTrue(expected.contains("PK"));
        View startLive = activity.findViewById(R.id.tv_start_live);
        assertEquals(View.VISIBLE, startLive.getVisibility());
        startLive.performClick(); // no camera / microphone yet: asks for them
        // The first tap yields a permission request intent, not the form.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        startLive.performClick();
        assertEquals(LiveBroadCastActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void categoryTabListsItsRoomsAndOpensThem() {
        // Two rooms are in category 3, one live and one not, and a live room is in category 4 so
        // the filter can be checked.
        int live = newRoom("100007", 3, true);
        int notLive = newRoom("100006", 3, false);
        int otherCategory = newRoom("100008", 4, true);
        LiveMainActivity activity = start();
        RecyclerView list = openTab(activity, "颜值");
        BaseQuickAdapter<LiveRoomModel, ?> adapter = adapter(list);
        // The list loads in the background; both rooms of the category must show and the other
        // category's must not.
        waitFor(() -> position(adapter.getData(), live) >= 0 && position(adapter.getData(), notLive) >= 0);
        assertEquals(-1, position(adapter.getData(), otherCategory));

        View liveRow = row(list, position(adapter.getData(), live));
        // A live row shows an animated background on its image.
        assertTrue(((ImageView) liveRow.findViewById(R.id.liveImg)).getBackground() instanceof AnimationDrawable);
        // A live room opens the audience activity with the room id as a string extra.
        liveRow.findViewById(R.id.layout).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveRoomAudienceActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(String.valueOf(live), intent.getStringExtra("roomId"));

        // A room that is not live opens its owner's home page instead.
        row(list, position(adapter.getData(), notLive)).findViewById(R.id.layout).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveUserHomeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("100006", intent.getStringExtra("extra_user_id"));
    }

    @Test
    public void emptyCategoryShowsTheEmptyView() {
        LiveMainActivity activity = start();
        // A category id with no rooms, shown by adding the tab view straight to the content frame.
        LiveTabOtherView view = new LiveTabOtherView(activity, 9999);
        ((ViewGroup) activity.findViewById(R.id.fl_home_content)).addView(view);
        long settled = System.currentTimeMillis() + 1000; // the reply (an empty page) has come by then
        waitFor(() -> System.currentTimeMillis() > settled);
        RecyclerView list = view.findViewById(R.id.recyclerView);
        assertTrue(adapter(list).getData().isEmpty());
        // The only child is the empty view, whose first child holds the empty text.
        assertEquals(1, list.getChildCount());
        assertEquals("暂无数据", ((TextView) ((ViewGroup) list.getChildAt(0)).getChildAt(0)).getText().toString());
    }

    @Test
    public void pkTabAndPkPageListARunningPk() {
        // b starts the PK that a created, so a PK is running before the launcher opens.
        int room1 = newRoom("100009", 1, true);
        newRoom("100010", 1, true);
        String pkId = JsonParser.parseString(as("100009", "pk", "create", "to_user_id", "100010"))
                .getAsJsonObject().get("pk_id").getAsString();
        as("100010", "pk", "start", "to_user_id", "100009", "pk_id", pkId);

        LiveMainActivity activity = start();
        RecyclerView list = openTab(activity, "PK");
        BaseQuickAdapter<LivePKModelBean, ?> adapter = adapter(list);
        waitFor(() -> pkPosition(adapter.getData(), pkId) >= 0);
        View row = row(list, pkPosition(adapter.getData(), pkId));
        // The left side is the creating anchor, as the click below opens 100009's room.
        assertEquals("小雨", ((TextView) row.findViewById(R.id.leftName)).getText().toString());
        assertEquals("大鹏", ((TextView) row.findViewById(R.id.rightName)).getText().toString());
        assertTrue(row.findViewById(R.id.leftName).getBottom() < row.findViewById(R.id.leftAddress).getBottom()); // the name above
        assertNotNull(row.findViewById(R.id.leftImgView).getBackground()); // shown while no head image has loaded
        row.findViewById(R.id.leftImgView).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveRoomAudienceActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(String.valueOf(room1), intent.getStringExtra("roomId"));

        // The standalone PK page lists the same running PK.
        LivePkActivity page = Robolectric.buildActivity(LivePkActivity.class).setup().get();
        BaseQuickAdapter<LivePKModelBean, ?> pageAdapter = adapter(page.findViewById(R.id.recyclerView));
        waitFor(() -> pkPosition(pageAdapter.getData(), pkId) >= 0);

        // one PK a page and a second PK running: a footer pull appends page 2 to page 1
        @SuppressWarnings("unchecked")
        Map<String, Integer> settings = (Map<String, Integer>) field(field(TestSupport.server(), "data"), "settings");
        // The server's settings are changed by reflection, and this copy restores them in finally
        // so later tests see the defaults.
        Map<String, Integer> saved = new HashMap<>(settings);
        // With one PK a page, the two running PKs need a second page.
        settings.put("page_size", 1);
        settings.put("pk_seconds", 600);
        try {
            // A second PK, between 100005 and 100006, is set running.
            TestSupport.liveRoom("100005");
            TestSupport.liveRoom("100006");
            as("100006", "pk", "start", "to_user_id", "100005", "pk_id",
                    JsonParser.parseString(as("100005", "pk", "create", "to_user_id", "100006")).getAsJsonObject().get("pk_id").getAsString());
            LivePkActivity paged = Robolectric.buildActivity(LivePkActivity.class).setup().get();
            pullsUpASecondRow(paged.findViewById(R.id.view_pull_to_refresh));
            // The PK tab view is checked the same way as the PK page.
            LiveTabPKView tab = new LiveTabPKView(activity);
            ((ViewGroup) activity.findViewById(R.id.fl_home_content)).addView(tab);
            pullsUpASecondRow(tab.findViewById(R.id.view_pull_to_refresh));
        } finally {
            settings.putAll(saved);
            // Ends the second PK so later tests don't list it.
            as("100005", "pk", "end");
        }
    }

    private static void pullsUpASecondRow(View pull) {
        BaseQuickAdapter<?, ?> adapter = adapter(pull.findViewById(R.id.recyclerView));
        // Page 1 holds one row under the page size of 1.
        waitFor(() -> adapter.getData().size() == 1);
        TestSupport.pullUp(pull);
        // Two rows after the pull means page 2 was appended to page 1, not swapped in.
        assertEquals(2, adapter.getData().size());
    }

    @Test
    public void selectedShortVideoPlaysAndTheOthersStop() {
        LiveMainActivity activity = start();
        // Position 0 plays first, while the page at 1 exists but is paused.
        waitFor(() -> page(activity, 0) != null && page(activity, 1) != null && page(activity, 0).isPlaying());
        assertFalse(page(activity, 1).isPlaying());

        // Selecting a page plays it and stops the one before.
        pager(activity).setCurrentItem(1);
        waitFor(() -> page(activity, 1).isPlaying());
        assertFalse(page(activity, 0).isPlaying());

        pager(activity).setCurrentItem(2); // the last of page 1: the next page is appended
        // A count above 3 shows the next page was added to the pager.
        waitFor(() -> pager(activity).getAdapter().getCount() > 3 && page(activity, 2).isPlaying());
        assertFalse(page(activity, 1).isPlaying());

        ((ViewGroup) activity.findViewById(R.id.ll_home_tabs)).getChildAt(1).performClick();
        waitFor(() -> !page(activity, 2).isPlaying());
    }

    // ---- helpers

    private static LiveMainActivity start() {
        TestSupport.server();
        LiveMainActivity activity = Robolectric.buildActivity(LiveMainActivity.class).setup().get();
        // Tabs appear only once start-up data has loaded.
        waitFor(() -> ((ViewGroup) activity.findViewById(R.id.ll_home_tabs)).getChildCount() > 0);
        return activity;
    }

    /** A room of that user in that category, set live or left not live; returns its id. */
    private static int newRoom(String userId, int cateId, boolean live) {
        TestSupport.server();
        // add_video returns the new room's id; only a live room is then marked live_in 1.
        int roomId = JsonParser.parseString(as(userId, "video", "add_video", "title", "测试", "cate_id", String.valueOf(cateId)))
                .getAsJsonObject().get("room_id").getAsInt();
        if (live) as(userId, "video", "live_state", "room_id", String.valueOf(roomId), "live_in", "1");
        return roomId;
    }

    private static List<String> tabTitles(LiveMainActivity activity) {
        List<String> titles = new ArrayList<>();
        ViewGroup tabs = activity.findViewById(R.id.ll_home_tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) titles.add(((TextView) tabs.getChildAt(i)).getText().toString());
        return titles;
    }

    /** Taps the tab of that title; returns the list of the tab view it shows. */
    private static RecyclerView openTab(LiveMainActivity activity, String title) {
        ViewGroup tabs = activity.findViewById(R.id.ll_home_tabs);
        // An unknown title gives index -1, so getChildAt returns null and the click fails.
        tabs.getChildAt(tabTitles(activity).indexOf(title)).performClick();
        ViewGroup content = activity.findViewById(R.id.fl_home_content);
        // Returns the list in the first visible child of the content frame that has one.
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && child.findViewById(R.id.recyclerView) != null) {
                return child.findViewById(R.id.recyclerView);
            }
        }
        throw new AssertionError("no list shown for " + title);
    }

    @SuppressWarnings("unchecked")
    private static <T> BaseQuickAdapter<T, ?> adapter(RecyclerView list) {
        return (BaseQuickAdapter<T, ?>) list.getAdapter();
    }

    /** The row view at that adapter position, laid out. */
    private static View row(RecyclerView list, int position) {
        // Scrolling brings the row into layout; the wait lasts until its holder exists.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int position(List<LiveRoomModel> rooms, int roomId) {
        // Gives -1 when the room is absent.
        for (int i = 0; i < rooms.size(); i++) if (rooms.get(i).getRoom_id() == roomId) return i;
        return -1;
    }

    private static int pkPosition(List<LivePKModelBean> pks, String pkId) {
        for (int i = 0; i < pks.size(); i++) if (pkId.equals(pks.get(i).getPk_id())) return i;
        return -1;
    }

    private static LiveTabHomeViewR homeTab(LiveMainActivity activity) {
        // The first LiveTabHomeViewR among the activity's fragments, or null.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof LiveTabHomeViewR) return (LiveTabHomeViewR) f;
        }
        return null;
    }

    private static android.support.v4.view.ViewPager pager(LiveMainActivity activity) {
        return homeTab(activity).getView().findViewById(R.id.vertical_view_page);
    }

    /** The short-video page made for that pager position, if the pager holds it. */
    private static ShortVideoPlayerFragment page(LiveMainActivity activity, int position) {
        LiveTabHomeViewR tab = homeTab(activity);
        if (tab == null) return null;
        // Pages are matched by their own position, not by order in the fragment list, and null
        // means that page is not held.
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f instanceof ShortVideoPlayerFragment && ((ShortVideoPlayerFragment) f).getPosition() == position) {
                return (ShortVideoPlayerFragment) f;
            }
        }
        return null;
    }
}
