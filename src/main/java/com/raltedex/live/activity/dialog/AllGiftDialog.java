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
import com.raltedex.live.model.App_giftListActModel;
import com.raltedex.live.model.App_sendGiftActModel;
import com.raltedex.live.model.GiftModel;
import com.raltedex.live.utils.GlideUtil;

/**
 * 礼物面板: the server's gift list; sending one asks the server to charge it (a refusal shows the
 * server's message). The room learns of a sent gift from the message the server pushes.
 */
public class AllGiftDialog extends Dialog {
    private final int roomId;
    private LinearLayout giftList;
    private TextView diamonds;

    public AllGiftDialog(Context context, int roomId) {
        super(context, R.style.BottomDialog);
        this.roomId = roomId;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_room_gift, null);
        setContentView(view);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
        giftList = (LinearLayout) view.findViewById(R.id.room_gift_list);
        diamonds = (TextView) view.findViewById(R.id.room_gift_diamonds);
    }

    @Override
    public void show() {
        super.show();
        CommonInterface.requestGiftList(new AppRequestCallback<App_giftListActModel>() {
            @Override
            protected void onSuccess(SDResponse resp) {
                if (!actModel.isOk()) {
                    SDToast.showToast(actModel.getError());
                    return;
                }
                diamonds.setText("钻石: " + actModel.getDiamonds());
                giftList.removeAllViews();
                if (actModel.getList() != null) {
                    for (GiftModel gift : actModel.getList()) {
                        giftList.addView(row(gift));
                    }
                }
            }
        });
    }

    private View row(final GiftModel gift) {
        View row = LayoutInflater.from(getContext()).inflate(R.layout.item_room_gift, giftList, false);
        GlideUtil.load(gift.getIcon()).into((ImageView) row.findViewById(R.id.room_gift_icon));
        ((TextView) row.findViewById(R.id.room_gift_name)).setText(gift.getName());
        ((TextView) row.findViewById(R.id.room_gift_price)).setText(gift.getDiamonds() == 0 ? "免费" : gift.getDiamonds() + "钻石");
        row.findViewById(R.id.room_gift_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(gift);
            }
        });
        return row;
    }

    private void send(GiftModel gift) {
        CommonInterface.requestSendGift(roomId, gift.getId(), 1, RoomImpl.anchorId, new AppRequestCallback<App_sendGiftActModel>() {
            @Override
            protected void onSuccess(SDResponse resp) {
                if (actModel.isOk()) {
                    diamonds.setText("钻石: " + actModel.getDiamonds());
                } else {
                    SDToast.showToast(actModel.getError());
                }
            }

            @Override
            protected void onError(SDResponse resp) {
                super.onError(resp);
                SDToast.showToast("赠送失败");
            }
        });
    }
}
