/*
 * Shows a bottom-sheet dialog listing either a room's viewers or its admins, picked by the
 * constructor's type argument, and lets the anchor invite a listed viewer to co-host. The
 * constructor builds the layout and the row adapter, wires pull-to-refresh, and makes the first
 * request. requestData fetches rows into the shared adapter, using the page field for viewer
 * paging. Tapping a row closes this dialog and opens a user dialog. The co-host button runs two
 * server checks in sequence before sending a direct message to that user.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raltedex.hybrid.http.AppRequestCallback;
import com.raltedex.lib.pulltorefresh.ISDPullToRefreshView;
import com.raltedex.lib.pulltorefresh.SDPullToRefreshView;
import com.raltedex.library.adapter.http.model.SDResponse;
import com.raltedex.library.utils.SDResourcesUtil;
import com.raltedex.library.utils.SDToast;
import com.raltedex.live.IMHelper;
import com.raltedex.live.R;
import com.raltedex.live.activity.impl.RoomImpl;
import com.raltedex.live.common.CommonInterface;
import com.raltedex.live.dao.UserModelDao;
import com.raltedex.live.dialog.common.AppDialogProgress;
import com.raltedex.live.liteavsdk.common.utils.TCUtils;
import com.raltedex.live.model.App_check_lianmaiActModel;
import com.raltedex.live.model.App_viewerActModel;
import com.raltedex.live.model.UserModel;

/**
 * A type of 1 shows the viewer list; any other value shows the admin list and hides nothing else.
 */
public class LivePeopleDialog extends Dialog {
    private AppDialogProgress mProgressDialog;
    private TextView audienceNum;
    private String mGroupID ;
    private int  roomId = 0;

    private SDPullToRefreshView sdPullToRefreshView;
    private BaseQuickAdapter<UserModel, BaseViewHolder> audinenceAdapter;

    /**
     * One-based page number for the viewer list; header refresh resets it to 1 and footer refresh
     * increments it before each request.
     */
    private int page =1;

    public LivePeopleDialog(@NonNull Context context, int roomId, String mGroupID, int type) {
        super(context, R.style.BottomDialog);

        this.mGroupID=mGroupID;
        this.roomId=roomId;

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_audience, null);
        // Zero padding, full width, wrapped height and bottom gravity make the dialog sit flush
        // along the bottom edge like a sheet.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        TextView title = view.findViewById(R.id.title);
        if (type == 1) {
            title.setText("用户列表");
        } else {
            title.setText("管理员");
        }
        sdPullToRefreshView = view.findViewById(R.id.view_pull_to_refresh);

        // The cast requires the context passed in to be an Activity; any other Context throws
        // ClassCastException here.
        mProgressDialog = new AppDialogProgress((Activity) context);
        audienceNum = view.findViewById(R.id.audienceNum);


        LinearLayout close = view.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        audinenceAdapter = new BaseQuickAdapter<UserModel, BaseViewHolder>(R.layout.item_audinence) {
            @Override
            protected void convert(BaseViewHolder helper, UserModel item) {
                // Each row binds avatar, nickname, level badge, gender icon, VIP marker, a tap
                // handler and the co-host button from one UserModel.
                Glide.with(context).load(item.getHead_image()).into((ImageView) helper.getView(R.id.head));
                helper.setText(R.id.name, item.getNick_name());

                ImageView rank = helper.getView(R.id.rank);
                ImageView sex = helper.getView(R.id.sex);


                // The badge is looked up by drawable name, so a user level of 5 resolves the
                // resource named "rank_5".
                rank.setImageResource(SDResourcesUtil.getIdentifierDrawable("rank_" + item.getUser_level()));
                sex.setImageResource(item.getSex() == 1 ? R.drawable.ic_global_male : R.drawable.ic_global_female);
                // INVISIBLE rather than GONE keeps the VIP slot's space, so rows stay aligned
                // whether or not the marker shows.
                helper.getView(R.id.vip).setVisibility(item.getIs_vip() == 1 ? View.VISIBLE : View.INVISIBLE);

                helper.getView(R.id.item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This dialog closes before the user dialog opens, so only one of the two
                        // is on screen at a time.
                        LivePeopleDialog.this.dismiss();
                        new UserDialog(context, item.getUser_id(), roomId).show();
                    }
                });

                // The co-host button shows only when the signed-in user id equals the room's
                // anchor id; viewers never see it.
                helper.getView(R.id.start).setVisibility(!RoomImpl.anchorId.equals(UserModelDao.getUserId())?View.GONE:View.VISIBLE);
                helper.getView(R.id.start).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();


                        // Without record permission the request stops here with a toast, and the
                        // progress dialog is never shown.
                        if (!TCUtils.checkRecordPermission((Activity) context)) {
                            SDToast.showToast("请先打开摄像头与麦克风权限");
                            return;
                        }
                        mProgressDialog.setTextMsg("连麦中，请稍等...");
                        mProgressDialog.show();

                        // The first check uses only the room id. The second, which adds the user
                        // id, runs only if the first reports isOk, so a failing room check ends
                        // the flow without contacting the user.
                        CommonInterface.requestCheckLianmai(roomId, new AppRequestCallback<App_check_lianmaiActModel>() {
                            @Override
                            public String getCancelTag() {
                                return getClass().getName();
                            }

                            @Override
                            protected void onSuccess(SDResponse sdResponse) {
                                if (actModel.isOk()) {
                                    // Inside this callback, actModel refers to the second
                                    // response, not the room-level one checked above.
                                    CommonInterface.requestCheckLianmai(roomId, item.getUser_id(), new AppRequestCallback<App_check_lianmaiActModel>() {
                                        @Override
                                        public String getCancelTag() {
                                            return this.getClass().getName();
                                        }

                                        @Override
                                        protected void onSuccess(SDResponse sdResponse) {
                                            mProgressDialog.dismiss();
                                            if (actModel.isOk()) {
                                                // The invite travels as a direct message to the
                                                // chosen user, carrying the host-invite code and an
                                                // empty payload.
                                                IMHelper.sendMessageC2C(RoomImpl.MSG_HOST_APPLY_LINKMIC_TO_AUDIENCE, item.getUser_id(), "");
                                            }

                                        }

                                        @Override
                                        protected void onError(SDResponse resp) {
                                            super.onError(resp);
                                            mProgressDialog.dismiss();
                                            SDToast.showToast("申请连麦失败:" + resp.getThrowable());
                                        }

                                        @Override
                                        protected void onFinish(SDResponse resp) {
                                            super.onFinish(resp);
                                            // onFinish also dismisses the progress dialog, so it
                                            // closes when isOk is false too, where onSuccess alone
                                            // would leave it open for the failure branch.
                                            mProgressDialog.dismiss();

                                        }
                                    });
                                }

                            }

                            @Override
                            protected void onError(SDResponse resp) {
                                super.onError(resp);
                                mProgressDialog.dismiss();
                                SDToast.showToast("申请连麦失败:" + resp.getThrowable());
                            }

                            @Override
                            protected void onFinish(SDResponse resp) {
                                super.onFinish(resp);
                                // When the room check fails with isOk false, no second request
                                // starts, and only this onFinish closes the progress dialog.
                                mProgressDialog.dismiss();
                            }
                        });


                    }
                });

                // In the admin list every row is an admin, so the badge always shows; in the
                // viewer list it follows has_admin == 1.
                if (type == 0) {
                    helper.getView(R.id.administrator1_).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.administrator1_).setVisibility(item.getHas_admin() == 1 ? View.VISIBLE : View.GONE);
                }
            }
        };

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(audinenceAdapter);
        // The empty view appears whenever the adapter has no rows, including before the first
        // response arrives.
        View emptyView=LayoutInflater.from(context).inflate(R.layout.view_state_empty_content,null,false);
        audinenceAdapter.setEmptyView(emptyView);
        sdPullToRefreshView.setOnRefreshCallback(new ISDPullToRefreshView.OnRefreshCallback() {
            @Override
            public void onRefreshingFromHeader(SDPullToRefreshView view) {
                // Resetting to page 1 makes requestData replace rows rather than append; for the
                // admin list page is ignored and every refresh reloads the whole list.
                page=1;
                requestData(type);
            }

            @Override
            public void onRefreshingFromFooter(SDPullToRefreshView view) {
                // Example: after the first load page is 1; a footer pull sets it to 2, and a
                // status-1 reply is appended after the existing rows.
                page++;
                requestData(type);
            }
        });
        // 首次请求数据
        requestData(type);

    }

    /**
     * A flag of 1 loads viewers for the group and page; any other value loads the room's admins.
     * Only status 1 changes the rows (a viewer page after the first is appended), so other
     * statuses and errors leave the current rows in place. Refreshing stops in onFinish rather
     * than in onSuccess, so stopping it does not depend on status 1.
     */
    private void requestData(int flag) {
        if (flag == 1) {
            // Concatenating with "" turns the group id into a String, so a null id is sent as the
            // text "null".
            CommonInterface.requestViewerList("" + mGroupID,page,  roomId,new AppRequestCallback<App_viewerActModel>() {
                @Override
                protected void onSuccess(SDResponse sdResponse) {
                    if (actModel.getStatus() == 1) {
                        if (page == 1) {
                            audinenceAdapter.replaceData(actModel.getList());
                        } else {
                            audinenceAdapter.addData(actModel.getList());
                        }
                    }
                }

                @Override
                protected void onError(SDResponse resp) {
                    super.onError(resp);
                }

                @Override
                protected void onFinish(SDResponse resp) {
                    super.onFinish(resp);
                    sdPullToRefreshView.stopRefreshing();
                }
            });
        } else {
            CommonInterface.requestUser_admin(roomId,new AppRequestCallback<App_viewerActModel>() {
                @Override
                protected void onSuccess(SDResponse sdResponse) {
                    if (actModel.getStatus() == 1) {
                        // The count text is cleared because the admin list has no viewer count to
                        // show.
                        audienceNum.setText("");
                        audinenceAdapter.replaceData(actModel.getList());

                    }
                }

                @Override
                protected void onError(SDResponse resp) {
                    super.onError(resp);
                }

                @Override
                protected void onFinish(SDResponse resp) {
                    super.onFinish(resp);
                    sdPullToRefreshView.stopRefreshing();
                }
            });
        }

    }


}
