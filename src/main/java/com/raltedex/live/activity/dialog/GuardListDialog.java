package com.raltedex.live.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltedex.hybrid.http.AppRequestCallback;
import com.raltedex.library.adapter.http.model.SDResponse;
import com.raltedex.library.utils.SDToast;
import com.raltedex.live.R;
import com.raltedex.live.activity.impl.RoomImpl;
import com.raltedex.live.common.CommonInterface;
import com.raltedex.live.dao.UserModelDao;
import com.raltedex.live.model.App_guardModel;
import com.raltedex.live.model.UserModel;
import com.raltedex.live.utils.GlideUtil;

/**
 * 守护列表: the anchor's guards, and for a viewer the guard kinds to buy (charged like a gift; the
 * server announces a new guard to the room).
 */
public class GuardListDialog extends Dialog {
    private final int roomId;
    private LinearLayout guardList, typeList;
    private TextView mine;

    public GuardListDialog(Context context, String headPic, int roomId, String groupId) {
        super(context, R.style.BottomDialog);
        this.roomId = roomId;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_room_guard, null);
        setContentView(view);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
        GlideUtil.loadHeadImage(headPic).into((ImageView) view.findViewById(R.id.room_guard_head));
        guardList = (LinearLayout) view.findViewById(R.id.room_guard_list);
        typeList = (LinearLayout) view.findViewById(R.id.room_guard_types);
        mine = (TextView) view.findViewById(R.id.room_guard_mine);
    }

    @Override
    public void show() {
        super.show();
        CommonInterface.requestguardian(RoomImpl.anchorId, new GuardCallback(false));
    }

    private void bind(App_guardModel model) {
        RoomImpl.guardClass = model.getClassification_id();
        guardList.removeAllViews();
        if (model.getList() != null) {
            for (UserModel user : model.getList()) {
                View row = LayoutInflater.from(getContext()).inflate(R.layout.item_room_user, guardList, false);
                GlideUtil.loadHeadImage(user.getHead_image()).into((ImageView) row.findViewById(R.id.room_item_head));
                ((TextView) row.findViewById(R.id.room_item_name)).setText(user.getNick_name());
                guardList.addView(row);
            }
        }
        typeList.removeAllViews();
        boolean isAnchor = RoomImpl.anchorId.equals(UserModelDao.getUserId());
        String mineName = "";
        if (model.getTypes() != null) {
            for (final App_guardModel.GuardType type : model.getTypes()) {
                if (type.getId() == model.getClassification_id()) {
                    mineName = type.getName();
                }
                if (isAnchor) {
                    continue;
                }
                View row = LayoutInflater.from(getContext()).inflate(R.layout.item_room_guard_type, typeList, false);
                ((TextView) row.findViewById(R.id.room_guard_type_name)).setText(type.getName() + "  " + type.getDiamonds() + "钻石");
                row.findViewById(R.id.room_guard_buy).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonInterface.requestGuardBuy(RoomImpl.anchorId, roomId, type.getId(), new GuardCallback(true));
                    }
                });
                typeList.addView(row);
            }
        }
        mine.setText(isAnchor ? "守护数: " + guardList.getChildCount()
                : mineName.isEmpty() ? "您还不是守护" : "我的守护: " + mineName);
    }

    private class GuardCallback extends AppRequestCallback<App_guardModel> {
        private final boolean buy;

        GuardCallback(boolean buy) {
            this.buy = buy;
        }

        @Override
        protected void onSuccess(SDResponse resp) {
            if (actModel.isOk()) {
                if (buy) {
                    SDToast.showToast("开通成功");
                }
                bind(actModel);
            } else {
                SDToast.showToast(actModel.getError());
            }
        }
    }
}
