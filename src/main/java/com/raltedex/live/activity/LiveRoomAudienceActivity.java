/*
 * Shows a live room to a viewer. It loads room data over HTTP, joins the room's IM group, plays
 * the host stream, and reacts to IM messages by updating overlay views or posting them on the
 * RxBus "ROOMDIALOGMSG" channel for the chat. basicInfo drives setup, and its success path calls
 * IMinit, which creates the players and the pusher, so those fields stay null until room info
 * arrives. State is shared between fields (roomId, mGroupID, isLianmai, gesture) and RoomImpl
 * statics (anchorId, isClose, has_admin, guardClass, pkId). The JUMPROOM event stops the current
 * streams, leaves the group and reruns basicInfo for another room.
 */
package com.raltedex.live.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.login.LoginManager;
import com.raltedex.hybrid.activity.BaseActivity;
import com.raltedex.hybrid.app.App;
import com.raltedex.hybrid.http.AppRequestCallback;
import com.raltedex.lib.dialog.ISDDialogConfirm;
import com.raltedex.lib.dialog.impl.SDDialogBase;
import com.raltedex.library.adapter.http.model.SDResponse;
import com.raltedex.library.utils.LogUtil;
import com.raltedex.library.utils.SDToast;
import com.raltedex.library.utils.SDViewUtil;
import com.raltedex.live.IMHelper;
import com.raltedex.live.IMMessageListener;
import com.raltedex.live.R;
import com.raltedex.live.activity.impl.Love;
import com.raltedex.live.activity.impl.RoomImpl;
import com.raltedex.live.appview.room.RoomCarsSVGAPlayView;
import com.raltedex.live.appview.room.RoomFullGiftView;
import com.raltedex.live.appview.room.RoomFullGuardView;
import com.raltedex.live.appview.room.RoomFullJoinView;
import com.raltedex.live.appview.room.RoomFullWishView;
import com.raltedex.live.appview.room.RoomGiftGifView;
import com.raltedex.live.appview.room.RoomGiftPlayView;
import com.raltedex.live.common.CommonInterface;
import com.raltedex.live.dao.UserModelDao;
import com.raltedex.live.dialog.LiveRedEnvelopeNewDialog;
import com.raltedex.live.dialog.common.AppDialogConfirm;
import com.raltedex.live.event.RxBus;
import com.raltedex.live.model.App_get_videoActModel;
import com.raltedex.live.model.App_guardModel;
import com.raltedex.live.model.IMModel;
import com.raltedex.live.model.UserModel;
import com.raltedex.live.model.custommsg.CustomMsgGift;
import com.raltedex.live.model.custommsg.CustomMsgRedEnvelope;
import com.raltedex.live.model.custommsg.CustomMsgViewerJoin;
import com.raltedex.live.utils.GlideUtil;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.liteav.basic.log.TXCLog;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

import io.reactivex.functions.Consumer;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.xutils.view.annotation.ViewInject;

/**
 * Registered with IMHelper in onCreate, so onMessage receives each incoming IM payload as a raw
 * JSON string.
 */
public class LiveRoomAudienceActivity extends BaseActivity implements IMMessageListener {

    @ViewInject(R.id.txVideoViewLayout)
    private LinearLayout txVideoViewLayout;
    @ViewInject(R.id.bgLayout)
    private LinearLayout bgLayout;
    @ViewInject(R.id.jumpRoom)
    private ImageView jumpRoom;
    /**
     * Parsed from a string extra in onCreate and replaced on JUMPROOM. Messages are matched to
     * this room by comparing their room_id text with "" + roomId, for example room_id "105"
     * against roomId 105.
     */
    private int roomId;
    @ViewInject(R.id.pusher_tx_cloud_view)
    private TXCloudVideoView mPusherView;
    @ViewInject(R.id.txCloudVidoViewLM)
    private TXCloudVideoView mPusherViewLM;
    @ViewInject(R.id.txCloudVidoViewLM2)
    private TXCloudVideoView mPusherViewLM2;
    @ViewInject(R.id.pusher_tx_cloud_view2)
    private TXCloudVideoView mPusherViewPK;
    @ViewInject(R.id.love)
    private Love love;

    @ViewInject(R.id.layoutLM)
    private RelativeLayout layoutLM;
    @ViewInject(R.id.closeLM)
    private ImageView closeLM;

    /**
     * Plays the host stream into mPusherView. It is created in IMinit, so it is null before room
     * info succeeds.
     */
    private TXLivePlayer mLivePlayer;
    /**
     * Plays the PK opponent into mPusherViewPK. IMinit creates it idle, and only updatePkInfo with
     * a non-empty URL starts it.
     */
    private TXLivePlayer mLivePlayerPK;
    /**
     * Plays another user's link-mic stream into mPusherViewLM2. It is created idle in IMinit and
     * started by lianMai's playback branch.
     */
    private TXLivePlayer mLivePlayerLMOther;
    /**
     * Created in IMinit and started only when lianMai is called with this user's own id.
     */
    private TXLivePusher mLivePusherLM;//连麦推流器
    /**
     * A default config, applied to mLivePusherLM just before its preview and push start.
     */
    private TXLivePushConfig mLivePushConfig;


    private RoomCarsSVGAPlayView mRoomCarsView;
    private RoomGiftGifView mRoomGiftGifView;
    private RoomGiftPlayView mRoomGiftPlayView;

    private LiveTopInfoView liveTopInfoView;
    private LiveMsgContentView liveMsgContentView;
    private LiveBottomBtnView liveBottomBtnView;
    private LiveEndView liveEndView;
    private LivePKView livePKView;

    // 豪华礼物
    private RoomFullGiftView roomFullGiftView;
    private RoomFullWishView roomFullWishView;
    private RoomFullGuardView roomFullGuardView;
    private RoomFullJoinView roomFullJoinView;

    // 0: 自己在连麦推流, 1: 观看他人连麦, -1: 未连麦
    private int isLianmai = -1;
    /**
     * Empty until the room info request succeeds. IMinit joins this group, and JUMPROOM and
     * onDestroy send a quit notice to it and leave it.
     */
    private String mGroupID = "";

    /**
     * Each payload is checked against every type in sequence, so one message can reach several
     * branches. Two points stop processing early: the gift-success branch returns once matched,
     * and the chat-type branch returns when the sender is null.
     */
    @Override
    public void onMessage(String s) {
        LogUtil.i("IMHelper--收到消息监听回调用户-----------" + s);
        // The same JSON is parsed twice, so generic fields are read from modle and gift fields
        // from gift.
        IMModel.Request modle = new Gson().fromJson(s, IMModel.Request.class);
        CustomMsgGift gift = new Gson().fromJson(s, CustomMsgGift.class);
        // The host-exit notice counts only for the current room. It marks the shared state closed
        // and shows the end screen instead of finishing.
        if (modle.type == RoomImpl.MSG_CREATER_EXIT_ROOM && modle.room_id != null && modle.room_id.equals("" + roomId)) {
            RoomImpl.isClose = true;
            liveEndView.setEnd(roomId, false);
        }
        // Unlike the room-scoped branches, this one does not compare room_id before finishing the
        // activity.
        if (modle.type == RoomImpl.MSG_SYSTEM_CLOSE_LIVE) {
            SDToast.showToast("您已被踢出直播间");
            finish();
        }
        // An empty URL makes updatePkInfo stop the opponent player and restore the full-screen
        // layout.
        if (modle.type == RoomImpl.MSG_END_PK) {
            updatePkInfo("");
        }
        if (gift.getType() == RoomImpl.MSG_GIFT_ALL) {
            roomFullGiftView.onMsgGift(gift);
        }
        if (gift.getType() == RoomImpl.MSG_HOST_WISH) {
            roomFullWishView.onMsgGift(gift);//豪华的
        }
        // The full-screen guard effect plays whatever the room, but the notice is posted to the
        // chat only for the current room.
        if (gift.getType() == RoomImpl.MSG_COLSEGUARD) {
            roomFullGuardView.onMsgGift(gift);//开通守护
            if (gift.getRoom_id().equals("" + roomId)) {
                RxBus.getInstance().post("ROOMDIALOGMSG", modle);
            }
        }
        if (gift.getType() == RoomImpl.MSG_QUANSHOUHU) {
            liveTopInfoView.closeGiht();//全守护通知
        }
        // A gift counts only when animated_url is non-null. For this room it drives the GIF view,
        // refreshes the gift and wish info and posts to the chat. Only an empty animated_url also
        // queues the gift in mRoomGiftPlayView. The return then ends processing even for gifts
        // meant for other rooms.
        if (gift.getType() == RoomImpl.MSG_SEND_GIFT_SUCCESS && gift.getAnimated_url() != null) {//礼物
            if (gift.getRoom_id().equals("" + roomId)) {
                mRoomGiftGifView.onMsgGift(gift);
                liveTopInfoView.getRefreshGift();
                liveTopInfoView.getRefreshWish(gift);
                RxBus.getInstance().post("ROOMDIALOGMSG", modle);
                if (gift.getAnimated_url().isEmpty()) {
                    mRoomGiftPlayView.addMsg(gift);
                }
            }
            return;//礼物
        }
        // For this room the red envelope payload is parsed a third time, into its own model, and
        // opened as a dialog at once.
        if (modle.type == RoomImpl.MSG_HONGBAO && modle.room_id != null && modle.room_id.equals("" + roomId)) {
            liveTopInfoView.getRefreshWish(gift);
            RxBus.getInstance().post("ROOMDIALOGMSG", modle);
            CustomMsgRedEnvelope msgRedEnvelope = new Gson().fromJson(s, CustomMsgRedEnvelope.class);
            new LiveRedEnvelopeNewDialog(LiveRoomAudienceActivity.this, msgRedEnvelope).show();//红包
        }

        if (modle.type == RoomImpl.UPDATE_PK_TICKET) {
            livePKView.isPkSum(modle);//实时推送PK总值
        }
        // The audience list refresh runs 1000 ms after the message rather than immediately.
        if (modle.type == RoomImpl.MSG_REFRESH_AUDIENCE_LIST) {//刷新观众列表
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    liveTopInfoView.getRefresh();
                }
            }, 1000);
        }
        if (modle.type == RoomImpl.MSG_VIEWER_QUIT) {
            liveTopInfoView.closeRefresh(modle);
        }
        // These chat-type messages go to the chat only when they carry a sender. A null sender
        // returns, which also skips every later check.
        if (modle.type == RoomImpl.MSG_TEXT || modle.type == RoomImpl.MSG_GUANZHU || modle.type == RoomImpl.MSG_SHARE || modle.type == RoomImpl.MSG_LIGHT_UP) {
            if (modle.sender == null) {
                return;
            }
            RxBus.getInstance().post("ROOMDIALOGMSG", modle);
        }
        if (modle.type == RoomImpl.MSG_IS_FORBID && modle.room_id != null && modle.room_id.equals("" + roomId)) {
            RxBus.getInstance().post("ROOMDIALOGMSG", modle);
        }
        if (modle.type == RoomImpl.MSG_HAS_ADMIN && modle.room_id != null && modle.room_id.equals("" + roomId)) {
            // The shared admin flag changes only when the text names this user in parentheses. For
            // example, own id 42 matches text containing "(42)". The notice is posted to the chat
            // either way.
            if (modle.text.contains("(" + UserModelDao.getUserId() + ")")) {
                RoomImpl.has_admin = modle.has_admin;
            }
            RxBus.getInstance().post("ROOMDIALOGMSG", modle);
        }
        // A viewer joining plays the entrance animation for that sender and posts to the chat. The
        // full-screen join effect is shown only when the sender's guard value is non-zero.
        if (modle.type == RoomImpl.MSG_VIEWER_JOIN) {
            zuojia(modle.sender);
            RxBus.getInstance().post("ROOMDIALOGMSG", modle);
            if (modle.data.guard != 0) {
                roomFullJoinView.onMsgRequest(modle);
            }
        }
        // Cancel sends a private refusal to the inviting host and asks the server to stop the
        // link. Confirm only sends a private acceptance. Streams start later, when
        // MSG_RECEIVE_MIKE arrives.
        if (modle.type == RoomImpl.MSG_HOST_APPLY_LINKMIC_TO_AUDIENCE) {
            AppDialogConfirm dialogConfirm = new AppDialogConfirm(LiveRoomAudienceActivity.this);
            dialogConfirm.setTextContent("主播邀请您进行连麦");
            dialogConfirm.setCallback(new ISDDialogConfirm.Callback() {
                @Override
                public void onClickCancel(View v, SDDialogBase dialog) {
                    IMHelper.sendMessageC2C(RoomImpl.MSG_AUDIENCE_REFUSE_HOSTMIKE, modle.sender.getUser_id(), "");
                    CommonInterface.requestStopLianmai(roomId, UserModelDao.getUserId(), null);
                }

                @Override
                public void onClickConfirm(View v, SDDialogBase dialog) {
                    IMHelper.sendMessageC2C(RoomImpl.MSG_AUDIENCE_RECEIVE_HOSTMIKE, modle.sender.getUser_id(), "");
                }
            }).show();
        }
        if (modle.type == RoomImpl.MSG_REFUSE_MIKE) {
            SDToast.showToast("对方拒绝了您的连麦");
            CommonInterface.requestStopLianmai(roomId, UserModelDao.getUserId(), null);
        }
        // lianMai compares data.userIdLM with this user's id to decide between pushing the camera
        // to the first URL and playing the second.
        if (modle.type == RoomImpl.MSG_RECEIVE_MIKE && modle.text != null) {
            lianMai(modle.data.userIdLM, modle.data.playUrl, modle.data.playUrlOthter);
        }
        if (modle.type == RoomImpl.MSG_BREAK_MIKE) {
            endLM();
        }
        if (modle.type == RoomImpl.MSG_XINYUAN) {
            liveTopInfoView.wishList();//许愿更新
        }
        // The PK id goes into shared RoomImpl state before the PK view is refreshed through
        // pkIntegral.
        if (modle.type == RoomImpl.MSG_START_PK) {
            RoomImpl.pkId = modle.data.pkId;
            livePKView.pkIntegral();
        }
    }

    /**
     * roomId comes from Integer.parseInt on the "roomId" extra, so a missing or non-numeric extra
     * throws here. RoomImpl.isClose is static and is reset because it can still be true from an
     * earlier room.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liveroom);
        roomId = Integer.parseInt(getIntent().getStringExtra("roomId"));
        RoomImpl.anchorId = getIntent().getStringExtra("userId");
        IMHelper.setImMessageListener(this);
        RoomImpl.isClose = false;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Each overlay is built in code and swapped into its layout placeholder by replaceView.
        // onMessage and the other methods reach them through these fields.
        mRoomCarsView = new RoomCarsSVGAPlayView(this);
        replaceView(R.id.fl_live_cars, mRoomCarsView);
        mRoomGiftPlayView = new RoomGiftPlayView(this);
        replaceView(R.id.fl_live_gift_play, mRoomGiftPlayView);
        mRoomGiftGifView = new RoomGiftGifView(this);
        replaceView(R.id.fl_live_gift_gif, mRoomGiftGifView);
        roomFullGiftView = new RoomFullGiftView(getActivity());
        replaceView(R.id.liveGift, roomFullGiftView);//豪华礼物
        roomFullWishView = new RoomFullWishView(getActivity());
        replaceView(R.id.liveWish, roomFullWishView);//豪华心愿
        roomFullGuardView = new RoomFullGuardView(getActivity());
        replaceView(R.id.liveGuard, roomFullGuardView);//开通守护
        roomFullJoinView = new RoomFullJoinView(getActivity());
        replaceView(R.id.liveJoin, roomFullJoinView);//进场
        liveTopInfoView = new LiveTopInfoView(this);
        replaceView(R.id.liveTopView, liveTopInfoView);//顶部信息
        liveBottomBtnView = new LiveBottomBtnView(this);
        replaceView(R.id.liveBottomBtnView, liveBottomBtnView);
        liveMsgContentView = new LiveMsgContentView(this);
        replaceView(R.id.liveMsgContentView, liveMsgContentView);
        liveEndView = new LiveEndView(this);
        replaceView(R.id.liveEndView, liveEndView);
        livePKView = new LivePKView(this);
        replaceView(R.id.livePkView, livePKView);
        // basicInfo starts the network loading. initListener wires the end-link-mic button.
        basicInfo();
        initListener();
        //进入PK模式
        mRxManager.on("ROOMPK", new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                updatePkInfo(s);
            }
        });
        //切换直播间
        mRxManager.on("JUMPROOM", new Consumer<Map<String, String>>() {
            @Override
            public void accept(Map<String, String> s) throws Exception {
                LogUtil.i("JUMPROOM-----asdasdasd");
                if (s == null || s.size() < 3) return;
                jumpRoom.setVisibility(View.VISIBLE);
                GlideUtil.load(s.get("userHead")).bitmapTransform(new BlurTransformation(getActivity(), 10)).into(jumpRoom);
                if (mLivePlayer != null) {
                    mLivePlayer.stopPlay(true); // true 是清除最后一帧画面
                }
                if (mLivePlayerPK != null) {
                    mLivePlayerPK.stopPlay(true); // true 是清除最后一帧画面
                }
                if (mLivePusherLM != null) {
                    mLivePusherLM.stopPusher();
                    mLivePusherLM.stopCameraPreview(true);
                }
                // Only a viewer pushing their own link stream (isLianmai 0) tells the group that
                // the link ended. endLM then stops local playback and resets the state.
                if (isLianmai == 0) {
                    IMHelper.sendGroupMessage(RoomImpl.MSG_BREAK_MIKE, mGroupID, "");
                }
                endLM();
                IMHelper.sendGroupMessage(RoomImpl.MSG_VIEWER_QUIT, mGroupID, "");
                V2TIMManager.getInstance().quitGroup(mGroupID, null);
                // roomId and anchorId are switched only after the old group is left, because
                // basicInfo reads both for the new room.
                roomId = Integer.parseInt(s.get("roomId"));
                RoomImpl.anchorId = s.get("userId");
                basicInfo();
            }
        });

        // Every touch on bgLayout goes to the gesture detector and is consumed, since the listener
        // returns true.
        myGestureDetector = new GestureDetector(this, new myOnGestureListener());
        bgLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                myGestureDetector.onTouchEvent(event);
                return true;
            }
        });
    }

    /**
     * Two requests run independently: the anchor's guard class and the room info. The loading
     * dialog closes at the end of IMinit, when the room is not live, or when the guardian request
     * fails. A failed room request finishes the activity.
     */
    private void basicInfo() {
        showProgressDialog("加载中,请稍后");
        CommonInterface.requestguardian(RoomImpl.anchorId, new AppRequestCallback<App_guardModel>() {
            @Override
            protected void onSuccess(SDResponse sdResponse) {
                if (actModel.isOk()) {
                    // The guard class is stored in RoomImpl. IMinit and the double-tap handler
                    // read it for the viewer's own join and light-up notices.
                    RoomImpl.guardClass = actModel.getClassification_id();
                }
            }

            @Override
            protected void onError(SDResponse resp) {
                super.onError(resp);
                dismissProgressDialog();
            }
        });
        CommonInterface
                .requestRoomInfo(roomId, 0, getIntent().getStringExtra("privateKey"), new AppRequestCallback<App_get_videoActModel>() {
                    @Override
                    public String getCancelTag() {
                        return this.getClass().getName();
                    }

                    @Override
                    protected void onSuccess(SDResponse sdResponse) {
                        if (actModel.isOk()) {
                            // Any live_in value other than 1 is treated as not live. The end
                            // screen is shown and nothing is joined or played.
                            if (actModel.getLive_in() != 1) {
                                dismissProgressDialog();
                                RoomImpl.isClose = true;
                                liveEndView.setEnd(roomId, false);
                                return;
                            }
                            RoomImpl.has_admin = actModel.getPodcast().getHas_admin();
                            jumpRoom.setVisibility(View.GONE);
                            // The group id is saved before IMinit, which joins that group and
                            // sends the join notice to it.
                            mGroupID = actModel.getGroup_id();
                            liveTopInfoView.getInfo(roomId, false, actModel.getGroup_id());
                            liveBottomBtnView.getInfoAudience(roomId, actModel.getShare(), actModel.getGroup_id(), actModel.getHas_lianmai(), getIntent().getStringExtra("privateKey") == null ? "" : "1");
                            livePKView.getInfo(RoomImpl.anchorId, actModel.getGroup_id(), false);
                            liveMsgContentView.getInfo(roomId);
                            IMinit(actModel.getPlay_url());
                            // A link-mic stream that is already running is shown through lianMai
                            // with only its play URL set.
                            if (!actModel.getHas_lianmai_url().getLmplay_rtmp().isEmpty()) {
                                lianMai("", "", actModel.getHas_lianmai_url().getLmplay_rtmp());
                            }
                            // A non-zero pk_status restores PK state for a viewer entering mid-PK.
                            if (actModel.getPk_status() != 0) {
                                RoomImpl.pkId = actModel.getPk_id() + "";
                                livePKView.pkIntegral();
                            }
                        } else {
                            finish();
                        }
                    }

                    @Override
                    protected void onError(SDResponse resp) {
                        super.onError(resp);
                        finish();
                    }
                });
    }

    /**
     * Wraps a sender in a viewer-join message for the entrance animation view. It runs both for
     * other viewers' joins and for this viewer's own entry in IMinit.
     */
    private void zuojia(UserModel sender) {
        CustomMsgViewerJoin customMsgViewerJoin = new CustomMsgViewerJoin();
        customMsgViewerJoin.setSender(sender);
        mRoomCarsView.onMsgViewerJoin(customMsgViewerJoin);
    }


    // 加入IM群组并开始拉流播放
    private void IMinit(String playUrl) {
        // The join is asynchronous. The code below sends the join notice and starts playback
        // without waiting for onSuccess.
        V2TIMManager.getInstance().joinGroup(mGroupID, "who care?", new V2TIMCallback() {
            @Override
            public void onError(int i, String s) {
                LogUtil.i("IMHelper: 用户加群加入失败:   " + i + s);
                // For this one error code the user is logged out of both the Facebook login and
                // the app session, and no failure toast is shown.
                if (i == 6014) {
                    LoginManager.getInstance().logOut();
                    App.getApplication().logout(true);
                    return;
                }
                SDToast.showToast("加入直播失败");
            }

            @Override
            public void onSuccess() {
                LogUtil.i("IMHelper: 用户加群加入成功:   " + mGroupID);
            }
        });
        // Builds the viewer's own join notice for the local chat, carrying RoomImpl.guardClass,
        // then sends the same text to the group.
        IMModel.Request model = new IMModel.Request();
        model.type = RoomImpl.MSG_VIEWER_JOIN;
        model.sender = UserModelDao.query();
        model.text = "进入了直播间";
        IMModel.UserBean bean = new IMModel.UserBean();
        bean.guard = RoomImpl.guardClass;
        model.data = bean;
        RxBus.getInstance().post("ROOMDIALOGMSG", model);
        IMHelper.sendGroupMessage(RoomImpl.MSG_VIEWER_JOIN, mGroupID, "进入了直播间");
        if (RoomImpl.guardClass != 0) {
            roomFullJoinView.onMsgRequest(model);
        }
        zuojia(UserModelDao.query());
        // Each call creates fresh player and pusher instances and overwrites the fields, so a
        // JUMPROOM rerun starts from new objects. The host stream plays as FLV.
        mLivePlayer = new TXLivePlayer(getActivity());
        mLivePlayer.setPlayerView(mPusherView);
        mLivePlayer.startPlay(playUrl, TXLivePlayer.PLAY_TYPE_LIVE_FLV);
        mLivePlayer.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
        mLivePlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
        mLivePlayer.setPlayListener(new ITXLivePlayListener() {
            @Override
            public void onPlayEvent(int event, Bundle param) {
                if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {

                } else if (event == TXLiveConstants.PLAY_EVT_GET_MESSAGE) {
                    try {
                        TXCLog.e("IMHelper", new String(param.getByteArray(TXLiveConstants.EVT_GET_MSG), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNetStatus(Bundle bundle) {
            }
        });

        // The PK player is configured here but not started. updatePkInfo starts it with the
        // opponent's RTMP URL.
        mLivePlayerPK = new TXLivePlayer(getActivity());
        mLivePlayerPK.setPlayerView(mPusherViewPK);
        mLivePlayerPK.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
        mLivePlayerPK.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
        mLivePlayerPK.setPlayListener(new ITXLivePlayListener() {
            @Override
            public void onPlayEvent(int event, Bundle param) {
                if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {

                } else if (event == TXLiveConstants.PLAY_EVT_GET_MESSAGE) {
                    try {
                        TXCLog.e("IMHelper", new String(param.getByteArray(TXLiveConstants.EVT_GET_MSG), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onNetStatus(Bundle bundle) {

            }
        });
        // The pusher and the second player stay idle until lianMai decides which one is used.
        mLivePusherLM = new TXLivePusher(getActivity());
        mLivePlayerLMOther = new TXLivePlayer(getActivity());
        mLivePushConfig = new TXLivePushConfig();

        dismissProgressDialog();
    }

    /**
     * closeLM is made visible only in lianMai's own-push branch, so this confirm path ends a link
     * the viewer is pushing. The group is told first, then endLM releases local resources.
     */
    private void initListener() {
        closeLM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppDialogConfirm dialogConfirm = new AppDialogConfirm(getActivity());
                dialogConfirm.setTextContent("是否确认结束连麦？");
                dialogConfirm.setCallback(new ISDDialogConfirm.Callback() {
                    @Override
                    public void onClickCancel(View v, SDDialogBase dialog) {
                    }

                    @Override
                    public void onClickConfirm(View v, SDDialogBase dialog) {
                        IMHelper.sendGroupMessage(RoomImpl.MSG_BREAK_MIKE, mGroupID, "");
                        endLM();
                    }
                }).show();

            }
        });
    }

    /**
     * Shows the link layout and updates the bottom bar with updateLM(false). userId must not be
     * null because equals is called on it. When it matches this user's id, the camera is pushed to
     * pushUrl in mPusherViewLM. Otherwise PlayUrl is played in mPusherViewLM2 and pushUrl is
     * ignored.
     */
    private void lianMai(String userId, String pushUrl, String PlayUrl) {
        layoutLM.setVisibility(View.VISIBLE);
        liveBottomBtnView.updateLM(false);
        if (userId.equals(UserModelDao.getUserId())) {
            isLianmai = 0;//自己连麦
            closeLM.setVisibility(View.VISIBLE);
            // The config is set before the camera preview and the push start so both use it.
            mLivePusherLM.setConfig(mLivePushConfig);
            mLivePusherLM.startCameraPreview(mPusherViewLM);
            mLivePusherLM.startPusher(pushUrl);
            // The push listener only logs events; failures do not change the layout or isLianmai.
            mLivePusherLM.setPushListener(new ITXLivePushListener() {
                @Override
                public void onPushEvent(int i, Bundle bundle) {
                    if (i == TXLiveConstants.PUSH_EVT_PUSH_BEGIN) {
                        TXCLog.e("IMHelper", "推流成功");
                    } else if (i == TXLiveConstants.PUSH_ERR_OPEN_CAMERA_FAIL) {
                        TXCLog.e("IMHelper", "推流失败[打开摄像头失败]");
                    } else if (i == TXLiveConstants.PUSH_ERR_OPEN_MIC_FAIL) {
                        TXCLog.e("IMHelper", "推流失败[打开麦克风失败]");
                    } else if (i == TXLiveConstants.PUSH_ERR_NET_DISCONNECT || i == -1313) {
                        TXCLog.e("IMHelper", "推流失败[网络断开]");
                    } else if (i == TXLiveConstants.PUSH_ERR_SCREEN_CAPTURE_START_FAILED) {
                        TXCLog.e("IMHelper", "推流失败[录屏启动失败]");
                    }
                }

                @Override
                public void onNetStatus(Bundle bundle) {
                }
            });
        } else {
            isLianmai = 1;//观看他人连麦
            // Watching someone else's link offers no end button, so this viewer cannot end another
            // user's link.
            closeLM.setVisibility(View.GONE);
            mLivePlayerLMOther.setPlayerView(mPusherViewLM2);
            mLivePlayerLMOther.startPlay(PlayUrl, TXLivePlayer.PLAY_TYPE_LIVE_RTMP_ACC); // 低延时 RTMP 加速流
            mLivePlayerLMOther.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
            mLivePlayerLMOther.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
            mLivePlayerLMOther.setPlayListener(new ITXLivePlayListener() {
                @Override
                public void onPlayEvent(int event, Bundle param) {
                    if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {

                        TXCLog.e("IMHelper", "[AnswrRoom] 拉流失败：网络断开");
                    } else if (event == TXLiveConstants.PLAY_EVT_GET_MESSAGE) {
                        try {
                            TXCLog.e("IMHelper", new String(param.getByteArray(TXLiveConstants.EVT_GET_MSG), "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onNetStatus(Bundle bundle) {
                }
            });
        }
    }

    /**
     * Stops the pusher and the second player only if each is active, restores the bottom bar,
     * hides the link layout and resets isLianmai. It always asks the server to stop the link for
     * this user's id, including when the viewer was only watching. Callers are MSG_BREAK_MIKE, the
     * close button and JUMPROOM.
     */
    public void endLM() {
        if (mLivePusherLM != null && mLivePusherLM.isPushing()) {
            mLivePusherLM.stopPusher(); // 停止推流
            mLivePusherLM.stopCameraPreview(true);
        }
        if (mLivePlayerLMOther != null && mLivePlayerLMOther.isPlaying()) {
            mLivePlayerLMOther.stopPlay(true); // true 是清除最后一帧画面
            mPusherViewLM2.onDestroy();
        }
        liveBottomBtnView.updateLM(true);
        layoutLM.setVisibility(View.GONE);
        isLianmai = -1;
        CommonInterface.requestStopLianmai(roomId, UserModelDao.getUserId(), null);
    }

    /**
     * A non-empty s is the opponent's URL and enters split-screen PK mode. An empty s leaves it.
     */
    private void updatePkInfo(String s) {
        if (!s.isEmpty()) {
            txVideoViewLayout.setBackgroundResource(R.drawable.background6_);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mPusherView.getLayoutParams();
            // Each side takes half the display width. For example, a 1080 px wide screen gives 540
            // px to the host and 540 px to the opponent, both 276 dp high with an 86 dp top
            // margin.
            int halfWidth = getResources().getDisplayMetrics().widthPixels / 2;
            layoutParams.width = halfWidth;
            layoutParams.height = SDViewUtil.dp2px(276);
            layoutParams.setMargins(0, SDViewUtil.dp2px(86), 0, 0);
            mPusherView.setLayoutParams(layoutParams);
            //PK
            LinearLayout.LayoutParams pkLayoutParams = (LinearLayout.LayoutParams) mPusherViewPK.getLayoutParams();
            mPusherViewPK.setVisibility(View.VISIBLE);
            pkLayoutParams.width = halfWidth;
            pkLayoutParams.height = SDViewUtil.dp2px(276);
            pkLayoutParams.setMargins(0, SDViewUtil.dp2px(86), 0, 0);
            mPusherViewPK.setLayoutParams(pkLayoutParams);
            // The opponent is started only if not already playing, so a repeated ROOMPK event does
            // not restart the stream. The PK view is updated only when playback actually starts.
            if (mLivePlayerPK != null && !mLivePlayerPK.isPlaying()) {
                mLivePlayerPK.startPlay(s, TXLivePlayer.PLAY_TYPE_LIVE_RTMP); // s 为PK对方的播放地址
                livePKView.update(true, "");
            }
            liveBottomBtnView.update(true, "");
            liveTopInfoView.update(true, "");
        } else {
            // mLivePlayerPK is dereferenced here without the null check used in the PK branch.
            mLivePlayerPK.stopPlay(true); // true 是清除最后一帧画面

            txVideoViewLayout.setBackgroundResource(R.color.color_333333);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mPusherView.getLayoutParams();
            // The host view returns to the full display width and height with no margins.
            layoutParams.width = getResources().getDisplayMetrics().widthPixels;
            layoutParams.height = getResources().getDisplayMetrics().heightPixels;
            layoutParams.setMargins(0, 0, 0, 0);
            mPusherView.setLayoutParams(layoutParams);
            livePKView.update(false, "");
            liveBottomBtnView.update(false, "");
            liveTopInfoView.update(false, "");
        }
    }

    /**
     * Stops every player and the pusher that exist, then clears the shared anchorId. A viewer
     * pushing their own link also notifies the group and the server. Finally the viewer-quit
     * notice is sent and the group is left.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLivePlayer != null) {
            mLivePlayer.stopPlay(true); // true 是清除最后一帧画面
            mPusherView.onDestroy();

        }
        if (mLivePlayerPK != null) {
            mLivePlayerPK.stopPlay(true); // true 是清除最后一帧画面
            mPusherViewPK.onDestroy();

        }
        if (mLivePlayerLMOther != null) {
            mLivePlayerLMOther.stopPlay(true); // true 是清除最后一帧画面
            mPusherViewLM2.onDestroy();
        }
        if (mLivePusherLM != null) {
            mLivePusherLM.stopPusher();
            mLivePusherLM.stopCameraPreview(true);
        }
        RoomImpl.anchorId = "";
        if (isLianmai == 0) {//离开房间操作
            IMHelper.sendGroupMessage(RoomImpl.MSG_BREAK_MIKE, mGroupID, "");
            CommonInterface.requestStopLianmai(roomId, UserModelDao.getUserId(), null);
        }
        // The top info view is closed before the quit notice goes out.
        liveTopInfoView.close();
        IMHelper.sendGroupMessage(RoomImpl.MSG_VIEWER_QUIT, mGroupID, "");
        V2TIMManager.getInstance().quitGroup(mGroupID, null);
    }

    /**
     * The back key is consumed and handed to the bottom bar's closeAc, so this method itself never
     * finishes the activity on back.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            liveBottomBtnView.closeAc();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private GestureDetector myGestureDetector;

    /**
     * Every double tap adds a heart at the touch's raw screen coordinates. Only the first double
     * tap, while gesture is 0, also posts and sends the light-up notice, then sets gesture to 1.
     */
    private class myOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(final MotionEvent e) {
            if (gesture == 0) {
                IMModel.Request model = new IMModel.Request();
                model.type = RoomImpl.MSG_LIGHT_UP;
                model.sender = UserModelDao.query();
                model.text = "点亮了直播间";
                IMModel.UserBean bean = new IMModel.UserBean();
                bean.guard = RoomImpl.guardClass;
                model.data = bean;
                RxBus.getInstance().post("ROOMDIALOGMSG", model);
                IMHelper.sendGroupMessage(RoomImpl.MSG_LIGHT_UP, mGroupID, "点亮了直播间");
                gesture = 1;
            }
            love.addLoveView(e.getRawX(), e.getRawY());
            return super.onDoubleTap(e);
        }

    }

    /**
     * Starts at 0 and is set to 1 after the first light-up notice. Nothing here resets it, so
     * JUMPROOM to another room does not allow a second notice.
     */
    private int gesture;
}
