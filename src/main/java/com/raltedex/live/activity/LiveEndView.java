/*
 * Shows the screen at the end of a live broadcast as a view laid over the room. Building the view
 * inflates the layout, wires the buttons and at once requests the anchor's profile to fill in the
 * avatar, blurred backdrop, nickname and account id. The host later calls setEnd. It either shows
 * the session statistics panel and requests that room's end-of-video totals, or shows the button
 * that opens the anchor's home page. The static RoomImpl.anchorId is read both when the view is
 * built and when that button is clicked.
 */
package com.raltedex.live.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.raltedex.hybrid.http.AppRequestCallback;
import com.raltedex.library.adapter.http.model.SDResponse;
import com.raltedex.live.R;
import com.raltedex.live.activity.impl.RoomImpl;
import com.raltedex.live.appview.BaseAppView;
import com.raltedex.live.common.CommonInterface;
import com.raltedex.live.model.App_end_videoActModel;
import com.raltedex.live.model.App_user_homeActModel;
import com.raltedex.live.utils.GlideUtil;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class LiveEndView extends BaseAppView {
    public LiveEndView(Context context) {
        super(context);
        // initView runs in the constructor, so RoomImpl.anchorId must already hold the anchor
        // before the view is created.
        initView();
    }

    private RelativeLayout relativeLayout;
    private ImageView head;

    private LinearLayout layout;

    private ImageView picture;

    private TextView name;
    private TextView card;
    private TextView addFans;
    private TextView peopleNum;
    private TextView gifNum;
    private TextView diamonds;
    private TextView back;
    private TextView userhome;
    private ImageView picture2;

    private void initView() {
        setContentView(R.layout.activity_liveroom_end);

        relativeLayout = (RelativeLayout) find(R.id.relativeLayout);
        layout = (LinearLayout) find(R.id.layout);
        head = (ImageView) find(R.id.head);
        picture = (ImageView) find(R.id.picture);
        picture2 = (ImageView) find(R.id.picture2);
        name = (TextView) find(R.id.name);
        card = (TextView) find(R.id.card);
        addFans = (TextView) find(R.id.addFans);
        peopleNum = (TextView) find(R.id.peopleNum);
        gifNum = (TextView) find(R.id.gifNum);
        diamonds = (TextView) find(R.id.diamonds);
        back = (TextView) find(R.id.back);
        userhome = (TextView) find(R.id.userhome);
        // Alpha 127 of 255 makes this overlay's background about half transparent.
        picture2.getBackground().setAlpha(127);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the hosting activity rather than only hiding this view.
                getActivity().finish();
            }
        });
        userhome.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LiveUserHomeActivity.class);
                // Reads the anchor id when the click happens, not the value used for the profile
                // request.
                intent.putExtra("extra_user_id", RoomImpl.anchorId);
                getActivity().startActivity(intent);
                // Finishing here means pressing back on the home page does not return to this
                // screen.
                getActivity().finish();
            }
        });
        // Consume clicks so they don't reach views underneath
        relativeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        CommonInterface.requestUser_home(RoomImpl.anchorId, new AppRequestCallback<App_user_homeActModel>() {
            @Override
            protected void onSuccess(SDResponse sd) {
                // Only status 1 fills the views; any other status leaves the layout's default
                // content.
                if (actModel.getStatus() == 1) {

                    // The same head image is loaded twice: blurred at radius 10 as the backdrop,
                    // and unblurred into the avatar below.
                    GlideUtil.load(actModel.getUser().getHead_image()).bitmapTransform(new BlurTransformation(getActivity(), 10)).into(picture);
                    Glide.with(getActivity()).load(actModel.getUser().getHead_image()).into(head);

                    name.setText(actModel.getUser().getNick_name());
                    card.setText("账号：" + actModel.getUser().getUser_id());
                }
            }
        });
    }

    /**
     * Neither branch hides the other view, so the stats layout and home button keep whatever
     * visibility the layout or an earlier call gave them.
     */
    public void setEnd(int roomId, boolean start) {
        relativeLayout.setVisibility(View.VISIBLE);
        if (start) {
            layout.setVisibility(View.VISIBLE);
            CommonInterface.requestEndVideo(roomId, new AppRequestCallback<App_end_videoActModel>() {
                @Override
                protected void onSuccess(SDResponse sd) {
                    // Each total is concatenated in front of its label, so a fan count of 5
                    // becomes "5" followed by the label text.
                    addFans.setText(actModel.getFans_count() + "新增粉丝");
                    peopleNum.setText(actModel.getWatch_number() + "观看人数");
                    gifNum.setText(actModel.getVote_number() + "礼物数量");
                    diamonds.setText(actModel.getTotal_diamonds() + "活动钻石");
                }

                @Override
                protected void onError(SDResponse resp) {
                    super.onError(resp);
                    // On failure the progress dialog is dismissed after the base error handling
                    // runs.
                    dismissProgressDialog();
                }
            });
        } else {
            userhome.setVisibility(View.VISIBLE);
        }
    }
}
