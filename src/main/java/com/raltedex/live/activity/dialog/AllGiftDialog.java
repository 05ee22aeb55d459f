/*
 * Each show fetches the gift list, writes the diamond balance into the sheet's text line and
 * rebuilds one row per gift with a 赠送 button. A tap sends one of that gift to RoomImpl.anchorId in
 * this room. A successful send replaces the balance with the figure in the reply, so the shown
 * balance always comes from the server, never from a local subtraction.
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
import com.raltedex.live.model.App_giftListActModel;
import com.raltedex.live.model.App_sendGiftActModel;
import com.raltedex.live.model.GiftModel;

/**
 * 礼物面板: the server charges a sent gift (or refuses it) and pushes its message to the room.
 */
public class AllGiftDialog extends RoomSheetDialog {
    private final int roomId;

    public AllGiftDialog(Context context, int roomId) {
        super(context, R.layout.dialog_room_list);
        this.roomId = roomId;
    }

    @Override
    public void show() {
        super.show();
        CommonInterface.requestGiftList(new AppRequestCallback<App_giftListActModel>() {
            @Override
            protected void onSuccess(SDResponse resp) {
                text.setText("钻石: " + actModel.getDiamonds());
                // Cleared before adding, so showing the dialog again does not duplicate the rows.
                list.removeAllViews();
                for (final GiftModel gift : actModel.getList()) {
                    // A price of 0 shows 免费; any other price, e.g. 10, shows "10钻石".
                    addRow(gift.getIcon(), gift.getName() + "  " + (gift.getDiamonds() == 0 ? "免费" : gift.getDiamonds() + "钻石"),
                            "赠送", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    send(gift);
                                }
                            });
                }
            }
        });
    }

    private void send(GiftModel gift) {
        // The count is 1 on every tap, and the receiver is read from RoomImpl.anchorId when the
        // gift is sent, not when the dialog is built.
        CommonInterface.requestSendGift(roomId, gift.getId(), 1, RoomImpl.anchorId, new AppRequestCallback<App_sendGiftActModel>() {
            @Override
            protected void onSuccess(SDResponse resp) {
                if (actModel.isOk()) {
                    text.setText("钻石: " + actModel.getDiamonds());
                } else {
                    SDToast.showToast(actModel.getError());
                }
            }
        });
    }
}
