/*
 * Runs the anchor's side of a live room. A TXLivePusher sends the camera stream, and TiSDKManager
 * processes each captured texture. Two TXLivePlayer instances show the PK opponent and the lianMai
 * partner. onCreate builds the overlay views and calls txLive, which calls basicInfo. The
 * room-info response supplies the group ID and push address, and only then does IMinit create the
 * IM group, start pushing and subscribe to the ROOMPK and ROOMEND bus events. Incoming IM payloads
 * reach onMessage, which sends them by type to the overlay views, to dialogs, and to the PK and
 * lianMai flows; closeLive releases the streams and the listener.
 */
package com.raltedex.live.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.tillusory.sdk.TiSDKManager;
import cn.tillusory.sdk.TiSDKManagerBuilder;
import cn.tillusory.sdk.bean.TiRotation;
import cn.tillusory.tiui.TiPanelLayout;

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
import com.raltedex.live.event.RxManager;
import com.raltedex.live.model.App_get_videoActModel;
import com.raltedex.live.model.App_start_lianmaiActModel;
import com.raltedex.live.model.IMModel;
import com.raltedex.live.model.UserModel;
import com.raltedex.live.model.custommsg.CustomMsgGift;
import com.raltedex.live.model.custommsg.CustomMsgRedEnvelope;
import com.raltedex.live.model.custommsg.CustomMsgViewerJoin;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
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

import org.xutils.view.annotation.ViewInject;

/**
 * Registered as the IMHelper listener in onCreate and cleared in closeLive. Between those two
 * points every IM payload passes through onMessage.
 */
public class LiveRoomActivity extends BaseActivity implements
        IMMessageListener {
    /**
     * Local camera preview. It fills the screen normally and is resized to half the screen width
     * while a PK is shown.
     */
    @ViewInject(R.id.pusher_tx_cloud_view)
    private TXCloudVideoView mPusherView;
    /**
     * Render target for the PK opponent's stream. It becomes visible only when updatePkInfo gets a
     * non-empty URL.
     */
    @ViewInject(R.id.pusher_tx_cloud_view2)
    private TXCloudVideoView mPusherView2;
    private TiPanelLayout tiPanelLayout;
    /**
     * Parent of both preview views. Its background switches between a drawable during PK and a
     * solid color otherwise.
     */
    @ViewInject(R.id.txVideoViewLayout)
    private LinearLayout txVideoViewLayout;
    /**
     * Render target for mLivePlayerLM. It is visible only from a successful lianMai response until
     * endLM.
     */
    @ViewInject(R.id.txCloudVidoViewLM)
    private TXCloudVideoView mPusherViewLM;
    /**
     * Tapping it asks for confirmation, then broadcasts MSG_BREAK_MIKE and runs endLM.
     */
    @ViewInject(R.id.closeLM)
    private ImageView closeLM;
    @ViewInject(R.id.layoutLM)
    private RelativeLayout layoutLM;
    /**
     * Receives touches for double-tap detection. Its listener returns true, so it consumes every
     * event it gets.
     */
    @ViewInject(R.id.bgLayout)
    private LinearLayout bgLayout;
    private RoomCarsSVGAPlayView mRoomCarsView;
    private RoomGiftPlayView mRoomGiftPlayView;
    private RoomGiftGifView mRoomGiftGifView;
    private RoomFullGiftView roomFullGiftView;
    private RoomFullWishView roomFullWishView;
    private RoomFullGuardView roomFullGuardView;
    private RoomFullJoinView roomFullJoinView;
    private LiveTopInfoView liveTopInfoView;
    private LiveBottomBtnView liveBottomBtnView;
    private LiveMsgContentView liveMsgContentView;
    private LiveEndView liveEndView;
    private LivePKView livePKView;
    /**
     * User ID of the other party in the current lianMai or PK. It is taken from the sender of the
     * last apply, accept or PK request message and is empty until one arrives.
     */
    public String yourUserId = "";
    /**
     * Created in txLive, but pushing starts only in IMinit once the push address is known.
     */
    private TXLivePusher mLivePusher;
    private TXLivePlayer mLivePlayerPK;
    private TXLivePlayer mLivePlayerLM;
    /**
     * Holds the ROOMPK and ROOMEND subscriptions registered in IMinit.
     */
    public RxManager mRxManager = new RxManager();
    /**
     * IM group ID from the room-info response. It is empty until basicInfo succeeds, and every
     * group message sent by this class uses it.
     */
    public String mGroupID = "";
    /**
     * Read from the intent extra "roomId", with 0 as the default. Incoming room IDs are compared
     * to it as a string, so a room of 123 matches only "123".
     */
    public int roomId;

    /**
     * Draws the heart animation at the raw screen coordinates of each double tap.
     */
    @ViewInject(R.id.love)
    private Love love;

    /**
     * Parses the same JSON twice, once as IMModel.Request and once as CustomMsgGift, and tests the
     * type on one or the other. The checks are separate ifs, so one message can reach several
     * handlers. Gift-success messages with a non-null animated URL take the first branch near the
     * end; every other type falls to the else branch.
     */
    @Override
    public void onMessage(String json) {
        LogUtil.i("IMHelper--收到消息监听回调主播-----------" + json);
        IMModel.Request modle = new Gson().fromJson(json, IMModel.Request.class);
        CustomMsgGift gift = new Gson().fromJson(json, CustomMsgGift.class);

        // An end-PK message runs updatePkInfo with an empty URL. That restores the full-screen
        // layout, stops the opponent player and ends the PK on the server.
        if (modle.type == RoomImpl.MSG_END_PK) {
            updatePkInfo("");
        }

        // A system close makes the anchor announce the exit to the group and then finish. Nothing
        // returns here, so the checks below still run for this message.
        if (modle.type == RoomImpl.MSG_SYSTEM_CLOSE_LIVE) {
            //直播间发起者 退出房间
            IMHelper.sendGroupMessage(RoomImpl.MSG_CREATER_EXIT_ROOM, mGroupID, "违规直播");
            finish();
        }
        //后台监控提示
        if (gift.getType() == RoomImpl.MSG_BACKGROUND_MONITORING) {
            // Shows the message's desc in a confirm dialog. Both callbacks are empty, so the
            // dialog only displays the text.
            AppDialogConfirm mDialogConfirm = new AppDialogConfirm(getActivity());
            mDialogConfirm.setTextContent(gift.getDesc());
            mDialogConfirm.setCallback(new ISDDialogConfirm.Callback() {
                @Override
                public void onClickConfirm(View v, SDDialogBase dialog) {

                }

                @Override
                public void onClickCancel(View v, SDDialogBase dialog) {

                }
            }).show();
        }
        // The global gift goes to roomFullGiftView whatever room it came from.
        if (gift.getType() == RoomImpl.MSG_GIFT_ALL) {
            //全服礼物
            roomFullGiftView.onMsgGift(gift);
        }
        if (gift.getType() == RoomImpl.MSG_HOST_WISH) {
            //心愿
            roomFullWishView.onMsgGift(gift);
        }
        // Every room's guard view shows this message. It is posted to the room message bus only
        // when its room_id equals this roomId.
        if (gift.getType() == RoomImpl.MSG_COLSEGUARD) {
            //同归于尽
            roomFullGuardView.onMsgGift(gift);
            if (gift.getRoom_id().equals(roomId + "")) {
                RxBus.getInstance().post("ROOMDIALOGMSG", modle);
            }
        }

        if (gift.getType() == RoomImpl.MSG_QUANSHOUHU) {
            //关闭心愿提示
            liveTopInfoView.closeGiht();
        }

        // PK ticket updates are handed to livePKView.isPkSum with the parsed request.
        if (modle.type == RoomImpl.UPDATE_PK_TICKET) {
            //改变PK值
            livePKView.isPkSum(modle);
        }
        // Red envelopes act only for this room. The JSON is parsed a third time, as
        // CustomMsgRedEnvelope, to fill the dialog.
        if (modle.type == RoomImpl.MSG_HONGBAO && modle.room_id != null && modle.room_id.equals(roomId + "")) {
            //接受穿透红包
            liveTopInfoView.getRefreshWish(gift);
            RxBus.getInstance().post("ROOMDIALOGMSG", modle);
            CustomMsgRedEnvelope mGsonRed = new Gson().fromJson(json, CustomMsgRedEnvelope.class);
            LiveRedEnvelopeNewDialog redDlog = new LiveRedEnvelopeNewDialog(LiveRoomActivity.this, mGsonRed);
            redDlog.show();

        }

        // The room comparison keeps gifts sent to other rooms out of this room's views.
        // mRoomGiftGifView gets every matching gift, while mRoomGiftPlayView gets it only when the
        // animated URL is an empty string.
        if (gift.getType() == RoomImpl.MSG_SEND_GIFT_SUCCESS && gift.getAnimated_url() != null) {
            //发送礼物点击屏幕的时候区分是哪个直播间
            if (gift.getRoom_id().equals(roomId + "")) {
                mRoomGiftGifView.onMsgGift(gift);
                liveTopInfoView.getRefreshGift();
                liveTopInfoView.getRefreshWish(gift);//刷新心愿值
                RxBus.getInstance().post("ROOMDIALOGMSG", modle);
                if (gift.getAnimated_url().isEmpty()) {
                    mRoomGiftPlayView.addMsg(gift);//播放SVGA 或者 本地特效
                }
            }
        } else {
            // Messages without a sender stop here. The handlers above may already have run for
            // them, but none below do.
            if (modle.sender == null) {
                return;
            }

            // Waits 1000 ms before asking the top view to refresh the audience list.
            if (modle.type == RoomImpl.MSG_REFRESH_AUDIENCE_LIST) {
                //刷新观众列表
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        liveTopInfoView.getRefresh();
                    }
                }, 1000);
            }

            // A quitting viewer is passed to closeRefresh so the top view can update from that
            // message.
            if (modle.type == RoomImpl.MSG_VIEWER_QUIT) {
                //退出成员刷新列表
                liveTopInfoView.closeRefresh(modle);
            }

            // Text, follow, share and light-up messages are posted to the room message bus with
            // the tag "ROOMDIALOGMSG".
            if (modle.type == RoomImpl.MSG_TEXT
                    || modle.type == RoomImpl.MSG_GUANZHU
                    || modle.type == RoomImpl.MSG_SHARE
                    || modle.type == RoomImpl.MSG_LIGHT_UP) {
                if (modle.sender == null) {
                    return;
                }
                RxBus.getInstance().post("ROOMDIALOGMSG", modle);
            }
            // Forbid-state messages are forwarded only when their room_id matches this room.
            if (modle.type == RoomImpl.MSG_IS_FORBID && modle.room_id != null && modle.room_id
                    .equals(roomId + "")) {
                //是否禁言
                RxBus.getInstance().post("ROOMDIALOGMSG", modle);
            }
            // Admin-state messages follow the same room check before being forwarded.
            if (modle.type == RoomImpl.MSG_HAS_ADMIN && modle.room_id != null && modle
                    .room_id.equals(roomId + "")) {
                //是否管理员
                RxBus.getInstance().post("ROOMDIALOGMSG", modle);
            }
            // A viewer join passes the sender to ZuoJia and posts the message to the bus. When
            // data.guard is non-zero, roomFullJoinView also gets the message.
            if (modle.type == RoomImpl.MSG_VIEWER_JOIN) {
                //座驾
                ZuoJia(modle.sender);
                RxBus.getInstance().post("ROOMDIALOGMSG", modle);
                //守护
                if (modle.data.guard != 0) {
                    roomFullJoinView.onMsgRequest(modle);
                }
            }
            // Records the counterpart for these four types, so later replies such as
            // MSG_REFUSE_MIKE or MSG_REJECT_PK go to that user.
            if (modle.type == RoomImpl.MSG_APPLY_MIKE || modle.type == RoomImpl.MSG_AUDIENCE_RECEIVE_HOSTMIKE
                    || modle.type == RoomImpl.MSG_REQEUST_PK || modle.type == RoomImpl.MSG_ACCEPT_PK) {
                yourUserId = modle.sender.getUser_id();
            }

            // Confirming starts lianMai with yourUserId. Cancelling sends MSG_REFUSE_MIKE to that
            // user and asks the server to stop, using the local user's ID.
            if (modle.type == RoomImpl.MSG_APPLY_MIKE) {
                //邀请连麦
                //创建对话框
                AppDialogConfirm mDialogConfirm = new AppDialogConfirm(this);
                mDialogConfirm.setTextContent(modle.sender.getNick_name() + "邀请您进行连麦");
                mDialogConfirm.setCallback(new ISDDialogConfirm.Callback() {
                    @Override
                    public void onClickConfirm(View v, SDDialogBase dialog) {
                        lianMai();
                    }

                    @Override
                    public void onClickCancel(View v, SDDialogBase dialog) {
                        IMHelper.sendMessageC2C(RoomImpl.MSG_REFUSE_MIKE, yourUserId, "");
                        CommonInterface.requestStopLianmai(roomId, UserModelDao.getUserId(), null);
                    }
                }).show();
            }

            // An accepted invitation starts lianMai straight away, with no dialog.
            if (modle.type == RoomImpl.MSG_AUDIENCE_RECEIVE_HOSTMIKE) {
                //开启连麦
                lianMai();// 连麦
            } else if (modle.type == RoomImpl.MSG_AUDIENCE_REFUSE_HOSTMIKE) {
                //对方拒绝连麦
                SDToast.showToast("对方拒绝了您的连麦");
                // After a refusal the server is told to stop, with the local user's ID.
                CommonInterface.requestStopLianmai(roomId, UserModelDao.getUserId(), null);
            }
            // A received break runs endLM, which stops the partner stream, hides its window and
            // informs the server.
            if (modle.type == RoomImpl.MSG_BREAK_MIKE) {
                //断开连麦
                endLM();
            }
            // Confirming stores the request's pkId in RoomImpl and then calls livePKView.startPK
            // with the sender. Cancelling ends the PK on the server and replies MSG_REJECT_PK to
            // the sender.
            if (modle.type == RoomImpl.MSG_REQEUST_PK) {
                //收到邀请PK
                LogUtil.i("IMHelper--收到邀请PK-");
                //创建对话框
                AppDialogConfirm mDialogConfirm = new AppDialogConfirm(this);
                if (modle.sender == null) {
                    mDialogConfirm.setTextContent("某主播");
                } else {
                    mDialogConfirm.setTextContent(modle.sender.getNick_name() + "邀请您进行PK");
                }
                mDialogConfirm.setCallback(new ISDDialogConfirm.Callback() {
                    @Override
                    public void onClickConfirm(View v, SDDialogBase dialog) {
                        RoomImpl.pkId = modle.data.pkId;
                        livePKView.startPK(yourUserId);
                    }

                    @Override
                    public void onClickCancel(View v, SDDialogBase dialog) {
                        //拒绝PK
                        CommonInterface.requestEndLivePk(null);
                        IMHelper.sendMessageC2C(RoomImpl.MSG_REJECT_PK, yourUserId, "");
                    }
                }).show();

            } else if (modle.type == RoomImpl.MSG_ACCEPT_PK) {
                //开始PK
                RoomImpl.pkId = modle.data.pkId;
                // The shared RoomImpl.pkId is set from the accept message just before pkIntegral
                // runs.
                livePKView.pkIntegral();

            } else if (modle.type == RoomImpl.MSG_REJECT_PK) {
                //主播拒绝
                SDToast.showToast("对方拒绝了PK");

            }
        }
    }

    /**
     * Each overlay view is swapped into its placeholder before txLive runs. basicInfo's success
     * callback calls into liveTopInfoView, liveBottomBtnView, livePKView and liveMsgContentView,
     * so those views must exist first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liveroom);
        // A missing extra leaves roomId at 0.
        roomId = getIntent().getIntExtra("roomId", 0);
        // Starts as the local user's ID; basicInfo overwrites it with the room's user_id when the
        // response arrives.
        RoomImpl.anchorId = UserModelDao.getUserId();
        // 设置消息监听
        IMHelper.setImMessageListener(this);
        // Clears the shared close flag left by a previous room. Only the ROOMEND handler sets it
        // back to true.
        RoomImpl.isClose = false;

        mRoomCarsView = new RoomCarsSVGAPlayView(getActivity());
        replaceView(R.id.fl_live_cars, mRoomCarsView);

        //礼物动画
        mRoomGiftPlayView = new RoomGiftPlayView(LiveRoomActivity.this);
        replaceView(R.id.fl_live_gift_play, mRoomGiftPlayView);

        //礼物View
        mRoomGiftGifView = new RoomGiftGifView(LiveRoomActivity.this);
        replaceView(R.id.fl_live_gift_gif, mRoomGiftGifView);

        //全服礼物
        roomFullGiftView = new RoomFullGiftView(getActivity());
        replaceView(R.id.liveGift, roomFullGiftView);

        //心愿
        roomFullWishView = new RoomFullWishView(getActivity());
        replaceView(R.id.liveWish, roomFullWishView);

        //同归于尽
        roomFullGuardView = new RoomFullGuardView(getActivity());
        replaceView(R.id.liveGuard, roomFullGuardView);

        //座驾
        roomFullJoinView = new RoomFullJoinView(getActivity());
        replaceView(R.id.liveJoin, roomFullJoinView);

        //Top
        liveTopInfoView = new LiveTopInfoView(LiveRoomActivity.this);
        replaceView(R.id.liveTopView, liveTopInfoView);

        //底部控制按钮
        liveBottomBtnView = new LiveBottomBtnView(LiveRoomActivity.this);
        replaceView(R.id.liveBottomBtnView, liveBottomBtnView);

        //消息内容
        liveMsgContentView = new LiveMsgContentView(LiveRoomActivity.this);
        replaceView(R.id.liveMsgContentView, liveMsgContentView);
        //结束
        liveEndView = new LiveEndView(LiveRoomActivity.this);
        replaceView(R.id.liveEndView, liveEndView);
        //PK
        livePKView = new LivePKView(LiveRoomActivity.this);
        replaceView(R.id.livePkView, livePKView);
        //初始化直播
        txLive();
        // 监听
        initListener();
        //设置常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // bgLayout forwards every touch to this detector, so myOnGestureListener receives double
        // taps.
        myGestureDetector = new GestureDetector(this, new myOnGestureListener());
        bgLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                myGestureDetector.onTouchEvent(motionEvent);
                return true;
            }
        });
    }

    /**
     * 初始化直播
     */
    private void txLive() {
        // Uses a default push config. The camera preview starts here, but pushing waits for the
        // address that IMinit receives.
        TXLivePushConfig mLivePushConfig = new TXLivePushConfig();
        // 使用mLivePusher来初始化推流器
        mLivePusher = new TXLivePusher(getActivity());
        mLivePusher.setConfig(mLivePushConfig);
        mLivePusher.startCameraPreview(mPusherView);

        // PK对方的图像
        mLivePlayerPK = new TXLivePlayer(getActivity());
        // 使用 mLivePlayer 来初始化播放器
        mLivePlayerPK.setPlayerView(mPusherView2);
        // The opponent's picture fills its view in portrait rotation.
        mLivePlayerPK.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);// 设置画面显示模式
        mLivePlayerPK.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
        // Logs only network disconnects and stream messages, decoding the message bytes as UTF-8.
        // Other play events and the net status are ignored.
        mLivePlayerPK.setPlayListener(new ITXLivePlayListener() {
            @Override
            public void onPlayEvent(int i, Bundle bundle) {
                if (i == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
                    TXCLog.e("IMHelper", "[AnswrRoom] 拉流失败：网络断开");
                } else if (i == TXLiveConstants.PLAY_EVT_GET_MESSAGE) {
                    try {
                        TXCLog.e("IMHelper", new String(bundle.getByteArray(TXLiveConstants.EVT_GET_MSG), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNetStatus(Bundle bundle) {
            }
        });

        // 连麦的图像
        mLivePlayerLM = new TXLivePlayer(getActivity());
        // 使用 mLivePlayer 来初始化播放器
        mLivePlayerLM.setPlayerView(mPusherViewLM);
        // Same render mode and rotation as the PK player, but drawn into the small lianMai view.
        mLivePlayerLM.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);// 设置画面显示模式
        mLivePlayerLM.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
        // The same logging listener as the PK player, kept as a separate instance for this player.
        mLivePlayerLM.setPlayListener(new ITXLivePlayListener() {
            @Override
            public void onPlayEvent(int i, Bundle bundle) {
                if (i == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
                    TXCLog.e("IMHelper", "[AnswrRoom] 拉流失败：网络断开");
                } else if (i == TXLiveConstants.PLAY_EVT_GET_MESSAGE) {
                    try {
                        TXCLog.e("IMHelper", new String(bundle.getByteArray(TXLiveConstants.EVT_GET_MSG), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNetStatus(Bundle bundle) {
            }
        });
        // A TiSDKManager built here handles every captured texture. The pusher uses the texture ID
        // returned by renderTexture2D, called with rotation 0 and the final flag true.
        TiSDKManager tiSDKManager = new TiSDKManagerBuilder().build();
        mLivePusher.setVideoProcessListener(new TXLivePusher.VideoCustomProcessListener() {

            @Override
            public int onTextureCustomProcess(int textureId, int textureWidth, int textureHeight) {
                return tiSDKManager.renderTexture2D(textureId, textureWidth, textureHeight, TiRotation.CLOCKWISE_ROTATION_0, true);
            }

            @Override
            public void onTextureDestoryed() {
                // Cleanup goes through TiSDKManager.getInstance() rather than the local
                // tiSDKManager.
                TiSDKManager.getInstance().destroy();
            }

            @Override
            public void onDetectFacePoints(float[] facePoints) {

            }
        });

        // The panel is bound to the same manager, laid over the content at full size and shown at
        // once; closeLive hides it.
        tiPanelLayout = new TiPanelLayout(this);
        addContentView(tiPanelLayout.init(tiSDKManager), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        tiPanelLayout.setShow(true);
        //基本信息
        basicInfo();
    }

    //基本信息
    private void basicInfo() {
        // For a private room (extra isPrivate equal to 1), pausePusher is called here, before
        // IMinit starts pushing.
        if (getIntent().getIntExtra("isPrivate", 0) == 1) {//私密房间
            mLivePusher.pausePusher();//暂停推流
        }
        // Requests the room info. A successful result fills the shared room state and starts IM
        // and pushing; a non-ok result shows the error and finishes the activity.
        CommonInterface.requestRoomInfo(roomId, 0, null, new
                AppRequestCallback<App_get_videoActModel>() {
                    @Override
                    public String getCancelTag() {
                        // getClass() inside the anonymous callback returns the callback's own
                        // class, so its name becomes the cancel tag.
                        return getClass().getName();
                    }

                    @Override
                    protected void onSuccess(SDResponse resp) {
                        LogUtil.i("getPlay_url----" + actModel.getPlay_url());
                        if (actModel.isOk()) {
                            // anchorId is replaced before livePKView.getInfo reads it below.
                            RoomImpl.anchorId = actModel.getUser_id();
                            mGroupID = actModel.getGroup_id();//群组号
                            // IMinit needs mGroupID, which is assigned on the line above.
                            IMinit(actModel.getPush_rtmp());
                            //top
                            liveTopInfoView.getInfo(roomId, true, actModel.getGroup_id());
                            //bottomBtn
                            liveBottomBtnView.getInfoAnchor(mLivePusher, roomId, actModel.getShare(), actModel.getGroup_id(), actModel
                                    .getPrivate_share() == null ? "" : actModel.getPrivate_share());
                            //PK
                            livePKView.getInfo(RoomImpl.anchorId, actModel.getGroup_id(), true);
                            //消息
                            liveMsgContentView.getInfo(roomId);


                        } else {
                            SDToast.showToast(actModel.getError());
                            finish();
                        }

                    }

                    @Override
                    protected void onError(SDResponse resp) {
                        // An error only runs the superclass handling, so mGroupID stays empty and
                        // pushing never starts.
                        super.onError(resp);
                    }

                });
    }

    /*
     * 座驾
     * */
    private void ZuoJia(UserModel sender) {
        CustomMsgViewerJoin model = new CustomMsgViewerJoin();
        model.setSender(sender);
        mRoomCarsView.onMsgViewerJoin(model);
    }

    /*
     * IM
     * */
    private void IMinit(String push_rtmp) {
        // Creates an AVChatRoom group whose ID is the room's group ID. Pushing to push_rtmp then
        // starts right away, without waiting for the group callback.
        V2TIMGroupInfo info = new V2TIMGroupInfo();
        info.setGroupName("直播间");// group名称
        info.setGroupType("AVChatRoom");// 聊天室
        info.setGroupID(String.valueOf(mGroupID));

        V2TIMManager.getGroupManager().createGroup(info, null, new V2TIMValueCallback<String>() {
            @Override
            public void onError(int code, String desc) {
                // Error 6014 logs the user out of both the Facebook login and the app. Every error
                // code is logged with its description.
                if (code == 6014) {
                    LoginManager.getInstance().logOut();
                    App.getApplication().logout(true);
                }
                TXCLog.e("IMHelper", code + desc);
            }

            @Override
            public void onSuccess(String groupID) {
                TXCLog.e("IMHelper", "创建群成功");

            }
        });
        mLivePusher.startPusher(push_rtmp);// 推流地址
        // Only logs selected push events, and treats -1313 the same as a network disconnect.
        mLivePusher.setPushListener(new ITXLivePushListener() {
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
        // ROOMPK events carry the opponent's play URL. An empty string takes the leave-PK path
        // instead.
        mRxManager.on("ROOMPK", new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                updatePkInfo(s);

            }
        });
        // A non-empty ROOMEND payload marks the room closed, shows the end view and releases the
        // streams. An empty payload is ignored.
        mRxManager.on("ROOMEND", new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                if (!s.isEmpty()) {
                    RoomImpl.isClose = true;
                    liveEndView.setEnd(roomId, true);
                    closeLive();
                }
            }
        });
    }

    /**
     * The activity is the click listener for closeLM. onClick below runs BaseActivity's handling
     * first.
     */
    private void initListener() {
        closeLM.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only closeLM is handled here; other views fall through after the superclass call.
        if (v.getId() == R.id.closeLM) {
            //创建对话框
            AppDialogConfirm mDialogConfirm = new AppDialogConfirm(getActivity());
            mDialogConfirm.setTextContent("是否确认结束连麦？");
            mDialogConfirm.setCallback(new ISDDialogConfirm.Callback() {
                @Override
                public void onClickConfirm(View v, SDDialogBase dialog) {
                    // The break message goes to the whole group before the local partner player is
                    // stopped.
                    IMHelper.sendGroupMessage(RoomImpl.MSG_BREAK_MIKE, mGroupID, "关闭连麦");
                    endLM();
                }

                @Override
                public void onClickCancel(View v, SDDialogBase dialog) {

                }
            }).show();
        }
    }

    /*
     *连麦
     * */
    private void lianMai() {
        // Shows a progress dialog and asks the server to start with yourUserId. On success it
        // stores the push and play addresses and the partner in RoomImpl, sends push_rtmp2
        // privately to the partner and a notice to the group, then plays the partner's stream in
        // the small view. onFinish dismisses the dialog whatever the result.
        showProgressDialog("连麦中，请稍等...");
        CommonInterface.requestStartLianmai(roomId, yourUserId, new
                AppRequestCallback<App_start_lianmaiActModel>() {
                    @Override
                    public String getCancelTag() {
                        return getClass().getName();
                    }

                    @Override
                    protected void onSuccess(SDResponse resp) {
                        if (actModel.isOk()) {
                            //赋值
                            RoomImpl.playUrl = actModel.getPush_rtmp2();
                            RoomImpl.playUrlOther = actModel.getPlay_rtmp2_acc();
                            RoomImpl.userIDLM = yourUserId;
                            // The private message carries push_rtmp2 as its text, addressed to
                            // yourUserId.
                            IMHelper.sendMessageC2C(RoomImpl.MSG_RECEIVE_MIKE, yourUserId, actModel
                                    .getPush_rtmp2());
                            IMHelper.sendGroupMessage(RoomImpl.MSG_RECEIVE_MIKE, mGroupID, "开始连麦");
                            dismissProgressDialog();
                            mPusherViewLM.setVisibility(View.VISIBLE);
                            layoutLM.setVisibility(View.VISIBLE);
                            // The partner's accelerated play address, also kept in playUrlOther,
                            // is played over RTMP.
                            mLivePlayerLM.startPlay(actModel.getPlay_rtmp2_acc(), TXLivePlayer.PLAY_TYPE_LIVE_RTMP);
                        }

                    }

                    @Override
                    protected void onFinish(SDResponse resp) {
                        super.onFinish(resp);
                        dismissProgressDialog();
                    }

                });
    }

    /*
     *结束连麦
     * */
    private void endLM() {
        // Stops the partner stream if a player exists, hides the small window and tells the server
        // with the local user's ID. It runs both for a local close and for a received
        // MSG_BREAK_MIKE.
        if (mLivePlayerLM != null) {
            mLivePlayerLM.stopPlay(true);
        }
        layoutLM.setVisibility(View.GONE);
        mPusherViewLM.setVisibility(View.GONE);
        CommonInterface.requestStopLianmai(roomId, UserModelDao.getUserId(),
                null);
    }

    //双击点赞
    private GestureDetector myGestureDetector;
    /**
     * 0 until the first double tap. It is set to 1 there and never reset in this class, so the
     * light-up message is sent only once.
     */
    private int gesture;

    /**
     * Handles double taps on bgLayout: the light-up message is sent only on the first one, and the
     * heart animation plays on every one.
     */
    private class myOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (gesture == 0) {
                IMModel.Request mReuqest = new IMModel.Request();
                mReuqest.type = RoomImpl.MSG_LIGHT_UP;
                mReuqest.sender = UserModelDao.query();
                mReuqest.text = "点亮了直播间";
                IMModel.UserBean mUserBean = new IMModel.UserBean();
                // The guard value from RoomImpl.guardClass travels with the request in its data.
                mUserBean.guard = RoomImpl.guardClass;
                mReuqest.data = mUserBean;
                // The request is posted to the local room bus, and MSG_LIGHT_UP is also sent to
                // the group with the same text.
                RxBus.getInstance().post("ROOMDIALOGMSG", mReuqest);
                IMHelper.sendGroupMessage(RoomImpl.MSG_LIGHT_UP, mGroupID, "点亮了直播间");
                gesture = 1;
            }
            // The heart is added on every double tap, including those after the first.
            love.addLoveView(e.getRawX(), e.getRawY());
            return super.onDoubleTap(e);
        }
    }

    /**
     * pk
     */
    private void updatePkInfo(String pkPlayUrl) {
        // A non-empty URL switches to the split layout and announces MSG_START_PK to the group. An
        // empty URL restores full screen and ends the PK on the server. On a 1080-pixel-wide
        // screen, each view becomes 540 px wide and dp2px(276) tall, with a top margin of
        // dp2px(86).
        if (!pkPlayUrl.isEmpty()) {
            txVideoViewLayout.setBackgroundResource(R.drawable.background6_);
            IMHelper.sendGroupMessage(RoomImpl.MSG_START_PK, mGroupID, "开始PK");
            LinearLayout.LayoutParams pusherViewLayoutParams = (LinearLayout.LayoutParams) mPusherView.getLayoutParams();
            pusherViewLayoutParams.width = getResources().getDisplayMetrics().widthPixels / 2;
            pusherViewLayoutParams.height = SDViewUtil.dp2px(276);
            pusherViewLayoutParams.setMargins(0, SDViewUtil.dp2px(86), 0, 0);
            mPusherView.setLayoutParams(pusherViewLayoutParams);

            LinearLayout.LayoutParams pusherViewLayoutParams2 = (LinearLayout.LayoutParams) mPusherView2.getLayoutParams();
            mPusherView2.setVisibility(View.VISIBLE);
            pusherViewLayoutParams2.width = getResources().getDisplayMetrics().widthPixels / 2;
            pusherViewLayoutParams2.height = SDViewUtil.dp2px(276);
            pusherViewLayoutParams2.setMargins(0, SDViewUtil.dp2px(86), 0, 0);
            mPusherView2.setLayoutParams(pusherViewLayoutParams2);
            //播放其他主播视频流
            if (mLivePlayerPK != null && !mLivePlayerPK.isPlaying()) {
                mLivePlayerPK.startPlay(pkPlayUrl, TXLivePlayer.PLAY_TYPE_LIVE_RTMP);
                livePKView.update(true, yourUserId);
            }
            // The bottom and top views are told about the PK on every call, with the opponent's
            // ID.
            liveBottomBtnView.update(true, yourUserId);
            liveTopInfoView.update(true, yourUserId);

        } else {
            // This path also runs for MSG_END_PK, so requestEndLivePk is sent each time the layout
            // is restored.
            txVideoViewLayout.setBackgroundResource(R.color.color_333333);
            //关闭PK
            CommonInterface.requestEndLivePk(null);
            LinearLayout.LayoutParams pusherViewLayoutParams = (LinearLayout.LayoutParams) mPusherView.getLayoutParams();
            // Full-screen size is taken from the current display metrics, with the margins
            // cleared.
            pusherViewLayoutParams.width = getResources().getDisplayMetrics().widthPixels;
            pusherViewLayoutParams.height = getResources().getDisplayMetrics().heightPixels;
            pusherViewLayoutParams.setMargins(0, 0, 0, 0);
            mPusherView.setLayoutParams(pusherViewLayoutParams);
            mPusherView2.setVisibility(View.GONE);
            if (mLivePlayerPK != null) {
                mLivePlayerPK.stopPlay(true);
            }
            liveBottomBtnView.update(false, "");
            liveTopInfoView.update(false, "");
            livePKView.update(false, "");
        }
    }

    //关闭直播间
    public void closeLive() {
        // Stops pushing and the camera, both players and their views, and tells the group and the
        // server that lianMai is broken. It then hides the panel, drops the IM listener and sets
        // the live state to 0.
        if (mLivePusher != null) {
            mLivePusher.stopPusher();
            mLivePusher.stopCameraPreview(true);
        }
        if (mLivePlayerPK != null) {
            mLivePlayerPK.stopPlay(true);
            mPusherView2.onDestroy();
        }
        if (mLivePlayerLM != null) {
            mLivePlayerLM.stopPlay(true);
            mPusherViewLM.onDestroy();
        }
        // MSG_BREAK_MIKE is sent to the group even when no lianMai is active.
        IMHelper.sendGroupMessage(RoomImpl.MSG_BREAK_MIKE, mGroupID, "");
        CommonInterface.requestStopLianmai(roomId, UserModelDao.getUserId(),
                null);
        if (tiPanelLayout != null) {
            tiPanelLayout.setShow(false);
        }
        // After this line, IM messages no longer reach onMessage.
        IMHelper.setImMessageListener(null);
        //修改直播状态
        CommonInterface.requestUpdateLiveState(roomId, mGroupID, 0, null);
    }

    /**
     * closeLive runs after super.onDestroy. It may already have run from a ROOMEND event, in which
     * case its calls run a second time.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeLive();
    }

    /**
     * Back is consumed and handed to liveBottomBtnView.closeAc, so this method never finishes the
     * activity itself. Other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            liveBottomBtnView.closeAc();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
