/*
 * Shows a live-room PK overlay: the score bar, the countdown, the opponent's profile and the win,
 * lose or draw result. pkIntegral fetches the PK state and starts countTimeUtils. Its ticks and
 * the score updates from isPkSum reach the widgets through mHandler. The countdown has two phases,
 * battle and punishment, and isPK tells which one is running. When the battle ends, onFinish asks
 * for the state again to start the punishment countdown. When the punishment ends, the anchor
 * sends the end-PK request. update(false) resets the phase flags and the widgets, so the next PK
 * starts clean.
 */
package com.raltedex.live.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltedex.hybrid.http.AppRequestCallback;
import com.raltedex.library.adapter.http.model.SDResponse;
import com.raltedex.library.utils.LogUtil;
import com.raltedex.live.IMHelper;
import com.raltedex.live.R;
import com.raltedex.live.activity.dialog.PkWINorLOSE;
import com.raltedex.live.activity.dialog.UserDialog;
import com.raltedex.live.activity.impl.RoomImpl;
import com.raltedex.live.appview.BaseAppView;
import com.raltedex.live.common.CommonInterface;
import com.raltedex.live.event.RxBus;
import com.raltedex.live.model.App_followActModel;
import com.raltedex.live.model.App_request_get_pk_infoActModel;
import com.raltedex.live.model.App_request_start_pkActModel;
import com.raltedex.live.model.App_user_homeActModel;
import com.raltedex.live.model.IMModel;
import com.raltedex.live.utils.GlideUtil;
import com.raltedex.live.view.CountTimeUtils;

import io.reactivex.functions.Consumer;

import java.text.NumberFormat;

public class LivePKView extends BaseAppView {
    private RelativeLayout pkView;
    private TextView pkCountDownText;
    private TextView pkLeftNum;
    private TextView pkRightNum;
    private ImageView videoPk1, videoPk2;
    private ProgressBar progressBar;
    /**
     * Ticket totals are kept as strings because they are set from the IM request and the server
     * model. The left value always belongs to the room's own anchor (RoomImpl.anchorId). The "0"
     * defaults make the first score update show an even bar.
     */
    private String pkLeftSum = "0";
    private String pkRightSum = "0";
    private NumberFormat numberFormat;
    private LinearLayout anchorInfo;
    private ImageView head;
    private TextView liveName;
    private ImageView follow, pkLeftAnim, pkRightAnim, pkMyHead, pkOtherHead, pkPicture;
    private TextView pkMyName, pkOtherName;
    /**
     * The formatted time from the most recent countdown tick, read by message 1 on mHandler.
     */
    private String countTime;
    /**
     * Message 1 refreshes the countdown text and message 2 refreshes the scores and the bar. The
     * fields are written first and the message is sent after, so the handler always reads the
     * newest values.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // While isPK is false the punishment phase is running, so the time gets the
                // punishment prefix.
                case 1:
                    if (isPK) {
                        pkCountDownText.setText(countTime);
                    } else {
                        pkCountDownText.setText("惩罚" + countTime);
                    }
                    break;
                // The left share times ten is rounded to a whole number by numberFormat. For
                // example, left 30 and right 70 gives 30/100*10 = 3.0, so the text is "3" and the
                // bar is set to 3. Left 1 and right 99 gives 0.1, which rounds to "0".
                case 2:
                    pkLeftNum.setText(pkLeftSum);
                    pkRightNum.setText(pkRightSum);
                    int leftNum = Integer.parseInt(pkLeftSum);
                    int rightNum = Integer.parseInt(pkRightSum);
                    int pk = 0;
                    if ((leftNum + rightNum) != 0) {
                        pk = Integer.parseInt(numberFormat.format(Float.parseFloat(pkLeftSum) / (leftNum + rightNum) * 10));
                    }
                    // With no tickets on either side the bar sits at 5, the midpoint. Otherwise
                    // the value is clamped to the range 2 to 8, so the earlier 1-to-99 example
                    // shows 2 rather than 0.
                    progressBar.setProgress((leftNum + rightNum) == 0 ? 5 : pk < 2 ? 2 : pk > 8 ? 8 : pk);
                    break;
            }
        }
    };
    private boolean isAnchor;
    private PkWINorLOSE pkWINorLOSE;
    /**
     * Seconds left before the result dialog is dismissed. pkHandler counts this down and resets it
     * to 3 afterwards.
     */
    private int time = 3;
    /**
     * pkIntegral starts this one second after showing the result. With time at 3 the messages
     * bring it to 2, then 1, then 0, so the dialog closes about three seconds after it opens.
     */
    private Handler pkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message lowers time by one. When time reaches 0, the result dialog is dismissed
            // and time resets to 3 with no message left queued; before that, a new message is
            // queued one second later.
            time--;
            if (time == 0) {
                if (pkWINorLOSE != null) {
                    if (pkWINorLOSE.isShowing()) {
                        pkWINorLOSE.dismiss();
                    }
                }
                time = 3;
                pkHandler.removeMessages(0);
                return;
            }
            pkHandler.sendEmptyMessageDelayed(0, 1000);
        }
    };
    /**
     * Lets the result be shown only once per PK. It is cleared after the first display and set
     * true again only by update(false).
     */
    private boolean isPKwin = true;
    /**
     * True during the battle countdown and false during the punishment countdown. It is flipped in
     * onFinish and pkIntegral, and reset to true when the PK ends.
     */
    public boolean isPK = true;

    public LivePKView(Context context) {
        super(context);
        initView();
    }

    /**
     * When true, shows the overlay and plays the intro animation. When false, it stops the
     * countdown, resets both phase flags, and hides the result images and the intro widgets (alpha
     * 0) so the next PK starts blank.
     */
    public void update(boolean isUpdate, String s) {
        LogUtil.i("IMHelper---PK結束-isUpdate---" + isUpdate);
        pkView.setVisibility(isUpdate ? VISIBLE : GONE);
        if (isUpdate) {
            initAnim();
        } else {
            countTimeUtils.cancel();
            isPK = true;
            isPKwin = true;
            pkLeftAnim.setVisibility(GONE);
            pkRightAnim.setVisibility(GONE);
            videoPk1.setVisibility(INVISIBLE);
            videoPk2.setVisibility(INVISIBLE);
            pkPicture.setAlpha(0.0F);
            pkMyHead.setAlpha(0.0F);
            pkMyName.setAlpha(0);
            pkOtherHead.setAlpha(0.0F);
            pkOtherName.setAlpha(0);
        }
    }

    /**
     * Orients the IM ticket pair so the room's anchor stays on the left. Then it posts message 2
     * to redraw the numbers and the bar.
     */
    public void isPkSum(IMModel.Request request) {
        if (request.emcee_user_id1.equals(RoomImpl.anchorId)) {
            pkLeftSum = request.pk_ticket1;
            pkRightSum = request.pk_ticket2;
        } else {
            pkLeftSum = request.pk_ticket2;
            pkRightSum = request.pk_ticket1;
        }
        mHandler.sendEmptyMessage(2);
    }

    private void initView() {
        setContentView(R.layout.live_pk_info);
        pkView = (RelativeLayout) find(R.id.pkView);
        pkCountDownText = (TextView) find(R.id.pkCountDownText);
        pkLeftNum = (TextView) find(R.id.pkLeftNum);
        pkRightNum = (TextView) find(R.id.pkRightNum);
        videoPk1 = (ImageView) find(R.id.videoPk1);
        videoPk2 = (ImageView) find(R.id.videoPk2);
        progressBar = (ProgressBar) find(R.id.progressBar);
        anchorInfo = (LinearLayout) find(R.id.anchorInfo);
        head = (ImageView) find(R.id.head);
        liveName = (TextView) find(R.id.liveName);
        follow = (ImageView) find(R.id.follow);
        pkLeftAnim = (ImageView) find(R.id.pkLeftAnim);
        pkRightAnim = (ImageView) find(R.id.pkRightAnim);
        pkMyHead = (ImageView) find(R.id.pkMyHead);
        pkMyName = (TextView) find(R.id.pkMyName);
        pkOtherHead = (ImageView) find(R.id.pkOtherHead);
        pkOtherName = (TextView) find(R.id.pkOtherName);
        pkPicture = (ImageView) find(R.id.pkPicture);
        // Background alpha 75 on the 0 to 255 scale makes the opponent info strip mostly
        // transparent.
        anchorInfo.getBackground().setAlpha(75);//0~255透明度值
        // An external "ROOMENDPK" event ends the PK at once. It cancels the countdown and requests
        // the end of the PK without waiting for the punishment phase.
        mRxManager.on("ROOMENDPK", new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                isPK = true;
                countTimeUtils.cancel();
                CommonInterface.requestEndLivePk(null);
            }
        });
        // Used only to round the left share in message 2. That string must parse back as an int,
        // which holds because the value is at most 10.
        numberFormat = NumberFormat.getInstance();//保留0位小數
        numberFormat.setMaximumFractionDigits(0);
    }

    /**
     * 動畫效果
     */
    private void initAnim() {
        pkLeftAnim.setVisibility(VISIBLE);
        pkRightAnim.setVisibility(VISIBLE);
        Animation leftAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.out_to_left);
        pkLeftAnim.startAnimation(leftAnim);//動畫效果
        Animation rightAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.out_to_right);
        pkRightAnim.startAnimation(rightAnim);
        final Animation pkAnim1 = AnimationUtils.loadAnimation(getActivity(), R.anim.push_bottom_in);
        final Animation pkAnim2 = AnimationUtils.loadAnimation(getActivity(), R.anim.push_bottom_in);
        final Animation pkAnim3 = AnimationUtils.loadAnimation(getActivity(), R.anim.push_bottom_in);
        final Animation pkAnim5 = AnimationUtils.loadAnimation(getActivity(), R.anim.push_bottom_in);
        final Animation pkAnim6 = AnimationUtils.loadAnimation(getActivity(), R.anim.push_bottom_in);
        // Only the left slide animation has a listener, so its end starts the second stage. At
        // that point the picture, heads and names become visible and slide in from the bottom.
        leftAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                pkPicture.setAlpha(1.0F);
                pkMyHead.setAlpha(1.0F);
                pkMyName.setAlpha(1);
                pkOtherHead.setAlpha(1.0F);
                pkOtherName.setAlpha(1);
                pkPicture.startAnimation(pkAnim1);//動畫效果
                pkMyHead.startAnimation(pkAnim2);
                pkMyName.startAnimation(pkAnim3);
                pkOtherHead.startAnimation(pkAnim5);
                pkOtherName.startAnimation(pkAnim6);

                // After 4000 ms the whole intro is hidden again, leaving only the score area.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pkLeftAnim.setVisibility(GONE);
                        pkRightAnim.setVisibility(GONE);
                        pkPicture.setAlpha(0.0F);
                        pkMyHead.setAlpha(0.0F);
                        pkMyName.setAlpha(0);
                        pkOtherHead.setAlpha(0.0F);
                        pkOtherName.setAlpha(0);
                    }
                }, 4000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    /**
     * Only the anchor flag is stored. onFinish reads it to decide whether this client sends the
     * end-PK request.
     */
    public void getInfo(String emcee_user_id1, String group_id1, boolean isAnchor) {
        this.isAnchor = isAnchor;
    }

    /**
     * Accepts a PK invitation. On an OK response it notifies the other user over C2C and then
     * loads the PK state. The callback in pkIntegral closes the progress dialog again.
     */
    public void startPK(final String other_user_id) {
        showProgressDialog("正在接受...");
        CommonInterface.requestStartPK(other_user_id, RoomImpl.pkId, new AppRequestCallback<App_request_start_pkActModel>() {
            @Override
            protected void onSuccess(SDResponse resp) {
                dismissProgressDialog();
                if (actModel.isOk()) {
                    IMHelper.sendMessageC2C(RoomImpl.MSG_ACCEPT_PK, other_user_id, "");
                    pkIntegral();
                }
            }

            @Override
            protected void onError(SDResponse resp) {
                super.onError(resp);
                dismissProgressDialog();
            }
        });
    }

    /**
     * Loads the PK state and does nothing unless the status is 1 or 2. It fills both sides from
     * the viewpoint of RoomImpl.anchorId, posts the opponent's play URL as "ROOMPK", starts the
     * countdown, and shows the result when the battle time has run out.
     */
    public void pkIntegral() {
        CommonInterface.requestGetPKInfo(RoomImpl.pkId, new AppRequestCallback<App_request_get_pk_infoActModel>() {
            @Override
            protected void onSuccess(SDResponse resp) {
                dismissProgressDialog();
                if (actModel.getStatus() == 1 || actModel.getStatus() == 2) {
                    pkView.setVisibility(VISIBLE);
                    mHandler.sendEmptyMessage(2);
                    // When the room's anchor is side 1, the data is used as is. Otherwise every
                    // pair is swapped, so "my" values always describe the room being watched and
                    // info() loads the other side.
                    if (actModel.getEmcee_user_id1().equals(RoomImpl.anchorId)) {//正在直播的人
                        pkLeftSum = actModel.getPk_ticket1() + "";
                        pkRightSum = actModel.getPk_ticket2() + "";
                        info(actModel.getEmcee_user_id2(), Integer.parseInt(actModel.getGroup_id2()));
                        pkMyName.setText(actModel.getNick_name1());
                        pkOtherName.setText(actModel.getNick_name2());
                        GlideUtil.load(actModel.getHead_image1()).into(pkMyHead);
                        GlideUtil.load(actModel.getHead_image2()).into(pkOtherHead);
                        RxBus.getInstance().post("ROOMPK", actModel.getPlay_url2());
                    } else if (!actModel.getEmcee_user_id1().equals(RoomImpl.anchorId)) {//非主播
                        pkLeftSum = actModel.getPk_ticket2() + "";
                        pkRightSum = actModel.getPk_ticket1() + "";
                        info(actModel.getEmcee_user_id1(), Integer.parseInt(actModel.getGroup_id1()));
                        pkMyName.setText(actModel.getNick_name2());
                        pkOtherName.setText(actModel.getNick_name1());
                        GlideUtil.load(actModel.getHead_image2()).into(pkMyHead);
                        GlideUtil.load(actModel.getHead_image1()).into(pkOtherHead);
                        RxBus.getInstance().post("ROOMPK", actModel.getPlay_url1());
                    }
                    // A pk_time of 1 or less means the punishment phase. For example, pk_time 0
                    // starts a 120-second countdown and pk_time 1 starts 121. A pk_time of 300
                    // counts down the battle itself.
                    if (actModel.getPk_time() <= 1) {
                        isPK = false;
                        countTimeUtils.start(actModel.getPk_time() + 120);
                    } else {
                        countTimeUtils.start(actModel.getPk_time());
                    }
                    LogUtil.i("IMHelper-actModel.getPk_time()-" + actModel.getPk_time());
                    // The result needs pk_time to be 0 or less, so pk_time 1 starts the punishment
                    // countdown with no result. The isPKwin check stops a later call from showing
                    // it twice.
                    if (actModel.getPk_time() <= 0 && isPKwin) {
                        videoPk1.setVisibility(VISIBLE);
                        videoPk2.setVisibility(VISIBLE);
                        // A winner id of "0" means a draw. Otherwise the image marked victory goes
                        // on the side of the winning anchor, the room's anchor being on the left.
                        if (actModel.getWin_user_id().equals("0")) {
                            videoPk1.setBackgroundResource(R.drawable.draw3_);
                            videoPk2.setBackgroundResource(R.drawable.draw3_);
                        } else if (actModel.getWin_user_id().equals(RoomImpl.anchorId)) {
                            videoPk1.setBackgroundResource(R.drawable.victory2_);
                            videoPk2.setBackgroundResource(R.drawable.failure2_);
                        } else {
                            videoPk1.setBackgroundResource(R.drawable.failure2_);
                            videoPk2.setBackgroundResource(R.drawable.victory2_);
                        }
                        pkWINorLOSE = new PkWINorLOSE(getActivity(), actModel.getWin_user_id(), RoomImpl.anchorId);
                        pkWINorLOSE.show();  //PK結束顯示勝利或失敗
                        pkHandler.sendEmptyMessageDelayed(0, 1000);
                        isPKwin = false;
                    }
                }
            }

            @Override
            protected void onError(SDResponse resp) {
                super.onError(resp);
                dismissProgressDialog();
            }
        });

    }

    /**
     * Fills the opponent strip from the user's home data and wires clicks. roomId is passed on to
     * the profile dialog and to the follow request.
     */
    private void info(final String user_id, final int roomId) {
        CommonInterface.requestUser_home(user_id, new AppRequestCallback<App_user_homeActModel>() {
            @Override
            protected void onSuccess(SDResponse resp) {
                if (actModel.getStatus() == 1) {
                    GlideUtil.loadHeadImage(actModel.getUser().getHead_image()).into(head);
                    liveName.setText(actModel.getUser().getNick_name());
                    // A has_focus of 0 picks already1 and any other value picks already2_. The
                    // same rule is applied again after a follow request.
                    follow.setImageResource(actModel.getHas_focus() == 0 ? R.drawable.already1 : R.drawable.already2_);
                    // The listeners capture this response, so each later info() call replaces them
                    // with fresh data.
                    head.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UserDialog dialog = new UserDialog(getActivity(), actModel.getUser().getUser_id(), roomId);
                            dialog.show();
                            dialog.pkView(1);
                        }
                    });
                    follow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The icon follows has_focus in the follow response rather than being
                            // toggled locally. It is left unchanged unless the status is 1.
                            CommonInterface.requestFollow(user_id, roomId, new AppRequestCallback<App_followActModel>() {
                                @Override
                                protected void onSuccess(SDResponse resp) {
                                    if (actModel.getStatus() == 1) {
                                        follow.setImageResource(actModel.getHas_focus() == 0 ? R.drawable.already1 : R.drawable.already2_);
                                    }
                                }
                            });
                        }
                    });
                }
            }
        });
    }


    /**
     * Each tick stores the time and hands display to mHandler. onFinish moves the PK from the
     * battle phase to the punishment phase, and then to the end.
     */
    private CountTimeUtils countTimeUtils = new CountTimeUtils() {
        @Override
        public void onTick(String time) {
            countTime = time;
            mHandler.sendEmptyMessage(1);
        }

        @Override
        public void onFinish() {
            // When the battle ends, it reports punishment data and calls pkIntegral again. The
            // server's pk_time is then at or below 1, which starts the punishment countdown and
            // shows the result.
            if (isPK) {
                isPK = false;
                LogUtil.i("IMHelper-isPK  开始惩罚时间--");
                CommonInterface.requestpunishmentData(RoomImpl.anchorId, null);
                pkIntegral();
            } else {
                // When the punishment ends, only the anchor's client asks the server to end the
                // PK, so viewers send nothing.
                isPK = true;
                if (isAnchor) {
                    LogUtil.i("IMHelper-isPK  结束pk更换页面 后台发推送--");
                    CommonInterface.requestEndLivePk(null);
                }
            }
        }
    };
}
