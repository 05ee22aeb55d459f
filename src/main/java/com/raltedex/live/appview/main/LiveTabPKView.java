/*
 * Shows PK matchups in a vertical list, each row pairing two hosts with avatar, address, name and
 * ticket count, loaded page by page from requestPKList. Page 1 replaces the adapter data and later
 * pages are appended; a header refresh resets to page 1 and a footer refresh moves to the next
 * page. Each avatar is a square half the screen wide, and the right one overlaps the left by 20
 * dp. The two ticket views get widths in proportion to the votes through setTicketWidths. Tapping
 * either avatar opens that host's live room.
 */
package com.raltedex.live.appview.main;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lankton.anyshape.AnyshapeImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raltedex.hybrid.http.AppRequestCallback;
import com.raltedex.library.adapter.http.model.SDResponse;
import com.raltedex.library.utils.SDViewUtil;
import com.raltedex.live.R;
import com.raltedex.live.activity.LiveRoomAudienceActivity;
import com.raltedex.live.common.CommonInterface;
import com.raltedex.live.model.LivePKModel;
import com.raltedex.live.model.LivePKModelBean;
import com.raltedex.live.utils.GlideUtil;
import com.raltedex.live.view.pulltorefresh.IPullToRefreshViewWrapper;

public class LiveTabPKView extends LiveTabBaseView {
    private RecyclerView recyclerView;
    private BaseQuickAdapter<LivePKModelBean, BaseViewHolder> adapter;

    public LiveTabPKView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public LiveTabPKView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LiveTabPKView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setContentView(R.layout.view_live_tab_hot);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BaseQuickAdapter<LivePKModelBean, BaseViewHolder>(R.layout.item_hot_pk) {
            @Override
            protected void convert(BaseViewHolder helper, final LivePKModelBean item) {
                AnyshapeImageView imageView = helper.getView(R.id.leftImgView);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                // Both avatars are squares half the screen width; the right one reuses this size.
                int width = getResources().getDisplayMetrics().widthPixels / 2;
                layoutParams.height = width;
                layoutParams.width = width;
                imageView.setLayoutParams(layoutParams);
                GlideUtil
                        .load(item.getEmcee_user_head_image1())
                        .asBitmap()
                        .into(imageView);

                //左地址
                TextView address1 = helper.getView(R.id.leftAddress);
                // An empty address hides the view but keeps its space, so the layout does not
                // shift.
                address1.setVisibility(item.getEmcee_user_address1().isEmpty() ? View.INVISIBLE : View.VISIBLE);
                address1.setText(item.getEmcee_user_address1());
                //左姓名
                helper.setText(R.id.leftName, item.getEmcee_user_nick_name1());
                //左票数
                helper.setText(R.id.leftTextNum, item.getPk_ticket1());
                //左边 点击进入直播间
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), LiveRoomAudienceActivity.class);
                        // Room and user ids are passed on as the getters return them, so the
                        // extras keep those types.
                        intent.putExtra("roomId", item.getEmcee_room_id1());
                        intent.putExtra("userId", item.getEmcee_user_id1());
                        getActivity().startActivity(intent);
                    }
                });


                AnyshapeImageView imageView2 = helper.getView(R.id.rightImgView);
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) imageView2.getLayoutParams();
                layoutParams2.width = width;
                layoutParams2.height = width;
                // The negative margin pulls the right avatar 20 dp over the left one.
                layoutParams2.leftMargin = SDViewUtil.dp2px(-20f);
                imageView2.setLayoutParams(layoutParams2);
                GlideUtil
                        .load(item.getEmcee_user_head_image2())
                        .asBitmap()
                        .into(imageView2);

                //右地址
                TextView address2 = helper.getView(R.id.rightAddress);
                address2.setVisibility(item.getEmcee_user_address2().isEmpty() ? View.INVISIBLE : View.VISIBLE);
                address2.setText(item.getEmcee_user_address2());
                //右姓名
                helper.setText(R.id.rightName, item.getEmcee_user_nick_name2());
                //右票数
                helper.setText(R.id.rightTextNum, item.getPk_ticket2());
                //右边 点击进入直播间
                imageView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), LiveRoomAudienceActivity.class);
                        intent.putExtra("roomId", item.getEmcee_room_id2());
                        intent.putExtra("userId", item.getEmcee_user_id2());
                        getActivity().startActivity(intent);
                    }
                });

                //PK状态 胜负
                int num1 = Integer.parseInt(item.getPk_ticket1());
                // Ticket counts come as strings and are parsed here; a value that is not a number
                // makes Integer.parseInt throw NumberFormatException.
                int num2 = Integer.parseInt(item.getPk_ticket2());
                // Resizes the two ticket views so their widths match the vote ratio.
                setTicketWidths(num1, num2, helper.getView(R.id.leftTextNum), helper.getView(R.id.rightTextNum));

            }
        };
        recyclerView.setAdapter(adapter);
        getPullToRefreshViewWrapper().setOnRefreshCallbackWrapper(new IPullToRefreshViewWrapper.OnRefreshCallbackWrapper() {
            @Override
            public void onRefreshingFromHeader() {
                page = 1;
                requestData();
            }

            @Override
            public void onRefreshingFromFooter() {
                page++;
                requestData();
            }
        });
        // The first load runs with page 1, so it replaces the data.
        requestData();
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_state_empty_content, null, false);
        // The adapter shows this view whenever it holds no rows.
        adapter.setEmptyView(emptyView);
    }

    @Override
    protected void onLoopRun() {

    }

    @Override
    protected void onRoomClosed(int roomId) {

    }

    @Override
    public void scrollToTop() {

    }

    /**
     * Starts at 1. Only page 1 replaces data, so the first load from init and a header refresh
     * replace, and a footer load appends.
     */
    int page = 1;

    private void requestData() {
        CommonInterface.requestPKList(page, new AppRequestCallback<LivePKModel>() {
            @Override
            protected void onSuccess(SDResponse resp) {
                if (actModel.isOk()) {
                    // Page 1 replaces the list and any later page appends to it.
                    if (page == 1) {
                        adapter.replaceData(actModel.getList());
                    } else {
                        adapter.addData(actModel.getList());
                    }
                }
            }

            @Override
            protected void onError(SDResponse resp) {
                super.onError(resp);
            }

            @Override
            protected void onFinish(SDResponse resp) {
                // Stops the refresh indicator before the base class finishes.
                getPullToRefreshViewWrapper().stopRefreshing();
                super.onFinish(resp);
            }
        });
    }

    /**
     * Splits the screen width minus 34 dp between the left and right ticket views so the two
     * widths always add up to that total. When both counts are 0 the split is even, and when only
     * one is 0 that side gets a 40 dp stub. Otherwise the split follows the vote ratio.
     */
    public void setTicketWidths(int num1, int num2, View left, View right) {
        int width = getResources().getDisplayMetrics().widthPixels - SDViewUtil.dp2px(34f);
        LinearLayout.LayoutParams lLayoutParams = (LinearLayout.LayoutParams) left.getLayoutParams();
        LinearLayout.LayoutParams rLayoutParams = (LinearLayout.LayoutParams) right.getLayoutParams();
        // The & on two booleans gives the same result as &&; both counts are 0, so each side gets
        // half.
        if (num1 == 0 & num2 == 0) {
            lLayoutParams.width = width / 2;
            left.setLayoutParams(lLayoutParams);
            rLayoutParams.width = width / 2;
            right.setLayoutParams(rLayoutParams);
        } else if (num1 == 0) {// 左边票数为0时，显示一小段进行显示
            lLayoutParams.width = SDViewUtil.dp2px(40f);
            left.setLayoutParams(lLayoutParams);
            // The right side takes everything left over after the 40 dp stub, so the total stays
            // the same.
            rLayoutParams.width = width - SDViewUtil.dp2px(40f);
            right.setLayoutParams(rLayoutParams);
        } else if (num2 == 0) {// 右边票数为0时，显示一小段进行显示
            lLayoutParams.width = width - SDViewUtil.dp2px(40f);
            left.setLayoutParams(lLayoutParams);
            rLayoutParams.width = SDViewUtil.dp2px(40f);
            right.setLayoutParams(rLayoutParams);
        } else {
            // 左边宽度按左边票数占总票数的比例分配
            int temp = (int) ((long) num1 * width / (num1 + num2));
            lLayoutParams.width = temp;
            left.setLayoutParams(lLayoutParams);
            rLayoutParams.width = width - temp;
            right.setLayoutParams(rLayoutParams);
        }
    }
}
