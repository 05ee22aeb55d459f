package com.raltedex.xianrou.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.TextView;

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
 * 小视频 一页: the cover, the author and the caption of one video. The page plays while its video is
 * the selected one (LiveTabHomeViewR.select_video_id, re-read on each
 * Event.OnTouchShortVideoPlayerPageChangeR), the page is resumed and the home tab is not hidden;
 * otherwise it stops.
 */
public class ShortVideoPlayerFragment extends BaseFragment {
    private static final String EXTRA_POSITION = "extra_position";
    private static final String EXTRA_WEIBO_ID = "extra_weibo_id";
    private static final String EXTRA_VIDEO_URL = "extra_video_url";
    private static final String EXTRA_COVER = "extra_cover";
    private static final String EXTRA_HEAD = "extra_head";
    private static final String EXTRA_NICK_NAME = "extra_nick_name";
    private static final String EXTRA_CONTENT = "extra_content";

    @ViewInject(R.id.video_view)
    TXCloudVideoView mVideoView;
    @ViewInject(R.id.iv_cover)
    ImageView ivCover;
    @ViewInject(R.id.iv_head)
    ImageView ivHead;
    @ViewInject(R.id.tv_nick_name)
    TextView tvNickName;
    @ViewInject(R.id.tv_content)
    TextView tvContent;

    private TXLivePlayer mLivePlayer;
    private boolean mResumed;

    public static ShortVideoPlayerFragment newInstance(QKSmallVideoListModel model, int position) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_POSITION, position);
        args.putString(EXTRA_WEIBO_ID, model.getWeibo_id());
        args.putString(EXTRA_VIDEO_URL, model.getVideo_url());
        args.putString(EXTRA_COVER, model.getPhoto_image());
        args.putString(EXTRA_HEAD, model.getHead_image());
        args.putString(EXTRA_NICK_NAME, model.getNick_name());
        args.putString(EXTRA_CONTENT, model.getContent());
        ShortVideoPlayerFragment fragment = new ShortVideoPlayerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /** The pager position this page was made for. */
    public int getPosition() {
        return getArguments().getInt(EXTRA_POSITION, -1);
    }

    public String getWeiboId() {
        return getArguments().getString(EXTRA_WEIBO_ID, "");
    }

    @Override
    protected int onCreateContentView() {
        return R.layout.frag_short_video_player;
    }

    @Override
    protected void init() {
        Bundle args = getArguments();
        GlideUtil.load(args.getString(EXTRA_COVER)).into(ivCover);
        GlideUtil.loadHeadImage(args.getString(EXTRA_HEAD)).into(ivHead);
        tvNickName.setText(args.getString(EXTRA_NICK_NAME));
        tvContent.setText(args.getString(EXTRA_CONTENT));

        mLivePlayer = new TXLivePlayer(getActivity());
        mLivePlayer.setPlayerView(mVideoView);
        mLivePlayer.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
        mLivePlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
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
        if (mLivePlayer != null) {
            mLivePlayer.stopPlay(true);
            mLivePlayer = null;
        }
        super.onDestroyView();
    }

    /** Posted when the pager selects a page and when the home tab is shown or hidden. */
    public void onEventMainThread(Event.OnTouchShortVideoPlayerPageChangeR event) {
        updatePlayState();
    }

    /** Whether this page's player is playing. */
    public boolean isPlaying() {
        return mLivePlayer != null && mLivePlayer.isPlaying();
    }

    private void updatePlayState() {
        if (mLivePlayer == null) {
            return;
        }
        Fragment tab = getParentFragment();
        boolean play = mResumed && (tab == null || !tab.isHidden())
                && StringUtils.toInt(getWeiboId()) == LiveTabHomeViewR.select_video_id;
        if (play && !mLivePlayer.isPlaying()) {
            mLivePlayer.startPlay(getArguments().getString(EXTRA_VIDEO_URL), TXLivePlayer.PLAY_TYPE_VOD_MP4);
        } else if (!play && mLivePlayer.isPlaying()) {
            mLivePlayer.stopPlay(true); // true 是清除最后一帧画面
        }
    }
}
