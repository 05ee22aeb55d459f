package com.raltedex.live.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltedex.hybrid.http.AppRequestCallback;
import com.raltedex.library.adapter.http.model.SDResponse;
import com.raltedex.library.utils.SDResourcesUtil;
import com.raltedex.library.utils.SDToast;
import com.raltedex.live.R;
import com.raltedex.live.activity.impl.RoomImpl;
import com.raltedex.live.common.CommonInterface;
import com.raltedex.live.dao.UserModelDao;
import com.raltedex.live.event.RxBus;
import com.raltedex.live.model.App_followActModel;
import com.raltedex.live.model.App_userInfoActModel;
import com.raltedex.live.model.UserModel;
import com.raltedex.live.utils.GlideUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户名片: head, name, level and follow. The room's anchor (admin and chat ban) or an admin (chat
 * ban) manages viewers from here; the server pushes the notice of each change to the room. Opened
 * on the other PK anchor with pkView(1), it offers to switch to that anchor's room.
 */
public class UserDialog extends Dialog {
    private final String userId;
    private final int roomId;
    private final boolean isSelf;
    private int pkType;
    private String userHead = "";

    private ImageView head, level;
    private TextView name, id, follow, admin, forbid, jump;
    private View manage;

    public UserDialog(Context context, String userId, int roomId) {
        super(context, R.style.BottomDialog);
        this.userId = userId;
        this.roomId = roomId;
        this.isSelf = userId != null && userId.equals(UserModelDao.getUserId());
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_room_user, null);
        setContentView(view);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
        head = (ImageView) view.findViewById(R.id.room_user_head);
        level = (ImageView) view.findViewById(R.id.room_user_level);
        name = (TextView) view.findViewById(R.id.room_user_name);
        id = (TextView) view.findViewById(R.id.room_user_id);
        follow = (TextView) view.findViewById(R.id.room_user_follow);
        admin = (TextView) view.findViewById(R.id.room_user_admin);
        forbid = (TextView) view.findViewById(R.id.room_user_forbid);
        jump = (TextView) view.findViewById(R.id.room_user_jump);
        manage = view.findViewById(R.id.room_user_manage);
        follow.setVisibility(isSelf ? View.GONE : View.VISIBLE);
        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                follow();
            }
        });
        admin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonInterface.requestSetAdmin(UserDialog.this.roomId, UserDialog.this.userId, new CardCallback());
            }
        });
        forbid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonInterface.requestForbidSendMsg(UserDialog.this.roomId, UserDialog.this.userId, new CardCallback());
            }
        });
        jump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> room = new HashMap<>();
                room.put("roomId", String.valueOf(UserDialog.this.roomId));
                room.put("userId", UserDialog.this.userId);
                room.put("userHead", userHead);
                RxBus.getInstance().post("JUMPROOM", room);
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        CommonInterface.requestUserInfo(userId, roomId, new CardCallback());
    }

    /**
     * 1: the card of the other PK anchor (switch to that room instead of managing).
     */
    public void pkView(int type) {
        pkType = type;
        jump.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        if (type == 1) {
            manage.setVisibility(View.GONE);
        }
    }

    private void follow() {
        CommonInterface.requestFollow(userId, roomId, new AppRequestCallback<App_followActModel>() {
            @Override
            protected void onSuccess(SDResponse resp) {
                if (!actModel.isOk()) {
                    SDToast.showToast(actModel.getError());
                    return;
                }
                setFollow(actModel.getHas_focus());
                if (userId.equals(RoomImpl.anchorId)) {
                    RxBus.getInstance().post("UPDATEFOLLOW", actModel.getHas_focus());
                }
            }
        });
    }

    private void setFollow(int hasFocus) {
        follow.setText(hasFocus == 1 ? "已关注" : "+ 关注");
    }

    private void bind(App_userInfoActModel card) {
        UserModel user = card.getUser();
        if (user != null) {
            userHead = user.getHead_image() == null ? "" : user.getHead_image();
            GlideUtil.loadHeadImage(userHead).into(head);
            name.setText(user.getNick_name());
            id.setText("ID: " + user.getUser_id());
            level.setImageResource(SDResourcesUtil.getIdentifierDrawable("rank_" + user.getUser_level()));
        }
        setFollow(card.getHas_focus());
        // Only the anchor makes admins; the anchor and admins ban chat. Nobody manages
        // themselves or, from a PK card, another room.
        boolean canManage = card.getCan_manage() == 1 && !isSelf && pkType != 1;
        manage.setVisibility(canManage ? View.VISIBLE : View.GONE);
        admin.setVisibility(UserModelDao.getUserId().equals(RoomImpl.anchorId) ? View.VISIBLE : View.GONE);
        admin.setText(card.getIs_admin() == 1 ? "取消管理员" : "设为管理员");
        forbid.setText(card.getIs_forbid() == 1 ? "解除禁言" : "禁言");
    }

    private class CardCallback extends AppRequestCallback<App_userInfoActModel> {
        @Override
        protected void onSuccess(SDResponse resp) {
            if (actModel.isOk()) {
                bind(actModel);
            } else {
                SDToast.showToast(actModel.getError());
            }
        }
    }
}
