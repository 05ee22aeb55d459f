/*
 * show loads the card through a CardCallback of type 0, which only binds the views. The admin and
 * ban buttons call the server and reuse CardCallback with a message type, so the same reply
 * redraws the card and, because msgType is non-zero, builds an IMModel request that goes to this
 * device's room on RxBus and to the IM group. Follow has its own callback and tells RxBus only
 * when the card belongs to the anchor. pkType is read again in CardCallback, so a later reply
 * cannot bring the manage block back on a PK card.
 */
package com.raltedex.live.activity.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltedex.hybrid.http.AppRequestCallback;
import com.raltedex.library.adapter.http.model.SDResponse;
import com.raltedex.library.utils.SDResourcesUtil;
import com.raltedex.library.utils.SDToast;
import com.raltedex.live.IMHelper;
import com.raltedex.live.R;
import com.raltedex.live.activity.impl.RoomImpl;
import com.raltedex.live.common.CommonInterface;
import com.raltedex.live.dao.UserModelDao;
import com.raltedex.live.event.RxBus;
import com.raltedex.live.model.App_followActModel;
import com.raltedex.live.model.App_userInfoActModel;
import com.raltedex.live.model.IMModel;
import com.raltedex.live.utils.GlideUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户名片: head, name, level, follow. The anchor makes admins, the anchor and admins ban chat
 * (MSG_HAS_ADMIN / MSG_IS_FORBID tell the room). pkView(1): the other PK anchor's card, which switches to that room.
 */
public class UserDialog extends RoomSheetDialog implements View.OnClickListener {
    private final String userId;
    private final int roomId;
    /**
     * Computed once; it hides the follow button here and the manage block in CardCallback on one's
     * own card.
     */
    private final boolean isSelf;
    /**
     * 0 unless pkView sets it; 1 marks the other PK anchor's card.
     */
    private int pkType;
    /**
     * Empty until a card reply arrives; the jump map carries whatever it holds.
     */
    private String userHead = "";
    private TextView follow, admin, forbid, jump;
    private View manage;

    public UserDialog(Context context, String userId, int roomId) {
        super(context, R.layout.dialog_room_user);
        this.userId = userId;
        this.roomId = roomId;
        // userId must not be null, because equals is called on it.
        isSelf = userId.equals(UserModelDao.getUserId());
        follow = findViewById(R.id.room_user_follow);
        admin = findViewById(R.id.room_user_admin);
        forbid = findViewById(R.id.room_user_forbid);
        jump = findViewById(R.id.room_user_jump);
        manage = findViewById(R.id.room_user_manage);
        follow.setVisibility(isSelf ? View.GONE : View.VISIBLE);
        follow.setOnClickListener(this);
        admin.setOnClickListener(this);
        forbid.setOnClickListener(this);
        // The dialog is the one listener for all four buttons; onClick tells them apart by
        // reference.
        jump.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        CommonInterface.requestUserInfo(userId, roomId, new CardCallback(0));
    }

    public void pkView(int type) {
        pkType = type;
        // Any type other than 1 hides the jump button; only type 1 hides manage here, and other
        // types leave that to CardCallback.
        jump.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        if (type == 1) {
            manage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == admin) {
            // The server decides whether this sets or clears the admin; the reply's is_admin picks
            // both the label and the announced text.
            CommonInterface.requestSetAdmin(roomId, userId, new CardCallback(RoomImpl.MSG_HAS_ADMIN));
        } else if (v == forbid) {
            CommonInterface.requestForbidSendMsg(roomId, userId, new CardCallback(RoomImpl.MSG_IS_FORBID));
        } else if (v == jump) {
            // The room switch is left to listeners of JUMPROOM; the map carries the room id, the
            // user id and the head image from the last card reply.
            Map<String, String> room = new HashMap<>();
            room.put("roomId", String.valueOf(roomId));
            room.put("userId", userId);
            room.put("userHead", userHead);
            RxBus.getInstance().post("JUMPROOM", room);
            dismiss();
        } else {
            // Any click not on admin, forbid or jump comes from the follow button.
            CommonInterface.requestFollow(userId, roomId, new AppRequestCallback<App_followActModel>() {
                @Override
                protected void onSuccess(SDResponse resp) {
                    if (!actModel.isOk()) {
                        SDToast.showToast(actModel.getError());
                        return;
                    }
                    follow.setText(actModel.getHas_focus() == 1 ? "已关注" : "+ 关注");
                    // Only the anchor's card posts UPDATEFOLLOW, with the new has_focus value,
                    // e.g. 1 after following.
                    if (userId.equals(RoomImpl.anchorId)) {
                        RxBus.getInstance().post("UPDATEFOLLOW", actModel.getHas_focus());
                    }
                }
            });
        }
    }

    private class CardCallback extends AppRequestCallback<App_userInfoActModel> {
        private final int msgType;

        CardCallback(int msgType) {
            this.msgType = msgType;
        }

        @Override
        protected void onSuccess(SDResponse resp) {
            if (!actModel.isOk()) {
                SDToast.showToast(actModel.getError());
                return;
            }
            // Kept so that a jump made after this reply carries the head image.
            userHead = actModel.getUser().getHead_image();
            bindUser(getWindow().getDecorView(), actModel.getUser().getHead_image(), actModel.getUser().getUser_level(),
                    actModel.getUser().getNick_name() + "\nID: " + userId, actModel.getHas_focus());
            // Shown only when all three conditions hold: the server allows managing, the card is
            // not one's own, and it is not a PK card.
            manage.setVisibility(actModel.getCan_manage() == 1 && !isSelf && pkType != 1 ? View.VISIBLE : View.GONE);
            // The admin button is shown only when the current user is RoomImpl.anchorId.
            admin.setVisibility(UserModelDao.getUserId().equals(RoomImpl.anchorId) ? View.VISIBLE : View.GONE);
            admin.setText(actModel.getIs_admin() == 1 ? "取消管理员" : "设为管理员");
            forbid.setText(actModel.getIs_forbid() == 1 ? "解除禁言" : "禁言");
            // Type 0, the plain load, stops here; only admin and ban replies are announced.
            if (msgType != 0) {
                // The user's id is in the text: the audience room reads it to know whom it concerns.
                IMModel.Request request = new IMModel.Request();
                request.type = msgType;
                request.sender = UserModelDao.query();
                request.room_id = String.valueOf(roomId);
                request.has_admin = actModel.getIs_admin();
                // E.g. nick "Bo" with id 42 and is_admin 1 on an admin reply gives "Bo(42)被设为管理员".
                request.text = actModel.getUser().getNick_name() + "(" + userId + ")" + (msgType == RoomImpl.MSG_HAS_ADMIN
                        ? (actModel.getIs_admin() == 1 ? "被设为管理员" : "被取消管理员")
                        : (actModel.getIs_forbid() == 1 ? "被禁言" : "被解除禁言"));
                request.data = new IMModel.UserBean();
                RxBus.getInstance().post("ROOMDIALOGMSG", request);
                // The room id string serves as the group id for the IM message.
                IMHelper.sendGroupMessage(msgType, request.room_id, request.text);
            }
        }
    }

    /**
     * Head, level, name text and follow state into the room_user_* views of a card or a home page.
     */
    public static void bindUser(View root, String head, int level, String name, int hasFocus) {
        GlideUtil.loadHeadImage(head).into((ImageView) root.findViewById(R.id.room_user_head));
        ((ImageView) root.findViewById(R.id.room_user_level)).setImageResource(SDResourcesUtil.getIdentifierDrawable("rank_" + level));
        ((TextView) root.findViewById(R.id.room_user_name)).setText(name);
        ((TextView) root.findViewById(R.id.room_user_follow)).setText(hasFocus == 1 ? "已关注" : "+ 关注");
    }
}
