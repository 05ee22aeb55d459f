/*
 * show fills the sheet with one row per gift from requestGiftList, tags each row with its gift id
 * and reveals its count field. The constructor's 确定 button walks those rows in order, builds the
 * wish string from their counts and sends it with requestAddWish. Only on success does it dismiss
 * the sheet and hand the same string to the listener. The string therefore depends on show having
 * built the rows first.
 */
package com.raltedex.live.activity.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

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
 * 许愿: the anchor types a count beside each wished gift; the listener gets "giftId:count,..."
 * once the server has the wish.
 */
public class LiveWishDialog extends RoomSheetDialog {

    public interface LiveWishListener {
        void back(String s);
    }

    public LiveWishDialog(Context context, final String roomId, final LiveWishListener listener) {
        super(context, R.layout.dialog_room_list);
        text.setText("设置心愿礼物");
        setOk("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuilder wish = new StringBuilder();
                for (int i = 0; i < list.getChildCount(); i++) {
                    View row = list.getChildAt(i);
                    // Rows whose count is above 0 are kept; a count of 0 or below leaves the gift
                    // out.
                    int count = StringUtils.toInt(((EditText) row.findViewById(R.id.room_row_count)).getText().toString());
                    if (count > 0) {
                        // A comma goes before every entry but the first; e.g. gift 3 with 2 and
                        // gift 7 with 1 give "3:2,7:1".
                        wish.append(wish.length() == 0 ? "" : ",").append(row.getTag()).append(':').append(count);
                    }
                }
                // Captured so the listener gets exactly what was sent; if every count is 0, an
                // empty string is sent.
                final String s = wish.toString();
                CommonInterface.requestAddWish(StringUtils.toInt(roomId), s, new AppRequestCallback<BaseActModel>() {
                    @Override
                    protected void onSuccess(SDResponse resp) {
                        if (actModel.isOk()) {
                            // The sheet is dismissed before the listener runs.
                            dismiss();
                            listener.back(s);
                        } else {
                            SDToast.showToast(actModel.getError());
                        }
                    }
                });
            }
        });
    }

    @Override
    public void show() {
        super.show();
        CommonInterface.requestGiftList(new AppRequestCallback<App_giftListActModel>() {
            @Override
            protected void onSuccess(SDResponse resp) {
                // Clearing first keeps a second show from doubling the rows, and with them the
                // entries of the wish string.
                list.removeAllViews();
                for (GiftModel gift : actModel.getList()) {
                    View row = addRow(gift.getIcon(), gift.getName(), null, null);
                    // The tag holds the gift id that the confirm button writes before the colon.
                    row.setTag(gift.getId());
                    row.findViewById(R.id.room_row_count).setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
