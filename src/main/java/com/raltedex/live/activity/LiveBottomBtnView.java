/*
 * Builds the bottom button bar of a live room and serves both the anchor and the audience. The
 * constructor inflates the layout and wires the clicks, then the host calls getInfoAnchor or
 * getInfoAudience to store the room id, group id and share data and to hide the buttons that role
 * does not use. Later, update and updateLM toggle buttons while a PK runs, and closeAc reads the
 * isAnchor and yourUserId state they leave behind. Typed text goes to the room's IM group and is
 * echoed over RxBus, while most other buttons open dialogs that are built once and then reused.
 */
package com.raltedex.live.activity;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltedex.hybrid.http.AppRequestCallback;
import com.raltedex.lib.dialog.ISDDialogConfirm;
import com.raltedex.lib.dialog.impl.SDDialogBase;
import com.raltedex.library.adapter.http.model.SDResponse;
import com.raltedex.library.utils.SDKeyboardUtil;
import com.raltedex.library.utils.SDToast;
import com.raltedex.live.IMHelper;
import com.raltedex.live.R;
import com.raltedex.live.activity.dialog.AllGiftDialog;
import com.raltedex.live.activity.dialog.LivePKDialog;
import com.raltedex.live.activity.dialog.LiveSettingDialog;
import com.raltedex.live.activity.dialog.ShareDialog;
import com.raltedex.live.activity.impl.RoomImpl;
import com.raltedex.live.appview.BaseAppView;
import com.raltedex.live.common.CommonInterface;
import com.raltedex.live.dao.UserModelDao;
import com.raltedex.live.dialog.common.AppDialogConfirm;
import com.raltedex.live.event.RxBus;
import com.raltedex.live.model.App_check_lianmaiActModel;
import com.raltedex.live.model.IMModel;
import com.raltedex.live.model.RoomShareModel;
import com.raltedex.live.view.SoftKeyBoardListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.rtmp.TXLivePusher;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间下方按钮
 */
public class LiveBottomBtnView extends BaseAppView {

    private TextView replyText;
    private ImageView setting;
    private ImageView lianmai;
    private ImageView pk;
    private ImageView gift;
    private ImageView share;
    private ImageView close;
    private LinearLayout editTextLayout;
    private EditText editText;
    private TextView editTextSend;
    private ImageView beauty;
    /**
     * Created only in getInfoAnchor, so the setting click needs that call first; audience views
     * hide the setting button instead.
     */
    private LiveSettingDialog liveSettingDialog;
    private AllGiftDialog allGiftDialog;
    private RoomShareModel roomShareModel;

    /**
     * IM group of the room; every group message this view sends, text or refresh, targets it.
     */
    private String mGroupID = "";
    private int roomId;
    private TXLivePusher txLivePusher;
    /**
     * Holds 1 when the anchor allows linking; updateLM shows the lianmai button only for that
     * value.
     */
    private int isHasLianMai;
    private boolean isAnchor;
    /**
     * Empty or null means no PK is running; update sets it and closeAc tests it to pick which
     * confirm dialog to show.
     */
    private String yourUserId = "";
    private LivePKDialog livePKDialog;
    private ShareDialog shareDialog;
    private String privateShare = "";

    private List<IMModel.Request> liveInfoList = new ArrayList<>();

    public LiveBottomBtnView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setContentView(R.layout.live_bottom_btn);
        replyText = (TextView) find(R.id.replyText);
        setting = (ImageView) find(R.id.setting);
        lianmai = (ImageView) find(R.id.lianmai);
        pk = (ImageView) find(R.id.pk);
        gift = (ImageView) find(R.id.gift);
        beauty = (ImageView) find(R.id.beauty);
        share = (ImageView) find(R.id.share);
        close = (ImageView) find(R.id.close);

        editTextLayout = (LinearLayout) find(R.id.editTextLayout);
        editText = (EditText) find(R.id.editText);
        editTextSend = (TextView) find(R.id.editTextSend);
        initListener();

    }

    private void initListener() {
        replyText.setOnClickListener(this);
        setting.setOnClickListener(this);
        lianmai.setOnClickListener(this);
        pk.setOnClickListener(this);
        gift.setOnClickListener(this);
        share.setOnClickListener(this);
        close.setOnClickListener(this);
        // Hiding the keyboard by any route, such as back or tapping outside, also collapses the
        // input row that replyText opened.
        SoftKeyBoardListener.setListener(getActivity(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                // 软键盘弹出
            }

            @Override
            public void keyBoardHide(int height) {
                editTextLayout.setVisibility(View.GONE);
            }
        });
        editTextSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whitespace-only input counts as empty, so "  " shows the prompt and keeps the
                // row open.
                if (editText.getText().toString().trim().isEmpty()) {
                    SDToast.showToast("请输入内容");
                    return;
                }
                // The row and keyboard close before the grade check, so a user barred by
                // canSendMsg still sees the input dismissed, with the typed text kept.
                editText.clearFocus();
                editTextLayout.setVisibility(View.GONE);
                SDKeyboardUtil.hideKeyboard(editText);

                if (!UserModelDao.query().canSendMsg()) {
                    SDToast.showToast(getResources().getString(R.string.your_grade_cant_send_message));
                    return;
                }

                V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createTextMessage(editText.getText().toString());
                // Sends a group message: empty receiver, mGroupID as group, priority 0, not
                // restricted to online users, no offline push info.
                V2TIMManager.getMessageManager().sendMessage(v2TIMMessage, "", mGroupID,
                        0, false, null, new V2TIMSendCallback<V2TIMMessage>() {
                            @Override
                            public void onSuccess(V2TIMMessage v2TIMMessage) {
                                // The text is read again from editText, which still holds it
                                // because clearing happens only at the end of this callback.
                                IMModel.Request request = new IMModel.Request();
                                request.type = RoomImpl.MSG_TEXT;
                                request.sender = UserModelDao.query();
                                request.text = editText.getText().toString();
                                IMModel.UserBean userBean = new IMModel.UserBean();
                                userBean.guard = RoomImpl.guardClass;
                                request.data = userBean;
                                // Posts the message locally so the room's message list shows the
                                // sender's own text with their guard level.
                                RxBus.getInstance().post("ROOMDIALOGMSG", request);
                                IMHelper.sendGroupMessage(RoomImpl.MSG_TEXT, mGroupID, editText.getText().toString());
                                editText.setText("");
                            }


                            @Override
                            public void onError(int i, String s) {
                                // Only these two codes give feedback, a muted notice for 10017 and
                                // a sensitive-word notice for 80001; any other failure is silent
                                // and the text stays in editText.
                                if (i == 10017) {
                                    SDToast.showToast("您已经被禁言");
                                }
                                if (i == 80001) {
                                    SDToast.showToast("包含敏感词汇");
                                }

                            }

                            @Override
                            public void onProgress(int i) {

                            }
                        });
            }
        });
    }


    @Override
    public void onClick(View v) {
        // The base class handles the click first; the switch below then acts on this view's own
        // buttons.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.replyText:
                editTextLayout.setVisibility(View.VISIBLE);
                // Focusable flags are set before requestFocus, which a view that is not focusable
                // would ignore.
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
                SDKeyboardUtil.showKeyboard(editText);

                break;
            case R.id.setting:
                liveSettingDialog.show();
                break;
            case R.id.lianmai:
                // 连麦
                AppDialogConfirm appDialogConfirm = new AppDialogConfirm(getActivity());
                appDialogConfirm.setTextContent("是否向主播申请连麦？");
                appDialogConfirm.setCallback(new ISDDialogConfirm.Callback() {
                    @Override
                    public void onClickConfirm(View v, SDDialogBase dialog) {
                        // 申请连麦
                        showProgressDialog("连麦中，请稍等...");
                        // The server check for room roomId runs first; only when it reports ok is
                        // the apply-mike request sent one-to-one to RoomImpl.anchorId.
                        CommonInterface.requestCheckLianmai(roomId, new AppRequestCallback<App_check_lianmaiActModel>() {
                            @Override
                            public String getCancelTag() {
                                // Inside the anonymous callback, getClass names the callback
                                // class, not LiveBottomBtnView.
                                return getClass().getName();
                            }

                            @Override
                            protected void onSuccess(SDResponse sdResponse) {
                                // The progress dialog is dismissed in onSuccess, onError and
                                // onFinish, so it closes on every outcome even if one of them is
                                // not called.
                                dismissProgressDialog();
                                if (actModel.isOk()) {
                                    IMHelper.sendMessageC2C(RoomImpl.MSG_APPLY_MIKE, RoomImpl.anchorId, "");
                                }
                            }

                            @Override
                            protected void onError(SDResponse resp) {
                                super.onError(resp);
                                dismissProgressDialog();
                                SDToast.showToast("申请连麦失败:" + resp.getResult());
                            }

                            @Override
                            protected void onFinish(SDResponse resp) {
                                super.onFinish(resp);
                                dismissProgressDialog();
                            }
                        });
                    }

                    @Override
                    public void onClickCancel(View v, SDDialogBase dialog) {
                        // 不申请
                    }
                }).show();
                break;
            case R.id.pk:
                // pk
                if (livePKDialog == null) {
                    livePKDialog = new LivePKDialog(getActivity());
                }
                livePKDialog.show();
                break;
            case R.id.gift:
                // 礼物
                if (allGiftDialog == null) {
                    allGiftDialog = new AllGiftDialog(getActivity(), roomId);
                }
                allGiftDialog.show();
                break;
            case R.id.share:
                // 分享
                if (shareDialog == null) {
                    // roomShareModel, anchorId, mGroupID and privateShare are captured at the
                    // first share click, so later changes to these fields do not reach the reused
                    // dialog.
                    shareDialog = new ShareDialog(getActivity(), roomShareModel, RoomImpl.anchorId, mGroupID, privateShare);
                }
                shareDialog.show();
                break;
            case R.id.close:
                closeAc();
                break;
        }
    }

    /**
     * misc_group_id	房间当前的群id
     * 获取主播信息
     */
    public void getInfoAnchor(TXLivePusher txLivePusher, int roomId, RoomShareModel roomShareModel, String misc_group_id, String privateShare) {
        this.roomId = roomId;
        this.mGroupID = misc_group_id;
        this.roomShareModel = roomShareModel;
        this.privateShare = privateShare;
        isAnchor = true;
        this.txLivePusher = txLivePusher;
        // The anchor neither types chat from this bar nor sends gifts, so both entries are
        // removed.
        replyText.setVisibility(View.GONE);
        gift.setVisibility(View.GONE);
        liveSettingDialog = new LiveSettingDialog(getActivity(), txLivePusher, roomId, mGroupID);
    }

    /**
     * misc_group_id	房间当前的群id
     * lianmai_status	主播是否支持连麦
     * 获取观众信息
     */
    public void getInfoAudience(int roomId, RoomShareModel roomShareModel, String misc_group_id, int lianmai_status, String privateShare) {
        this.roomId = roomId;
        this.mGroupID = misc_group_id;
        this.isHasLianMai = lianmai_status;
        this.roomShareModel = roomShareModel;
        isAnchor = false;
        setting.setVisibility(View.GONE);
        pk.setVisibility(View.GONE);
        beauty.setVisibility(View.GONE);
        // lianmai is only ever made visible here, so with lianmai_status other than 1 it keeps its
        // layout visibility.
        if (lianmai_status == 1) {
            lianmai.setVisibility(View.VISIBLE);
        }
        if (!privateShare.isEmpty()) {
            share.setVisibility(View.GONE);
        }
        // Uses a Handler on the calling thread's looper. After 1000 ms it asks local listeners to
        // refresh the people list and tells the group to refresh its audience list, giving the
        // earlier room data time to load.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //观众进来延迟刷新用户列表，防止 之前数据未获取成功
                RxBus.getInstance().post("ROOMPEOPLEINFO", "update");
                IMHelper.sendGroupMessage(RoomImpl.MSG_REFRESH_AUDIENCE_LIST, mGroupID, "刷新用户列表");
            }
        }, 1000);
    }

    /**
     * Starting a PK (isOpenPk true) hides setting, pk and beauty for the anchor and hides lianmai
     * for the audience; ending it restores them.
     */
    public void update(boolean isOpenPk, String userId) {
        this.yourUserId = userId;
        if (isAnchor) {
            setting.setVisibility(isOpenPk ? View.GONE : View.VISIBLE);
            pk.setVisibility(isOpenPk ? View.GONE : View.VISIBLE);
            beauty.setVisibility(isOpenPk ? View.GONE : View.VISIBLE);
        }
        updateLM(!isOpenPk);
    }

    public void updateLM(boolean isLM) {
        if (!isAnchor) {
            // For the audience the button shows only when linking is allowed now and the anchor
            // supports it, e.g. isLM true with isHasLianMai 1 shows it, and with 0 it stays
            // hidden. For the anchor this does nothing.
            lianmai.setVisibility(isLM && isHasLianMai == 1 ? View.VISIBLE : View.GONE);
        }
    }

    public void closeAc() {
        // When RoomImpl.isClose is set, the activity finishes at once with no confirm dialog, for
        // either role.
        if (RoomImpl.isClose) {
            getActivity().finish();
        } else {
            if (isAnchor) {
                //主播退出
                if (yourUserId != null && !yourUserId.isEmpty()) {
                    AppDialogConfirm appDialogConfirm = new AppDialogConfirm(getActivity());
                    appDialogConfirm.setTextContent("是否确认结束PK？");
                    appDialogConfirm.setCallback(new ISDDialogConfirm.Callback() {
                        @Override
                        public void onClickConfirm(View v, SDDialogBase dialog) {
                            //确认结束PK
                            yourUserId = "";
                            // Ending the PK is left to whichever RxBus listener handles ROOMENDPK;
                            // this view only clears its own flag.
                            RxBus.getInstance().post("ROOMENDPK", "");
                        }

                        @Override
                        public void onClickCancel(View v, SDDialogBase dialog) {
                            //不结束PK
                        }
                    }).show();
                } else {
                    AppDialogConfirm appDialogConfirm = new AppDialogConfirm(getActivity());
                    appDialogConfirm.setTextContent("确定要关闭直播吗？");
                    appDialogConfirm.setCallback(new ISDDialogConfirm.Callback() {
                        @Override
                        public void onClickCancel(View v, SDDialogBase dialog) {
                            dismissProgressDialog();
                        }

                        @Override
                        public void onClickConfirm(View v, SDDialogBase dialog) {
                            // Confirming does not finish the activity here; the ROOMEND listener
                            // is expected to end the live session.
                            RxBus.getInstance().post("ROOMEND", "1");
                        }
                    }).show();
                }
            } else {
                AppDialogConfirm appDialogConfirm = new AppDialogConfirm(getActivity());
                appDialogConfirm.setTextContent("确定要退出吗？");
                appDialogConfirm.setCallback(new ISDDialogConfirm.Callback() {
                    @Override
                    public void onClickConfirm(View v, SDDialogBase dialog) {
                        // The audience leaves by finishing the activity directly, with no event
                        // posted.
                        getActivity().finish();
                    }

                    @Override
                    public void onClickCancel(View v, SDDialogBase dialog) {
                    }
                }).show();
            }
        }

    }
}
