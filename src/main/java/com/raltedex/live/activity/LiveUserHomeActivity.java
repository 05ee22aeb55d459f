package com.raltedex.live.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltedex.hybrid.activity.BaseActivity;
import com.raltedex.hybrid.http.AppRequestCallback;
import com.raltedex.library.adapter.http.model.SDResponse;
import com.raltedex.library.utils.SDResourcesUtil;
import com.raltedex.library.utils.SDToast;
import com.raltedex.live.R;
import com.raltedex.live.common.CommonInterface;
import com.raltedex.live.dao.UserModelDao;
import com.raltedex.live.model.App_followActModel;
import com.raltedex.live.model.App_user_homeActModel;
import com.raltedex.live.model.UserModel;
import com.raltedex.live.utils.GlideUtil;

/**
 * 个人主页 of extra_user_id: head, name, level, fans, follows and tickets; follow / unfollow, and
 * the way into the user's room while they are live.
 */
public class LiveUserHomeActivity extends BaseActivity {
    public static final String EXTRA_USER_ID = "extra_user_id";

    private String userId;
    private int roomId;
    private TextView follow, enter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_user_home);
        userId = getIntent().getStringExtra(EXTRA_USER_ID);
        follow = (TextView) findViewById(R.id.room_home_follow);
        enter = (TextView) findViewById(R.id.room_home_enter);
        follow.setVisibility(userId == null || userId.equals(UserModelDao.getUserId()) ? View.GONE : View.VISIBLE);
        follow.setOnClickListener(this);
        enter.setOnClickListener(this);
        findViewById(R.id.room_home_back).setOnClickListener(this);
        requestData();
    }

    private void requestData() {
        CommonInterface.requestUser_home(userId, new AppRequestCallback<App_user_homeActModel>() {
            @Override
            protected void onSuccess(SDResponse resp) {
                if (!actModel.isOk() || actModel.getUser() == null) {
                    SDToast.showToast(actModel.getError());
                    return;
                }
                UserModel user = actModel.getUser();
                GlideUtil.loadHeadImage(user.getHead_image()).into((ImageView) findViewById(R.id.room_home_head));
                ((ImageView) findViewById(R.id.room_home_level)).setImageResource(
                        SDResourcesUtil.getIdentifierDrawable("rank_" + user.getUser_level()));
                ((TextView) findViewById(R.id.room_home_name)).setText(user.getNick_name());
                ((TextView) findViewById(R.id.room_home_id)).setText("ID: " + user.getUser_id());
                ((TextView) findViewById(R.id.room_home_count)).setText("粉丝 " + actModel.getFans_count()
                        + "   关注 " + actModel.getFocus_count() + "   收到 " + user.getTicket());
                setFollow(actModel.getHas_focus());
                roomId = actModel.getRoom_id();
                enter.setVisibility(actModel.getLive_in() == 1 ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void setFollow(int hasFocus) {
        follow.setText(hasFocus == 1 ? "已关注" : "+ 关注");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.room_home_back:
                finish();
                break;
            case R.id.room_home_follow:
                CommonInterface.requestFollow(userId, 0, new AppRequestCallback<App_followActModel>() {
                    @Override
                    protected void onSuccess(SDResponse resp) {
                        if (actModel.isOk()) {
                            setFollow(actModel.getHas_focus());
                            requestData();
                        } else {
                            SDToast.showToast(actModel.getError());
                        }
                    }
                });
                break;
            case R.id.room_home_enter:
                Intent intent = new Intent(this, LiveRoomAudienceActivity.class);
                intent.putExtra("roomId", roomId + "");
                intent.putExtra("userId", userId);
                startActivity(intent);
                finish();
                break;
        }
    }
}
