/*
 * Builds the top strip of a live room screen: the anchor's avatar, nickname, follow button and
 * ticket count, a horizontal row of viewer avatars with a viewer count, and a collapsible list of
 * the anchor's wish gifts with progress bars. The constructor inflates the views and wires the
 * adapters, the event-bus subscriptions and a delayed viewer refresh. The host must then call
 * getInfo with the room id and group id, because roomId and mGroupID start as 0 and "" and every
 * request and dialog reads them. Network callbacks write straight into the views, while mHandler
 * queues ticket refreshes (message 1) and expand/collapse toggles (message 2). The isUpDown flag
 * is shared by the adapter binding, setRecy and the handler, so all three must agree on its
 * meaning.
 */
package com.raltedex.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raltedex.hybrid.http.AppRequestCallback;
import com.raltedex.library.adapter.http.model.SDResponse;
import com.raltedex.library.utils.SDViewUtil;
import com.raltedex.library.view.CircleImageView;
import com.raltedex.live.IMHelper;
import com.raltedex.live.R;
import com.raltedex.live.activity.dialog.GuardListDialog;
import com.raltedex.live.activity.dialog.LivePeopleDialog;
import com.raltedex.live.activity.dialog.LiveWishDialog;
import com.raltedex.live.activity.dialog.LooKGiftDialog;
import com.raltedex.live.activity.dialog.UserDialog;
import com.raltedex.live.activity.impl.RoomImpl;
import com.raltedex.live.appview.BaseAppView;
import com.raltedex.live.common.CommonInterface;
import com.raltedex.live.dao.UserModelDao;
import com.raltedex.live.event.RxBus;
import com.raltedex.live.model.App_followActModel;
import com.raltedex.live.model.App_user_homeActModel;
import com.raltedex.live.model.App_viewerActModel;
import com.raltedex.live.model.IMModel;
import com.raltedex.live.model.UserModel;
import com.raltedex.live.model.WishListModel;
import com.raltedex.live.model.custommsg.CustomMsgGift;
import com.raltedex.live.utils.GlideUtil;
import com.raltedex.xianrou.util.StringUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class LiveTopInfoView extends BaseAppView {
    private TextView liveName;
    private TextView giftNum;
    private ImageView follow, giftAnchor, upDown;
    private CircleImageView head;
    private ImageView guard;
    private TextView audienceMore;// 观众榜
    private LinearLayout anchorInfo;

    private int roomId;
    private boolean isAnchor;//是否是主播

    /**
     * Backing list for the wish adapter. wishList clears it and refills it on success, and
     * getRefreshWish edits its items in place by id.
     */
    private List<WishListModel.WishingWellBean.WishingWellDetailBean> giftAnchorBeanList = new ArrayList<>();

    private LivePeopleDialog livePeopleDialog;// 观众榜dialog
    private LooKGiftDialog looKGiftDialog;// 主播心愿dialog
    private UserDialog userDialog;// 用户信息
    private GuardListDialog guardListDialog;// 守护列表

    private String mGroupID = "";//群组id
    private String headPicUrl = "";

    /**
     * 0 means collapsed, where only the first wish row shows in a 34 dp list; 1 means expanded. It
     * starts at 0, the int default, so the list begins collapsed.
     */
    private int isUpDown;
    private RecyclerView recyclerView, peopleRecyclerView;
    private BaseQuickAdapter<WishListModel.WishingWellBean.WishingWellDetailBean,
            BaseViewHolder> giftAnchorAdapter;
    private BaseQuickAdapter<UserModel, BaseViewHolder> peopleAdapter;//观众列表

    /**
     * Message 1 re-fetches the anchor profile but only updates the ticket count. Message 2 flips
     * the collapse state and redraws the wish list.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    CommonInterface.requestUser_home(RoomImpl.anchorId, new AppRequestCallback<App_user_homeActModel>() {
                        @Override
                        protected void onSuccess(SDResponse resp) {
                            if (actModel.getStatus() == 1) {
                                giftNum.setText(StringUtils.formatBigNum("" + actModel.getUser().getTicket()));
                            }
                        }
                    });
                    break;
                case 2:
                    // The icon is picked from the value before the flip: from 0 it shows
                    // pull_down1 and the state becomes 1, the expanded state.
                    upDown.setImageResource(isUpDown == 0 ? R.drawable.pull_down1 : R.drawable.pack_up1);
                    if (isUpDown == 0) {
                        isUpDown = 1;
                    } else {
                        isUpDown = 0;
                    }
                    // setRecy resizes the list for the new state. notifyDataSetChanged then
                    // rebinds every row, so convert re-applies the per-row visibility.
                    setRecy();
                    giftAnchorAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };
    /**
     * peopleList holds the last viewer list from getRefresh, and closeRefresh removes departing
     * users from it. roomList is only scratch space for closeRefresh.
     */
    private List<UserModel> peopleList = new ArrayList<>();
    private List<UserModel> roomList = new ArrayList<>();

    public LiveTopInfoView(Context context) {
        super(context);
        // initView runs inside the constructor, so every view and adapter exists before getInfo or
        // any refresh method is called.
        initView();
    }

    private void initView() {
        setContentView(R.layout.live_top_info);
        anchorInfo = (LinearLayout) find(R.id.anchorInfo);
        head = (CircleImageView) find(R.id.head);
        liveName = (TextView) find(R.id.liveName);
        follow = (ImageView) find(R.id.follow);
        guard = (ImageView) find(R.id.guard);
        audienceMore = (TextView) find(R.id.audienceMore);
        giftNum = (TextView) find(R.id.giftNum);
        upDown = (ImageView) find(R.id.upDown);
        recyclerView = (RecyclerView) find(R.id.recyclerView);
        giftAnchor = (ImageView) find(R.id.giftAnchor);
        peopleRecyclerView = (RecyclerView) find(R.id.peopleRecyclerView);

        // Drawable alpha runs from 0 to 255, so 75 leaves these backgrounds about 29% opaque.
        anchorInfo.getBackground().setAlpha(75);
        audienceMore.getBackground().setAlpha(75);
        recyclerView.getBackground().setAlpha(75);

        giftAnchorAdapter = new BaseQuickAdapter<WishListModel.WishingWellBean.WishingWellDetailBean, BaseViewHolder>(R.layout.item_giftanchor) {

            @Override
            protected void convert(BaseViewHolder helper, WishListModel.WishingWellBean.WishingWellDetailBean item) {
                Glide.with(getActivity())
                        .load(item.getIcon())
                        .into((ImageView) helper.getView(R.id.picture));
                // For example, with prop_count 3 and finish_count 10 the title reads "收到3个" plus
                // the gift name, the counter reads "3/10", and the bar is filled to 3 out of 10.
                helper.setText(R.id.title, "收到" + item.getProp_count() + "个" + item.getName());
                helper.setText(R.id.num, item.getProp_count()
                        + "/" + item.getFinish_count());
                ProgressBar progressBar = helper.getView(R.id.progressBar);
                progressBar.setMax(item.getFinish_count());
                progressBar.setProgress(item.getProp_count());
                RelativeLayout giftItem = helper.getView(R.id.giftItem);
                giftItem.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap builds a new dialog and stores it in the field, replacing any
                        // earlier reference.
                        looKGiftDialog = new LooKGiftDialog(getActivity(), roomId, mGroupID);
                        looKGiftDialog.show();
                    }
                });
                // Collapsing hides every row except layout position 0. Together with the 34 dp
                // height from setRecy, this leaves exactly one wish visible.
                if (isUpDown == 0) {//收缩
                    if (helper.getLayoutPosition() == 0) {
                        giftItem.setVisibility(View.VISIBLE);
                    } else {
                        giftItem.setVisibility(View.GONE);
                    }
                } else {//展开
                    giftItem.setVisibility(View.VISIBLE);
                }
            }
        };

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(giftAnchorAdapter);

        initListener();

        peopleAdapter = new BaseQuickAdapter<UserModel, BaseViewHolder>(
                R.layout.item_live_top_people) {
            @Override
            protected void convert(BaseViewHolder helper, final UserModel item) {
                // Each avatar opens a UserDialog for that viewer in the current room.
                GlideUtil.loadHeadImage(item.getHead_image()).into((ImageView)helper.getView(R.id.head));

                helper.getView(R.id.head).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new UserDialog(getActivity(), item.getUser_id(), roomId).show();
                    }
                });
            }
        };
        LinearLayoutManager peopleLinearLayoutManager = new LinearLayoutManager(getActivity());
        peopleLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        peopleRecyclerView.setLayoutManager(peopleLinearLayoutManager);
        peopleRecyclerView.setAdapter(peopleAdapter);

        // Any "ROOMPEOPLEINFO" event re-fetches the viewer list. The string payload is ignored.
        mRxManager.on("ROOMPEOPLEINFO", new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                getRefresh();
            }
        });

        mRxManager.on("UPDATEFOLLOW", new Consumer<Integer>() {
            @Override
            public void accept(Integer s) throws Exception {
                // Uses the same mapping as has_focus in the follow and profile responses: 0 shows
                // already1, and any other value shows already2_.
                follow.setImageResource(s == 0 ? R.drawable.already1 : R.drawable.already2_);
            }
        });

        // The first viewer refresh runs 2000 ms after construction on a separate Handler, so
        // close(), which only clears mHandler, does not cancel it. If getInfo has not run by then,
        // the request goes out with roomId 0 and an empty group id.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getRefresh();
            }
        }, 2000);

    }

    private void initListener() {
        // The view itself is the click listener for every control, so all taps go to onClick.
        head.setOnClickListener(this);
        follow.setOnClickListener(this);
        guard.setOnClickListener(this);
        audienceMore.setOnClickListener(this);
        giftAnchor.setOnClickListener(this);
        upDown.setOnClickListener(this);
        liveName.setOnClickListener(this);
    }

    /**
     * Calling update has no effect; both arguments are ignored.
     */
    public void update(boolean isGuard, String st) {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.audienceMore:
                livePeopleDialog = new LivePeopleDialog(getActivity(), roomId, mGroupID, 1);
                livePeopleDialog.show();
                break;
            case R.id.follow:
                // The server toggles the follow state and returns the new has_focus. Only a change
                // to 1 posts a chat message.
                CommonInterface.requestFollow(RoomImpl.anchorId, roomId, new AppRequestCallback<App_followActModel>() {

                    @Override
                    protected void onSuccess(SDResponse resp) {
                        if (actModel.getStatus() == 1) {
                            follow.setImageResource(actModel.getHas_focus() == 0 ? R.drawable.already1 : R.drawable.already2_);
                            if (actModel.getHas_focus() == 1) {//关注主播
                                // The message uses the logged-in user as sender and carries the
                                // current guard class. It goes to the local chat through the
                                // "ROOMDIALOGMSG" bus event and to the group through IM.
                                IMModel.Request req = new IMModel.Request();
                                req.type = RoomImpl.MSG_GUANZHU;
                                req.sender = UserModelDao.query();
                                req.text = "关注了主播";
                                IMModel.UserBean userBean = new IMModel.UserBean();
                                userBean.guard = RoomImpl.guardClass;
                                req.data = userBean;
                                RxBus.getInstance().post("ROOMDIALOGMSG", req);
                                IMHelper.sendGroupMessage(RoomImpl.MSG_GUANZHU, mGroupID, "关注了主播");
                            }
                        }
                    }

                    @Override
                    protected void onError(SDResponse resp) {
                        super.onError(resp);
                    }

                });
                break;
            case R.id.head:
                userDialog = new UserDialog(getActivity(), RoomImpl.anchorId, roomId);
                userDialog.show();
                break;
            case R.id.giftAnchor:
                // When the wish dialog reports back, the change is announced to the group and the
                // wish list is reloaded from the server.
                LiveWishDialog liveWishDialog = new LiveWishDialog(getActivity(), roomId + "", new LiveWishDialog.LiveWishListener() {
                    @Override
                    public void back(String s) {
                        IMHelper.sendGroupMessage(RoomImpl.MSG_XINYUAN, mGroupID, "主播心愿礼物");//发送心愿礼物的消息
                        wishList();
                    }
                });
                liveWishDialog.show();
                break;
            case R.id.guard:
                guardListDialog = new GuardListDialog(getActivity(), headPicUrl, roomId, mGroupID);
                guardListDialog.show();
                break;
            case R.id.upDown:
                // Sent as message 2 rather than done inline, so the toggle runs as a queued
                // message on the handler's thread.
                mHandler.sendEmptyMessage(2);
                break;
            case R.id.liveName:
                // Opens LiveContActivity, passing the room id and the anchor id as extras.
                intent = new Intent(getActivity(), LiveContActivity.class);
                intent.putExtra("extra_room_id", roomId);
                intent.putExtra("extra_user_id", RoomImpl.anchorId);
                getActivity().startActivity(intent);
                break;
        }
    }

    /**
     * Stores the room context that later requests and dialogs read. In anchor mode it shows the
     * wish-gift button and hides follow; for viewers it leaves the layout defaults. It then loads
     * the anchor profile and the wish list.
     */
    public void getInfo(int roomId, boolean isAnchor, final String group_id) {
        this.roomId = roomId;
        mGroupID = group_id;
        this.isAnchor = isAnchor;

        if (isAnchor) {
            giftAnchor.setVisibility(View.VISIBLE);
            follow.setVisibility(View.GONE);
        }

        CommonInterface.requestUser_home(RoomImpl.anchorId, new AppRequestCallback<App_user_homeActModel>() {
            @Override
            protected void onSuccess(SDResponse resp) {
                if (actModel.getStatus() == 1) {
                    // headPicUrl is kept only so GuardListDialog can receive the anchor's avatar
                    // later.
                    headPicUrl = actModel.getUser().getHead_image();
                    GlideUtil.loadHeadImage(actModel.getUser().getHead_image()).into(head);
                    liveName.setText(actModel.getUser().getNick_name());
                    follow.setImageResource(actModel.getHas_focus() == 0 ? R.drawable.already1 : R.drawable.already2_);
                    giftNum.setText(StringUtils.formatBigNum("" + actModel.getUser().getTicket()));
                }
            }
        });
        wishList();
    }

    /**
     * Hides the wish list and its toggle. The wish-gift button reappears only when the logged-in
     * user id equals RoomImpl.anchorId.
     */
    public void closeGiht() {
        if (RoomImpl.anchorId.equals(UserModelDao.getUserId())) {
            giftAnchor.setVisibility(View.VISIBLE);
        }
        upDown.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Routes through handler message 1, which re-requests the profile and refreshes only the
     * ticket count.
     */
    public void getRefreshGift() {
        mHandler.sendEmptyMessage(1);
    }

    public void getRefresh() {
        CommonInterface.requestViewerList(mGroupID + "", 1, roomId, new AppRequestCallback<App_viewerActModel>() {
            @Override
            protected void onSuccess(SDResponse response) {
                if (actModel.getStatus() == 1) {
                    peopleList = actModel.getList();
                    peopleAdapter.replaceData(actModel.getList());
                    // The count is capped for display: 150 viewers shows "99+", while 99 shows
                    // "99".
                    if (actModel.getWatch_number() > 99)
                        audienceMore.setText("99+");
                    else
                        audienceMore.setText(actModel.getWatch_number() + "");
                }
            }

            @Override
            protected void onError(SDResponse resp) {
                super.onError(resp);
            }
        });
    }

    /**
     * Matching entries are gathered first and then removed with removeAll, so peopleList is not
     * changed while the index loop walks it. Every entry with the sender's user id is removed, and
     * the adapter is only updated when at least one was found.
     */
    public void closeRefresh(IMModel.Request msgObj) {
        roomList.clear();
        for (int i = 0; i < peopleList.size(); i++) {
            if (peopleList.get(i).getUser_id().equals(msgObj.sender.getUser_id())) {
                roomList.add(peopleList.get(i));
            }
        }

        if (roomList.size() > 0) {
            peopleList.removeAll(roomList);
            peopleAdapter.replaceData(peopleList);
        }
    }

    public void close() {
        if (mHandler != null) {
            // Drops pending ticket and toggle messages. Network callbacks already in flight still
            // run.
            mHandler.removeCallbacksAndMessages(null); // 防止内存泄露
        }
    }

    /**
     * 刷新心愿值
     *
     * @param wishBean
     */
    public void getRefreshWish(CustomMsgGift wishBean) {
        // Sets prop_count on every row whose id equals the message's wish_detail_id. With no
        // match, the data is unchanged but the adapter is still rebound.
        for (int i = 0; i < giftAnchorBeanList.size(); i++) {
            if (giftAnchorBeanList.get(i).getId() == wishBean.getWish_detail_id()) {
                giftAnchorBeanList.get(i).setProp_count(wishBean.getProp_count());
            }
        }
        giftAnchorAdapter.replaceData(giftAnchorBeanList);
    }

    public void wishList() {
        // The list is cleared before the request. If the response has no details, nothing is added
        // and the button and list visibility are left as they were.
        giftAnchorBeanList.clear();
        CommonInterface.requestWishList(RoomImpl.anchorId, roomId + "", new AppRequestCallback<WishListModel>() {
            @Override
            protected void onSuccess(SDResponse resp) {
                if (actModel.getStatus() == 1) {
                    // A non-empty wish list swaps the wish-gift button for the list and its
                    // toggle.
                    if (actModel.getWishing_well() != null && actModel.getWishing_well().getWishing_well_detail() != null)
                        if (actModel.getWishing_well().getWishing_well_detail().size() != 0) {
                            giftAnchor.setVisibility(View.GONE);// 心愿礼物
                            upDown.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.VISIBLE);
                            giftAnchorBeanList.addAll(actModel.getWishing_well().getWishing_well_detail());

                            giftAnchorAdapter.replaceData(giftAnchorBeanList);
                            // Re-applies the current collapse height after new data arrives.
                            setRecy();
                        }
                }
            }
        });
    }

    public void setRecy() {
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        // Collapsed uses a fixed 34 dp, enough for one row and about 68 px at density 2.0.
        // Expanded uses WRAP_CONTENT so every row shows.
        layoutParams.height = isUpDown == 0 ? SDViewUtil.dp2px(34) : ViewGroup.LayoutParams.WRAP_CONTENT;
        recyclerView.setLayoutParams(layoutParams);
    }
}
