/*
 * Each show re-requests the candidates with requestLivePkUsers and rebuilds the rows, showing the
 * empty label when no row results. row inflates one item per user with name, head and invite
 * button. invite runs the server step before the IM step: the C2C message goes out only after
 * requestCreatePk succeeds and its PK id is stored. The dialog closes only on a successful invite;
 * a refusal or an error leaves it open with a toast.
 */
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
import com.raltedex.live.IMHelper;
import com.raltedex.live.R;
import com.raltedex.live.activity.impl.RoomImpl;
import com.raltedex.live.common.CommonInterface;
import com.raltedex.live.model.App_request_start_pkActModel;
import com.raltedex.live.model.App_viewerActModel;
import com.raltedex.live.model.UserModel;
import com.raltedex.live.utils.GlideUtil;

/**
 * The anchor's PK sheet: the anchors who are live and not in a PK. Inviting one asks the server
 * for a PK id, keeps it in RoomImpl.pkId and sends MSG_REQEUST_PK to that anchor.
 */
public class LivePKDialog extends Dialog {
    private LinearLayout rows;
    private TextView empty;

    public LivePKDialog(Context context) {
        super(context, R.style.BottomDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_live_pk, null);
        setContentView(view);
        // Same bottom-sheet window as the other sheets: no decor padding, full width, pinned to
        // the bottom.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
        rows = view.findViewById(R.id.pk_list);
        empty = view.findViewById(R.id.pk_empty);
    }

    @Override
    public void show() {
        super.show();
        requestData();
    }

    private void requestData() {
        CommonInterface.requestLivePkUsers(new AppRequestCallback<App_viewerActModel>() {
            @Override
            protected void onSuccess(SDResponse resp) {
                if (!actModel.isOk()) {
                    SDToast.showToast(actModel.getError());
                    return;
                }
                // Rows are cleared only after the reply passes isOk, so a refused refresh keeps
                // the previous list on screen.
                rows.removeAllViews();
                // A null list is treated like an empty one: no rows are added.
                if (actModel.getList() != null) {
                    for (UserModel user : actModel.getList()) {
                        rows.addView(row(user));
                    }
                }
                // Judged by the rows actually added, so a null list and an empty list both show
                // the empty label.
                empty.setVisibility(rows.getChildCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    private View row(final UserModel user) {
        // Inflated with rows as parent for its layout params but not attached; requestData adds
        // it.
        View row = LayoutInflater.from(getContext()).inflate(R.layout.item_live_pk_user, rows, false);
        ((TextView) row.findViewById(R.id.pk_user_name)).setText(user.getNick_name());
        GlideUtil.loadHeadImage(user.getHead_image()).into((ImageView) row.findViewById(R.id.pk_user_head));
        row.findViewById(R.id.pk_user_invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invite(user);
            }
        });
        return row;
    }

    private void invite(final UserModel user) {
        CommonInterface.requestCreatePk(user.getUser_id(), new AppRequestCallback<App_request_start_pkActModel>() {
            @Override
            protected void onSuccess(SDResponse resp) {
                if (actModel.isOk()) {
                    // Kept in the static RoomImpl.pkId before the message goes out; a later invite
                    // replaces it.
                    RoomImpl.pkId = actModel.getPk_id();
                    // The message goes straight to the invited anchor's user id, not to a room
                    // group.
                    IMHelper.sendMessageC2C(RoomImpl.MSG_REQEUST_PK, user.getUser_id(), "邀请您进行PK");
                    SDToast.showToast("已向" + user.getNick_name() + "发送PK邀请");
                    dismiss();
                } else {
                    SDToast.showToast(actModel.getError());
                }
            }

            @Override
            protected void onError(SDResponse resp) {
                // The base callback's own error handling runs first, then the PK-specific toast.
                super.onError(resp);
                SDToast.showToast("PK邀请失败");
            }
        });
    }
}
