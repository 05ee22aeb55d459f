/*
 * Shows the ranking in a RecyclerView. The room id and user id come from the intent extras,
 * CommonInterface.requestContList fetches the list, and onSuccess swaps it into the adapter. A
 * failed request leaves the list empty, since onError is not overridden.
 */
package com.raltedex.live.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raltedex.hybrid.activity.BaseActivity;
import com.raltedex.hybrid.http.AppRequestCallback;
import com.raltedex.library.adapter.http.model.SDResponse;
import com.raltedex.live.R;
import com.raltedex.live.common.CommonInterface;
import com.raltedex.live.model.App_viewerActModel;
import com.raltedex.live.model.UserModel;
import com.raltedex.live.utils.GlideUtil;

/**
 * 贡献榜: who gave the anchor (extra_user_id) of the room extra_room_id the most.
 */
public class LiveContActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_cont);
        final BaseQuickAdapter<UserModel, BaseViewHolder> adapter = new BaseQuickAdapter<UserModel, BaseViewHolder>(R.layout.item_live_cont) {
            @Override
            protected void convert(BaseViewHolder helper, UserModel item) {
                // The rank comes from the row position, so position 0 shows "1. " before the name
                // and contribution.
                helper.setText(R.id.room_cont_name, (helper.getLayoutPosition() + 1) + ". " + item.getNick_name() + "  贡献 " + item.getContribution());
                GlideUtil.loadHeadImage(item.getHead_image()).into((ImageView) helper.getView(R.id.room_cont_head));
            }
        };
        RecyclerView recyclerView = findViewById(R.id.room_cont_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // A missing room id is sent as 0.
        CommonInterface.requestContList(getIntent().getIntExtra("extra_room_id", 0), getIntent().getStringExtra("extra_user_id"),
                new AppRequestCallback<App_viewerActModel>() {
                    @Override
                    protected void onSuccess(SDResponse resp) {
                        // replaceData puts the reply's list in place of the adapter's current
                        // data.
                        adapter.replaceData(actModel.getList());
                    }
                });
    }
}
