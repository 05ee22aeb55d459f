package com.raltedex.live.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltedex.hybrid.http.AppRequestCallback;
import com.raltedex.library.adapter.http.model.SDResponse;
import com.raltedex.library.utils.SDToast;
import com.raltedex.live.R;
import com.raltedex.live.common.CommonInterface;
import com.raltedex.live.model.App_giftListActModel;
import com.raltedex.live.model.BaseActModel;
import com.raltedex.live.model.GiftModel;
import com.raltedex.xianrou.util.StringUtils;

/**
 * 许愿: the anchor types a count beside each gift wished for; confirming sets the room's wish and
 * calls back with "giftId:count,..." so the caller tells the room.
 */
public class LiveWishDialog extends Dialog {
    private final String roomId;
    private final LiveWishListener listener;
    private LinearLayout giftList;

    public interface LiveWishListener {
        void back(String s);
    }

    public LiveWishDialog(Context context, String roomId, LiveWishListener listener) {
        super(context, R.style.BottomDialog);
        this.roomId = roomId;
        this.listener = listener;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_room_wish, null);
        setContentView(view);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
        giftList = (LinearLayout) view.findViewById(R.id.room_wish_list);
        view.findViewById(R.id.room_wish_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        CommonInterface.requestGiftList(new AppRequestCallback<App_giftListActModel>() {
            @Override
            protected void onSuccess(SDResponse resp) {
                giftList.removeAllViews();
                if (!actModel.isOk() || actModel.getList() == null) {
                    return;
                }
                for (GiftModel gift : actModel.getList()) {
                    View row = LayoutInflater.from(getContext()).inflate(R.layout.item_room_wish, giftList, false);
                    ((TextView) row.findViewById(R.id.room_wish_name)).setText(gift.getName());
                    row.setTag(gift.getId());
                    giftList.addView(row);
                }
            }
        });
    }

    private void submit() {
        StringBuilder wish = new StringBuilder();
        for (int i = 0; i < giftList.getChildCount(); i++) {
            View row = giftList.getChildAt(i);
            int count = StringUtils.toInt(((EditText) row.findViewById(R.id.room_wish_count)).getText().toString().trim());
            if (count > 0) {
                wish.append(wish.length() == 0 ? "" : ",").append(row.getTag()).append(':').append(count);
            }
        }
        if (wish.length() == 0) {
            SDToast.showToast("请选择心愿礼物");
            return;
        }
        final String s = wish.toString();
        CommonInterface.requestAddWish(StringUtils.toInt(roomId), s, new AppRequestCallback<BaseActModel>() {
            @Override
            protected void onSuccess(SDResponse resp) {
                if (actModel.isOk()) {
                    dismiss();
                    listener.back(s);
                } else {
                    SDToast.showToast(actModel.getError());
                }
            }
        });
    }
}
