package com.raltedex.live.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raltedex.hybrid.activity.BaseActivity;
import com.raltedex.hybrid.http.AppRequestCallback;
import com.raltedex.library.adapter.http.model.SDResponse;
import com.raltedex.library.utils.SDToast;
import com.raltedex.live.R;
import com.raltedex.live.common.CommonInterface;
import com.raltedex.live.model.App_viewerActModel;
import com.raltedex.live.model.UserModel;
import com.raltedex.live.utils.GlideUtil;

/**
 * 贡献榜: the users who gave the anchor (extra_user_id) the most, for the room extra_room_id.
 */
public class LiveContActivity extends BaseActivity {
    public static final String EXTRA_ROOM_ID = "extra_room_id";
    public static final String EXTRA_USER_ID = "extra_user_id";

    private BaseQuickAdapter<UserModel, BaseViewHolder> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_cont);
        findViewById(R.id.room_cont_back).setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.room_cont_list);
        adapter = new BaseQuickAdapter<UserModel, BaseViewHolder>(R.layout.item_live_cont) {
            @Override
            protected void convert(BaseViewHolder helper, UserModel item) {
                helper.setText(R.id.room_cont_rank, String.valueOf(helper.getLayoutPosition() + 1));
                helper.setText(R.id.room_cont_name, item.getNick_name());
                helper.setText(R.id.room_cont_num, "贡献 " + item.getContribution());
                GlideUtil.loadHeadImage(item.getHead_image()).into((ImageView) helper.getView(R.id.room_cont_head));
            }
        };
        adapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.view_state_empty_content, null, false));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        CommonInterface.requestContList(getIntent().getIntExtra(EXTRA_ROOM_ID, 0), getIntent().getStringExtra(EXTRA_USER_ID),
                new AppRequestCallback<App_viewerActModel>() {
                    @Override
                    protected void onSuccess(SDResponse resp) {
                        if (actModel.isOk()) {
                            adapter.replaceData(actModel.getList());
                        } else {
                            SDToast.showToast(actModel.getError());
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.room_cont_back) {
            finish();
        }
    }
}
