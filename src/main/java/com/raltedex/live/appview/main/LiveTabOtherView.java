/*
 * Shows live rooms for one classified id in a two-column grid, loaded page by page from
 * requestNewVideo. Page 1 replaces the adapter data and any later page is appended. A header
 * refresh resets to page 1 and a footer refresh moves to the next page. Each cell is sized from
 * the screen width, shows an animated badge while the host is live, and colours its label by tag
 * type. Tapping a cell opens the live room if the host is live and the host's home page otherwise.
 * onRoomClosed looks a room id up in mListModel on a background handler.
 */
package com.raltedex.live.appview.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raltedex.hybrid.http.AppRequestCallback;
import com.raltedex.library.adapter.http.model.SDResponse;
import com.raltedex.library.common.SDHandlerManager;
import com.raltedex.library.model.SDTaskRunnable;
import com.raltedex.library.utils.LogUtil;
import com.raltedex.library.utils.SDCollectionUtil;
import com.raltedex.library.utils.SDViewUtil;
import com.raltedex.live.R;
import com.raltedex.live.activity.LiveRoomAudienceActivity;
import com.raltedex.live.activity.LiveUserHomeActivity;
import com.raltedex.live.common.CommonInterface;
import com.raltedex.live.model.Index_new_videoActModel;
import com.raltedex.live.model.LiveRoomModel;
import com.raltedex.live.view.pulltorefresh.IPullToRefreshViewWrapper;
import com.xigu.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class LiveTabOtherView extends LiveTabBaseView {
    private RecyclerView recyclerView;
    private BaseQuickAdapter<LiveRoomModel, BaseViewHolder> adapter;
    /**
     * Page sent with the next request; 1 means replace the grid's data, anything higher means
     * append.
     */
    private int page = 1;
    /**
     * Stays -1 when the view is built through the XML constructors; it is passed unchanged to
     * requestNewVideo.
     */
    private int classifiedId = -1;
    /**
     * Searched by onRoomClosed while holding this view's lock; the adapter keeps its own data
     * separately.
     */
    private List<LiveRoomModel> mListModel = new ArrayList<>();

    public LiveTabOtherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public LiveTabOtherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * classifiedId is set before init because init sends the first request right away.
     */
    public LiveTabOtherView(Context context, int classifiedId) {
        super(context);
        this.classifiedId = classifiedId;
        init();
    }

    private void init() {
        setContentView(R.layout.view_live_tab_hot);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // Only odd positions (the right column) get an offset: position 0 gets 0, and
                // position 1 gets dp2px(5) on its left and bottom edges.
                int space = position % 2 * SDViewUtil.dp2px(5);
                outRect.left = space;
                outRect.bottom = space;
            }

        });
        adapter = new BaseQuickAdapter<LiveRoomModel, BaseViewHolder>(R.layout.item_home_live) {
            @Override
            protected void convert(BaseViewHolder helper, final LiveRoomModel item) {
                final RelativeLayout layout = helper.getView(R.id.layout);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
                // On a 1080 px wide screen where dp2px(37) is 111, the height is (1080 - 111) / 2
                // = 484 px, about half the usable width.
                int width = (getResources().getDisplayMetrics().widthPixels - SDViewUtil.dp2px(37)) / 2;
                layoutParams.height = width;
                // The first two positions form the top row, so only they get a 10 dp top margin;
                // every other cell resets the margin to 0 because views are reused.
                if (helper.getLayoutPosition() == 0 || helper.getLayoutPosition() == 1) {
                    layoutParams.topMargin = SDViewUtil.dp2px(10);
                } else {
                    layoutParams.topMargin = 0;
                }
                layout.setLayoutParams(layoutParams);


                ImageView liveImg = helper.getView(R.id.liveImg);
                LogUtil.i("getLive_state---" + item.getLive_in());
                // A live_in value of 1 sets the looping frame animation and starts it on each
                // bind; any other value shows a static drawable.
                if (item.getLive_in() == 1) {
                    //直播
                    liveImg.setBackgroundResource(R.drawable.anim_live_start);
                    AnimationDrawable animationDrawable = (AnimationDrawable) liveImg.getBackground();
                    animationDrawable.setOneShot(false);
                    animationDrawable.start();
                } else {
                    //不直播
                    liveImg.setBackgroundResource(R.drawable.xiuxizhong_);
                }
                helper.setText(R.id.name, item.getNick_name());
                helper.setText(R.id.num, item.getWatch_number());
                TextView label = helper.getView(R.id.label);
                label.setText(item.getAuthentication_type());
                // Tag types 1 to 5 each pick a background. Any other value leaves the label with
                // the background the reused view already had.
                if (item.getTag_type() == 1) {
                    label.setBackgroundResource(R.drawable.btn_selector_167efd);
                } else if (item.getTag_type() == 2) {
                    label.setBackgroundResource(R.drawable.btn_selector_ff0000);
                } else if (item.getTag_type() == 3) {
                    label.setBackgroundResource(R.drawable.btn_selector_3bd9ca);
                } else if (item.getTag_type() == 4) {
                    label.setBackgroundResource(R.drawable.btn_selector_ff005c);
                } else if (item.getTag_type() == 5) {
                    label.setBackgroundResource(R.drawable.btn_selector_00c2ff);
                }

                // 加载图片
                Glide.with(getActivity())
                        .load(item.getLive_image())
                        .transform(new CenterCrop(getActivity()), new GlideRoundTransform(getContext(), 10))
                        .error(R.drawable.placeholder1_)
                        .into((ImageView) helper.getView(R.id.picture));
                // A new listener is set on every bind, so it always acts on the item currently
                // bound to this cell.
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //如果在播,进入直播间,反之进入个人主页
                        if (item.getLive_in() == 1) {
                            Intent intent = new Intent(getActivity(), LiveRoomAudienceActivity.class);
                            // The room id is sent as a String by concatenating it with an empty
                            // string; the user id is sent as the getter returns it.
                            intent.putExtra("roomId", item.getRoom_id() + "");
                            intent.putExtra("userId", item.getUser_id());
                            getActivity().startActivity(intent);
                        } else {
                            Intent start_home = new Intent(getActivity(), LiveUserHomeActivity.class);
                            start_home.putExtra("extra_user_id", item.getUser_id());
                            getActivity().startActivity(start_home);
                        }
                    }
                });

            }
        };
        recyclerView.setAdapter(adapter);
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_state_empty_content, null, false);
        // The adapter shows this view whenever it holds no items.
        adapter.setEmptyView(emptyView);
        getPullToRefreshViewWrapper().setOnRefreshCallbackWrapper(new IPullToRefreshViewWrapper.OnRefreshCallbackWrapper() {
            @Override
            public void onRefreshingFromHeader() {
                // A header refresh always starts again from page 1, so the data is replaced.
                page = 1;
                requestData();
            }

            @Override
            public void onRefreshingFromFooter() {
                // A footer refresh asks for the next page, and its result is appended.
                page++;
                requestData();
            }
        });
        // First load, with page 1.
        requestData();
    }

    private void requestData() {
        CommonInterface.requestNewVideo(page, classifiedId, new AppRequestCallback<Index_new_videoActModel>() {
            @Override
            protected void onSuccess(SDResponse resp) {
                // Logs the received list as JSON before the ok check.
                LogUtil.i(new Gson().toJson(actModel.getList()));
                if (actModel.isOk()) {
                    // Page 1 replaces the whole data set; any other page appends, so rows stay in
                    // the order they were loaded.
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
                // Stops the refresh indicator before the base class finishes the request.
                getPullToRefreshViewWrapper().stopRefreshing();
                super.onFinish(resp);
            }
        });
    }

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
    }

    @Override
    protected void onLoopRun() {

    }

    @Override
    protected void onRoomClosed(final int roomId) {
        // The search runs on the background handler and its result is passed to onMainThread.
        SDHandlerManager.getBackgroundHandler().post(new SDTaskRunnable<LiveRoomModel>() {
            @Override
            public LiveRoomModel onBackground() {
                // Locks this view for the whole search. The result is null when the list is empty
                // or no room id matches.
                synchronized (LiveTabOtherView.this) {
                    if (SDCollectionUtil.isEmpty(mListModel)) {
                        return null;
                    }
                    for (LiveRoomModel item : mListModel) {
                        if (roomId == item.getRoom_id()) {
                            return item;
                        }
                    }
                }
                return null;
            }

            @Override
            public void onMainThread(LiveRoomModel result) {
                if (result != null) {
                    synchronized (LiveTabOtherView.this) {
                    }
                }
            }
        });
    }

    @Override
    public void scrollToTop() {
    }
}
