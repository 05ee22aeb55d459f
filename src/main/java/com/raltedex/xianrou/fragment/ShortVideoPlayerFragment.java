/*
 * Every lifecycle or selection change goes through updatePlayState, which starts or stops this
 * page's own TXLivePlayer. The video travels in the arguments as JSON and is parsed lazily, so the
 * adapter can call getWeiboId on a page restored from saved state. init creates the player and
 * registers for events; onDestroyView unregisters and releases it.
 */
package com.raltedex.xianrou.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.raltedex.hybrid.fragment.BaseFragment;
import com.raltedex.live.R;
import com.raltedex.live.appview.main.LiveTabHomeViewR;
import com.raltedex.live.utils.GlideUtil;
import com.raltedex.xianrou.model.QKSmallVideoListModel;
import com.raltedex.xianrou.util.Event;
import com.raltedex.xianrou.util.StringUtils;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import de.greenrobot.event.EventBus;

import org.xutils.view.annotation.ViewInject;

/**
 * 小视频 一页: one video's cover, author and caption. The page plays while its video is the selected
 * one (LiveTabHomeViewR.select_video_id, re-read on each Event.OnTouchShortVideoPlayerPageChangeR),
 * the page is resumed and the home tab is not hidden; otherwise it stops.
 */
public class ShortVideoPlayerFragment extends BaseFragment {
    @ViewInject(R.id.video_view)
    TXCloudVideoView mVideoView;
    @ViewInject(R.id.iv_cover)
    ImageView ivCover;
    @ViewInject(R.id.tv_nick_name)
    TextView tvNickName;
    @ViewInject(R.id.tv_content)
    TextView tvContent;

    private QKSmallVideoListModel mModel;
    private TXLivePlayer mLivePlayer;
    private boolean mResumed;

    /**
     * The model is kept as Gson JSON in the arguments, which survive the state pager adapter
     * saving and recreating the fragment.
     */
    public static ShortVideoPlayerFragment newInstance(QKSmallVideoListModel model, int position) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("video", new Gson().toJson(model));
        ShortVideoPlayerFragment fragment = new ShortVideoPlayerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /** The pager position this page was made for. */
    public int getPosition() {
        // Fixed when the page is made; the adapter compares it with the current list to keep or
        // rebuild the page.
        return getArguments().getInt("position");
    }

    public String getWeiboId() {
        return model().getWeibo_id();
    }

    /**
     * Parsed once and cached; after recreation mModel starts null and is rebuilt from the
     * arguments.
     */
    private QKSmallVideoListModel model() {
        if (mModel == null) {
            mModel = new Gson().fromJson(getArguments().getString("video"), QKSmallVideoListModel.class);
        }
        return mModel;
    }

    @Override
    protected int onCreateContentView() {
        return R.layout.frag_short_video_player;
    }

    @Override
    protected void init() {
        GlideUtil.load(model().getPhoto_image()).into(ivCover);
        tvNickName.setText("@" + model().getNick_name());
        tvContent.setText(model().getContent());
        // The player exists from init until onDestroyView; updatePlayState and isPlaying check for
        // null, so calls outside that span do nothing.
        mLivePlayer = new TXLivePlayer(getActivity());
        mLivePlayer.setPlayerView(mVideoView);
        mLivePlayer.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
        // EventBus throws if the same object registers twice, so a repeated init must not register
        // again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // mResumed is set before updatePlayState reads it; onPause clears it and stops playback
        // before calling super.
        mResumed = true;
        updatePlayState();
    }

    @Override
    public void onPause() {
        mResumed = false;
        updatePlayState();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        // Stops with the last frame cleared. The null field makes later updatePlayState calls
        // return early.
        mLivePlayer.stopPlay(true);
        mLivePlayer = null;
        super.onDestroyView();
    }

    /** Posted when the pager selects a page and when the home tab is shown or hidden. */
    public void onEventMainThread(Event.OnTouchShortVideoPlayerPageChangeR event) {
        updatePlayState();
    }

    public boolean isPlaying() {
        return mLivePlayer != null && mLivePlayer.isPlaying();
    }

    private void updatePlayState() {
        if (mLivePlayer == null) {
            return;
        }
        Fragment tab = getParentFragment();
        // Example: select_video_id 42 and weibo_id "42" play. A weibo_id that fails to parse
        // becomes 0 and matches only a select_video_id of 0. A missing parent fragment counts as
        // shown.
        boolean play = mResumed && (tab == null || !tab.isHidden())
                && StringUtils.toInt(getWeiboId()) == LiveTabHomeViewR.select_video_id;
        // Checking isPlaying keeps repeated events from restarting a playing video or stopping an
        // idle one. The video plays from video_url as VOD MP4.
        if (play && !mLivePlayer.isPlaying()) {
            mLivePlayer.startPlay(model().getVideo_url(), TXLivePlayer.PLAY_TYPE_VOD_MP4);
        } else if (!play && mLivePlayer.isPlaying()) {
            mLivePlayer.stopPlay(true); // true 是清除最后一帧画面
        }
    }
}
