/*
 * Tests the broadcast form from the launcher's start button to the room the stub server records.
 * The first test checks the validation toasts, the category and tag pickers, the share toggles,
 * the private switch and the cover upload through the album and the upload page. The second test
 * checks that a private room drops sharing. `openForm` goes through the launcher with camera and
 * audio granted, and `start` taps start and reads the room back until it is live. `pick` uses
 * `find`, a depth-first search for a TextView with exact text in the latest dialog.
 */
package com.raltedex.live.activity;

import static com.raltedex.live.TestSupport.as;
import static com.raltedex.live.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.raltedex.live.R;
import com.raltedex.live.TestSupport;

import java.io.ByteArrayInputStream;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The broadcast form, from the launcher's start button to the created room. */
@RunWith(RobolectricTestRunner.class)
public class LiveBroadCastActivityTest extends TestSupport {

    @Test
    public void formCreatesTheRoomWithWhatWasChosen() {
        LiveBroadCastActivity form = openForm();
        click(form, R.id.live_start);
        // Starting with no title shows a toast and opens nothing.
        assertEquals("请为输入直播标题", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.live_editText)).setText("周末唱歌");
        // The counter shows typed length over 50: the four-character title gives 4/50.
        assertEquals("4/50", text(form, R.id.live_editText_num));
        click(form, R.id.live_start);
        assertEquals("请选择分类", ShadowToast.getTextOfLatestToast());

        click(form, R.id.live_type);
        // The category list offers no PK entry, though PK is a home tab.
        assertNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "PK"));
        pick("颜值");
        assertEquals("颜值", text(form, R.id.live_type));
        click(form, R.id.live_state);
        pick("跳舞");
        assertEquals("跳舞", text(form, R.id.live_state));

        // Each share toggle reports by toast. With both on, the room ends with qzone as its share
        // type.
        click(form, R.id.live_qq);
        assertEquals("QQ分享已开启", ShadowToast.getTextOfLatestToast());
        click(form, R.id.live_qqQ);
        assertEquals("QQ空间分享已开启", ShadowToast.getTextOfLatestToast());
        // The private switch is tapped twice, on then off, so the room stays public with
        // is_private 0.
        click(form, R.id.live_pattern);
        click(form, R.id.live_pattern);

        // cover: album -> upload page -> EventBus back to the form
        click(form, R.id.live_picture);
        pick("从相册选择");
        // Choosing the album starts a pick for result.
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        Uri image = Uri.parse("content://media/external/images/1");
        // The content resolver serves these few bytes for the image URI, so the app can read the
        // picked file.
        shadowOf(form.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(new byte[]{(byte) 0x89, 'P', 'N', 'G'}));
        // Returning the URI makes the form start the upload page, which finishes once its upload
        // is done.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        Intent upload = shadowOf(form).getNextStartedActivity();
        assertEquals(LiveUploadImageActivity.class.getName(), upload.getComponent().getClassName());
        LiveUploadImageActivity page = Robolectric.buildActivity(LiveUploadImageActivity.class, upload).setup().get();
        waitFor(page::isFinishing);

        JsonObject room = start(form);
        assertEquals("周末唱歌", room.get("title").getAsString());
        // The chosen category maps to cate_id 3 and the chosen tag to tag_id 2.
        assertEquals(3, room.get("cate_id").getAsInt());
        assertEquals(2, room.get("tag_id").getAsInt());
        assertEquals(0, room.get("is_private").getAsInt());
        assertEquals("qzone", room.get("share_type").getAsString());
        // The cover path set by the upload page reaches the created room.
        assertTrue(room.get("live_image").getAsString().startsWith("/upload/"));
    }

    @Test
    public void privateRoomSharesNothing() {
        LiveBroadCastActivity form = openForm();
        ((EditText) form.findViewById(R.id.live_editText)).setText("悄悄话");
        click(form, R.id.live_type);
        pick("才艺");
        click(form, R.id.live_qq);
        // One tap makes the room private, and share_type is empty though QQ sharing was turned on.
        click(form, R.id.live_pattern);
        JsonObject room = start(form);
        assertEquals(1, room.get("is_private").getAsInt());
        assertEquals("", room.get("share_type").getAsString());
        // This category maps to cate_id 4.
        assertEquals(4, room.get("cate_id").getAsInt());
    }

    /** The launcher signs in and loads the start-up data; its start button opens the form. */
    private static LiveBroadCastActivity openForm() {
        TestSupport.server();
        // With both permissions granted, the start button opens the form instead of a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        LiveMainActivity main = Robolectric.buildActivity(LiveMainActivity.class).setup().get();
        // Tabs appear only after start-up data loads, which marks the launcher ready.
        waitFor(() -> ((ViewGroup) main.findViewById(R.id.ll_home_tabs)).getChildCount() > 0);
        click(main, R.id.tv_start_live);
        Intent intent = shadowOf(main).getNextStartedActivity();
        LiveBroadCastActivity form = Robolectric.buildActivity(LiveBroadCastActivity.class, intent).setup().get();
        waitFor(() -> !((List<?>) field(form, "stateList")).isEmpty()); // the tag list request
        return form;
    }

    /** Taps start; returns the created room as the server keeps it, once the anchor's room is opened and the room is live. */
    private static JsonObject start(LiveBroadCastActivity form) {
        click(form, R.id.live_start);
        // The form finishes after the room is created and the anchor's room is started.
        waitFor(form::isFinishing);
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(LiveRoomActivity.class.getName(), next.getComponent().getClassName());
        // The room id comes as an int extra; 0 if it is absent.
        int roomId = next.getIntExtra("roomId", 0);
        JsonObject[] room = {null}; // the live state is told to the server without waiting for it
        // Each poll stores its reply, so the live room is what gets returned.
        waitFor(() -> (room[0] = json(as("100001", "video", "get_video", "room_id", String.valueOf(roomId)))).get("live_in").getAsInt() == 1);
        return room[0];
    }

    private static void pick(String row) {
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), row).performClick();
    }

    private static View find(View view, String text) {
        // Returns the view itself on an exact text match. Otherwise it searches the children
        // depth-first and gives the first hit, or null.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View hit = find(((ViewGroup) view).getChildAt(i), text);
            if (hit != null) return hit;
        }
        return null;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
