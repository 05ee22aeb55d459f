/*
 * Shows a paged list of PK matches, where each row sets two hosts side by side with their avatar,
 * address, nickname and ticket count, plus two score bars whose widths split by the tickets.
 * onCreate builds the row adapter, wires pull-to-refresh so a header pull resets the page to 1 and
 * a footer pull advances it, and then loads the first page. requestData fetches the current page
 * and either replaces or appends the adapter's rows. The page field is the state shared between
 * the refresh callbacks and the response handler.
 */
package com.raltedex.live.appview.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lankton.anyshape.AnyshapeImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raltedex.hybrid.activity.BaseTitleActivity;
import com.raltedex.hybrid.http.AppRequestCallback;
import com.raltedex.lib.pulltorefresh.SDPullToRefreshView;
import com.raltedex.library.adapter.http.model.SDResponse;
import com.raltedex.library.utils.SDViewUtil;
import com.raltedex.live.R;
import com.raltedex.live.activity.LiveRoomAudienceActivity;
import com.raltedex.live.common.CommonInterface;
import com.raltedex.live.model.LivePKModel;
import com.raltedex.live.model.LivePKModelBean;
import com.raltedex.live.utils.GlideUtil;
import com.raltedex.live.view.pulltorefresh.IPullToRefreshViewWrapper;

public class LivePkActivity extends BaseTitleActivity {
    private RecyclerView recyclerView;
    /**
     * Binds each LivePKModelBean to one item_hot_pk row, and both hosts of a match are drawn from
     * that one bean.
     */
    private BaseQuickAdapter<LivePKModelBean, BaseViewHolder> adapter;
    /**
     * The page starts at 1 and is set back to 1 by a header refresh.
     */
    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_live_tab_hot);
        mTitle.setMiddleTextTop("明星PK");
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(lm);
        adapter = new BaseQuickAdapter<LivePKModelBean, BaseViewHolder>(R.layout.item_hot_pk) {

            @Override
            protected void convert(BaseViewHolder helper, final LivePKModelBean item) {
                AnyshapeImageView leftImgView = helper.getView(R.id.leftImgView);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) leftImgView.getLayoutParams();
                // The avatar is made square at half the screen width, so on a 1080 px wide screen
                // it becomes 540 by 540.
                lp.width = lp.height = getResources().getDisplayMetrics().widthPixels / 2;
                leftImgView.setLayoutParams(lp);
                GlideUtil.load(item.getEmcee_user_head_image1()).asBitmap().into(leftImgView);
                TextView leftAddress = helper.getView(R.id.leftAddress);
                // INVISIBLE rather than GONE keeps the address view's space, so the row layout
                // does not shift when the address is empty.
                if (item.getEmcee_user_address1().isEmpty()) {
                    leftAddress.setVisibility(View.INVISIBLE);
                } else {
                    leftAddress.setVisibility(View.VISIBLE);
                }
                leftAddress.setText(item.getEmcee_user_address1());
                helper.setText(R.id.leftName, item.getEmcee_user_nick_name1());
                helper.setText(R.id.leftTextNum, item.getPk_ticket1());

                // Tapping the left avatar opens the audience room for host 1, passing its room id
                // and user id as the "roomId" and "userId" extras.
                leftImgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), LiveRoomAudienceActivity.class);
                        intent.putExtra("roomId", item.getEmcee_room_id1());
                        intent.putExtra("userId", item.getEmcee_user_id1());
                        getActivity().startActivity(intent);
                    }
                });


                AnyshapeImageView rightImgView = helper.getView(R.id.rightImgView);
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) rightImgView.getLayoutParams();
                rlp.width = rlp.height = getResources().getDisplayMetrics().widthPixels / 2;
                // The negative 20 dp left margin pulls the right avatar over the left one, so the
                // two half-width images overlap.
                rlp.leftMargin = SDViewUtil.dp2px(-20);
                rightImgView.setLayoutParams(rlp);
                GlideUtil.load(item.getEmcee_user_head_image2()).asBitmap().into(rightImgView);
                TextView rightAddress = helper.getView(R.id.rightAddress);
                if (item.getEmcee_user_address2().isEmpty()) {
                    rightAddress.setVisibility(View.INVISIBLE);
                } else {
                    rightAddress.setVisibility(View.VISIBLE);
                }

                rightAddress.setText(item.getEmcee_user_address2());
                helper.setText(R.id.rightName, item.getEmcee_user_nick_name2());
                helper.setText(R.id.rightTextNum, item.getPk_ticket2());

                rightImgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), LiveRoomAudienceActivity.class);
                        intent.putExtra("roomId", item.getEmcee_room_id2());
                        intent.putExtra("userId", item.getEmcee_user_id2());
                        getActivity().startActivity(intent);
                    }
                });

                // The ticket texts are parsed as ints for the bar widths, so ticket text that is
                // not a number throws NumberFormatException while the row is being bound.
                int scoreLeft = Integer.parseInt(item.getPk_ticket1());
                int scoreRight = Integer.parseInt(item.getPk_ticket2());


                setTicketWidths(scoreLeft, scoreRight, helper.getView(R.id.leftTextNum), helper.getView(R.id.rightTextNum));
            }
        };
        recyclerView.setAdapter(adapter);

        // Attaches the layout's pull-to-refresh view to the wrapper before the callbacks that
        // drive paging are registered.
        getPullToRefreshViewWrapper().setPullToRefreshView((SDPullToRefreshView) findViewById(R.id.view_pull_to_refresh));
        getPullToRefreshViewWrapper().setOnRefreshCallbackWrapper(new IPullToRefreshViewWrapper.OnRefreshCallbackWrapper() {
            @Override
            public void onRefreshingFromHeader() {
                page = 1;
                requestData();
            }

            @Override
            public void onRefreshingFromFooter() {
                // The page is advanced before the request, so requestData loads the next page and
                // its response is appended because page is no longer 1.
                page++;
                requestData();
            }
        });
        requestData();

        // The empty-state view is set on the adapter, which shows it while the adapter holds no
        // rows.
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.view_state_empty_content, null, false);
        adapter.setEmptyView(emptyView);
    }

    private void requestData() {
        CommonInterface.requestPKList(page, new AppRequestCallback<LivePKModel>() {
            @Override
            protected void onSuccess(SDResponse resp) {
                // Rows change only when the parsed model reports success, so a response that is
                // not ok leaves the current list as it is.
                if (actModel.isOk()) {
                    // Page 1, the first load and a header refresh, replaces the list. A later
                    // page is appended to it.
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
                // Ends the header or footer refresh indicator that the pull started, once the
                // request finishes.
                getPullToRefreshViewWrapper().stopRefreshing();
                super.onFinish(resp);
            }
        });
    }

    // Splits the available width between the two score bars according to the two scores.
    public void setTicketWidths(int num1, int num2, View leftView, View rightView) {

        // The bars share the screen width minus 34 dp, which is the width split between the left
        // and right views below.
        int widthAll = getResources().getDisplayMetrics().widthPixels - SDViewUtil.dp2px(34);

        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) leftView.getLayoutParams();
        LinearLayout.LayoutParams rlp = (LinearLayout.LayoutParams) rightView.getLayoutParams();
        // With no tickets on either side, each bar takes half the shared width, which keeps the
        // ratio below from dividing by zero.
        if (num1 == 0 & num2 == 0) {
            llp.width = widthAll / 2;
            leftView.setLayoutParams(llp);
            rlp.width = widthAll / 2;
            rightView.setLayoutParams(rlp);
            return;
        }
        // A side with zero tickets keeps a fixed 40 dp bar so it stays visible, and the other side
        // takes all the remaining width.
        if (num1 == 0) {
            llp.width = SDViewUtil.dp2px(40);
            leftView.setLayoutParams(llp);

            rlp.width = widthAll - SDViewUtil.dp2px(40);
            rightView.setLayoutParams(rlp);
            return;
        }
        if (num2 == 0) {
            llp.width = widthAll - SDViewUtil.dp2px(40);
            leftView.setLayoutParams(llp);

            rlp.width = SDViewUtil.dp2px(40);
            rightView.setLayoutParams(rlp);
            return;
        }
        // The product is computed in long so num1 times widthAll cannot overflow an int. For
        // example, widthAll 1000 with scores 30 and 70 gives 30 * 1000 / 100 = 300.
        llp.width = (int) ((long) num1 * widthAll / ((long) num1 + num2));
        leftView.setLayoutParams(llp);

        // The right bar takes the remainder rather than its own ratio, so truncation cannot leave
        // a gap and the two widths always sum to widthAll, here 1000 - 300 = 700.
        rlp.width = widthAll - llp.width;
        rightView.setLayoutParams(rlp);

    }

}
