/*
 * Loads the user's page with requestUser_home and binds it into the shared room_user_* views
 * through UserDialog.bindUser. Each successful reply stores the user's room id, which the jump
 * button later passes on, and shows that button only when live_in is 1. Following calls
 * requestFollow with room 0 and then reloads the whole page, so the follow label and the counts
 * come from the server.
 */
package com.raltedex.live.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.raltedex.hybrid.activity.BaseActivity;
import com.raltedex.hybrid.http.AppRequestCallback;
import com.raltedex.library.adapter.http.model.SDResponse;
import com.raltedex.library.utils.SDToast;
import com.raltedex.live.R;
import com.raltedex.live.activity.dialog.UserDialog;
import com.raltedex.live.common.CommonInterface;
import com.raltedex.live.dao.UserModelDao;
import com.raltedex.live.model.App_followActModel;
import com.raltedex.live.model.App_user_homeActModel;
import com.raltedex.live.model.UserModel;

/**
 * 个人主页 of extra_user_id: profile, follow, and the way into the user's room while live.
 */
public class LiveUserHomeActivity extends BaseActivity {
    private String userId;
    /**
     * Set by each successful reply; it is 0 before then, but the jump button only becomes visible
     * through that same reply.
     */
    private int roomId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_user_home);
        userId = getIntent().getStringExtra("extra_user_id");
        // Hides follow on one's own page; userId must not be null here, because equals is called
        // on it.
        findViewById(R.id.room_user_follow).setVisibility(userId.equals(UserModelDao.getUserId()) ? View.GONE : View.VISIBLE);
        findViewById(R.id.room_user_follow).setOnClickListener(this);
        findViewById(R.id.room_user_jump).setOnClickListener(this);
        requestData();
    }

    private void requestData() {
        CommonInterface.requestUser_home(userId, new AppRequestCallback<App_user_homeActModel>() {
            @Override
            protected void onSuccess(SDResponse resp) {
                if (!actModel.isOk()) {
                    SDToast.showToast(actModel.getError());
                    return;
                }
                UserModel user = actModel.getUser();
                // The name text packs nickname, ID, fans, follows and tickets into one string,
                // e.g. "nick\nID: 42\n粉丝 3  关注 5  收到 100".
                UserDialog.bindUser(getWindow().getDecorView(), user.getHead_image(), user.getUser_level(), user.getNick_name()
                        + "\nID: " + userId + "\n粉丝 " + actModel.getFans_count() + "  关注 " + actModel.getFocus_count()
                        + "  收到 " + user.getTicket(), actModel.getHas_focus());
                roomId = actModel.getRoom_id();
                findViewById(R.id.room_user_jump).setVisibility(actModel.getLive_in() == 1 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.room_user_follow) {
            CommonInterface.requestFollow(userId, 0, new AppRequestCallback<App_followActModel>() {
                @Override
                protected void onSuccess(SDResponse resp) {
                    // The follow reply itself is not read; fetching the page again refreshes the
                    // follow label and the fan count together.
                    requestData();
                }
            });
        } else if (v.getId() == R.id.room_user_jump) {
            // Extras are strings, so room 1203 is sent as "1203"; finishing the home page means
            // back from the room skips it.
            startActivity(new Intent(this, LiveRoomAudienceActivity.class).putExtra("roomId", roomId + "").putExtra("userId", userId));
            finish();
        }
    }
}
