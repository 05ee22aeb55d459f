/*
 * Shows a half-screen bottom-sheet dialog listing the anchor's wish items for a room, each with a
 * progress bar of received against target count. The constructor sizes the layout, wires the
 * buttons, binds rows through a quick adapter and then requests the wish list, whose reply fills
 * the adapter. Anchor checks against RoomImpl.anchorId control which controls appear: the anchor
 * may close the wish after a confirm prompt, while other users get a per-row button that opens the
 * gift dialog. Rows are filled only when the reply has status 1 and a non-empty detail list.
 */
package com.raltedex.live.activity.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raltedex.hybrid.http.AppRequestCallback;
import com.raltedex.lib.dialog.ISDDialogConfirm;
import com.raltedex.lib.dialog.impl.SDDialogBase;
import com.raltedex.library.adapter.http.model.SDResponse;
import com.raltedex.live.R;
import com.raltedex.live.activity.impl.RoomImpl;
import com.raltedex.live.common.CommonInterface;
import com.raltedex.live.dao.UserModelDao;
import com.raltedex.live.dialog.common.AppDialogConfirm;
import com.raltedex.live.model.WishListModel;

public class LooKGiftDialog extends Dialog {
    /**
     * Rows are WishingWellDetailBean items taken from the wish-list response.
     */
    private BaseQuickAdapter<WishListModel.WishingWellBean.WishingWellDetailBean, BaseViewHolder> giftListAdapter;

    public LooKGiftDialog(@NonNull Context context,int roomId,String groupId) {
        super(context, R.style.BottomDialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_giflooklist, null);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        RelativeLayout itemLayout = view.findViewById(R.id.itemLayout);
        ViewGroup.LayoutParams layoutParams = itemLayout.getLayoutParams();
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        // The list area is full screen width and half its height; on a 1080x1920 screen that is
        // 1080 by 960 pixels.
        layoutParams.height = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.5);
        itemLayout.setLayoutParams(layoutParams);

        ImageView closeGuard = view.findViewById(R.id.closeGuard);
        // The close-wish icon is made visible only for the anchor; for anyone else it keeps
        // whatever visibility the layout declares.
        if (RoomImpl.anchorId.equals(UserModelDao.getUserId())) {
            closeGuard.setVisibility(View.VISIBLE);
        }

        closeGuard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppDialogConfirm confirm = new AppDialogConfirm((Activity) context);
                confirm.setTextContent("确定关闭心愿吗？");
                confirm.setCallback(new ISDDialogConfirm.Callback() {
                    @Override
                    public void onClickConfirm(View view, SDDialogBase sdDialogBase) {
                        // The close request is sent with a null callback, so its outcome is not
                        // handled here, and the dialog closes at once without waiting for it.
                        CommonInterface.requestcloseWish(roomId, null);

                        dismiss();
                    }

                    @Override
                    public void onClickCancel(View view, SDDialogBase sdDialogBase) {
                    }
                }).show();
            }
        });

        TextView close = view.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        giftListAdapter = new BaseQuickAdapter<WishListModel.WishingWellBean.WishingWellDetailBean, BaseViewHolder>(R.layout.item_giftlist) {
            @Override
            protected void convert(BaseViewHolder helper, WishListModel.WishingWellBean.WishingWellDetailBean bean) {
                // Rank numbers come from the adapter position plus one, so the first row reads
                // "1".
                helper.setText(R.id.number, "" + (helper.getLayoutPosition() + 1));
                helper.setText(R.id.text, bean.getName());
                Glide.with(context).load(bean.getIcon()).into((ImageView) helper.getView(R.id.picture));

                ProgressBar progressBar = helper.getView(R.id.progressBar);
                // 先设置最大值，避免进度被默认最大值截断
                progressBar.setMax(bean.getFinish_count());
                // Example: prop_count 3 and finish_count 10 fill the bar to 30% and show "3/10"
                // below.
                progressBar.setProgress(bean.getProp_count());

                helper.setText(R.id.num, bean.getProp_count() + "/" + bean.getFinish_count());

                // The anchor does not give gifts to their own wish, so the give button is hidden
                // on the anchor's rows.
                if (RoomImpl.anchorId.equals(UserModelDao.getUserId())) {
                    helper.getView(R.id.give).setVisibility(View.GONE);
                }
                
                helper.getView(R.id.give).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v){
                        // The gift dialog opens first and this dialog closes afterwards.
                        new AllGiftDialog(context,roomId).show();
                        dismiss();
                    }
                });
            }
        };

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(giftListAdapter);

        // The wish list is fetched for the room's anchor with the room id sent as a string.
        CommonInterface.requestWishList(RoomImpl.anchorId, roomId + "", new AppRequestCallback<WishListModel>() {
            @Override
            protected void onSuccess(SDResponse sdResponse) {


                // Each guard below returns early, leaving the adapter empty, when the response has
                // no wish, no detail list or an empty one.
                if (actModel.getStatus() == 1) {



                    if (actModel.getWishing_well() == null) {
                        return;
                    }


                    if (actModel.getWishing_well().getWishing_well_detail() == null) {
                        return;
                    }


                    if (actModel.getWishing_well().getWishing_well_detail().size() == 0) {
                        return;
                    }

                    // replaceData swaps in the server list as the adapter's full contents.
                    giftListAdapter.replaceData(actModel.getWishing_well().getWishing_well_detail());
                }
            }


        });

    }
}
