/*
 * Shows the end-of-broadcast summary: the current user's head image, blurred as the backdrop and
 * plain as the avatar, the nickname and account id from UserModelDao, and four figures taken as
 * string extras from the launching Intent.
 */
package com.raltedex.live.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.raltedex.hybrid.activity.BaseActivity;
import com.raltedex.live.R;
import com.raltedex.live.dao.UserModelDao;
import com.raltedex.live.utils.GlideUtil;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.xutils.view.annotation.ViewInject;

/**
 * 直播结束
 *
 */
public class LiveEndActivity extends BaseActivity {
    /**
     * Each view field is bound by xUtils view injection from the id in its annotation.
     */
    @ViewInject(R.id.gifNum)
    private TextView gifNum;
    @ViewInject(R.id.peopleNum)
    private TextView peopleNum;
    @ViewInject(R.id.addFans)
    private TextView addFans;
    @ViewInject(R.id.diamonds)
    private TextView diamonds;
    @ViewInject(R.id.back)
    private TextView back;
    @ViewInject(R.id.picture2)
    private ImageView picture2;
    @ViewInject(R.id.picture)
    private ImageView picture;
    @ViewInject(R.id.head)
    private ImageView head;
    @ViewInject(R.id.card)
    private TextView card;
    @ViewInject(R.id.name)
    private TextView name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liveroom_end);
        // The layout starts hidden for LiveEndView (its setEnd shows it); this page shows it and
        // the figures at once.
        findViewById(R.id.relativeLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.layout).setVisibility(View.VISIBLE);
        // Alpha runs from 0 to 255, so 127 makes the overlay background about half opaque over the
        // blurred picture.
        picture2.getBackground().setAlpha(127);

        // The same head image loads twice: once blurred with radius 10 as the backdrop, once plain
        // as the avatar.
        GlideUtil.load(UserModelDao.getUserHeadImage()).bitmapTransform(new BlurTransformation(getActivity(), 10)).into(picture);
        Glide.with(getActivity()).load(UserModelDao.getUserHeadImage()).into(head);

        name.setText(UserModelDao.getUserNickName());
        card.setText("账号：" + UserModelDao.getUserId());

        // The extras must be put as Strings; a missing one gives null, which concatenates to
        // "null" above the caption.
        addFans.setText(getIntent().getStringExtra("addFans") + "\n新增粉丝");
        peopleNum.setText(getIntent().getStringExtra("peopleNum") + "\n观看人数");
        gifNum.setText(getIntent().getStringExtra("gifNum") + "\n礼物数量");
        diamonds.setText(getIntent().getStringExtra("diamonds") + "\n活动钻石");

        // Back only finishes this activity.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
