/*
 * Each show asks requestguardian for the anchor's guard data, and GuardCallback rebuilds the sheet
 * from the reply. The buy button reuses GuardCallback for the purchase reply, so a successful
 * purchase redraws the same sheet from fresh data. The reply's classification id is stored in
 * RoomImpl.guardClass, which ShareDialog reads for its room message.
 */
package com.raltedex.live.activity.dialog;

import android.content.Context;
import android.view.View;

import com.raltedex.hybrid.http.AppRequestCallback;
import com.raltedex.library.adapter.http.model.SDResponse;
import com.raltedex.library.utils.SDToast;
import com.raltedex.live.R;
import com.raltedex.live.activity.impl.RoomImpl;
import com.raltedex.live.common.CommonInterface;
import com.raltedex.live.dao.UserModelDao;
import com.raltedex.live.model.App_guardModel;
import com.raltedex.live.model.UserModel;

/**
 * 守护: for a viewer the guard kinds to buy (charged like a gift; the server tells the room), then
 * the anchor's guards.
 */
public class GuardListDialog extends RoomSheetDialog {
    private final int roomId;

    public GuardListDialog(Context context, String headPic, int roomId, String groupId) {
        super(context, R.layout.dialog_room_list);
        this.roomId = roomId;
    }

    @Override
    public void show() {
        super.show();
        CommonInterface.requestguardian(RoomImpl.anchorId, new GuardCallback());
    }

    private class GuardCallback extends AppRequestCallback<App_guardModel> {
        @Override
        protected void onSuccess(SDResponse resp) {
            if (!actModel.isOk()) {
                SDToast.showToast(actModel.getError());
                return;
            }
            // Written on every successful reply, including a purchase reply, so
            // RoomImpl.guardClass follows the latest server state.
            RoomImpl.guardClass = actModel.getClassification_id();
            boolean isAnchor = RoomImpl.anchorId.equals(UserModelDao.getUserId());
            // A default header that a matching type replaces below; e.g. with guardClass 2, the
            // type whose id is 2 turns it into 我的守护 plus that type's name.
            text.setText(isAnchor ? "守护列表" : "您还不是守护");
            list.removeAllViews();
            for (final App_guardModel.GuardType type : actModel.getTypes()) {
                if (type.getId() == RoomImpl.guardClass) {
                    text.setText("我的守护: " + type.getName());
                }
                // The anchor sees only the guard list; buy rows are for viewers.
                if (!isAnchor) {
                    addRow(null, type.getName() + "  " + type.getDiamonds() + "钻石", "开通", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonInterface.requestGuardBuy(RoomImpl.anchorId, roomId, type.getId(), new GuardCallback());
                        }
                    });
                }
            }
            // Guard users become rows with no button, placed after the buy rows because both go
            // into the same list in this order.
            for (UserModel user : actModel.getList()) {
                addRow(user.getHead_image(), user.getNick_name(), null, null);
            }
        }
    }
}
