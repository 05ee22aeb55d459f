// Stand-in for Tencent LiteAV's stream player (com.tencent.rtmp.TXLivePlayer). No media here:
// it keeps the state the app drives (view, address, play type, render settings, playing).
package com.tencent.rtmp;

import android.content.Context;
import android.util.Log;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    public static final int PLAY_TYPE_LIVE_FLV = 1;
    public static final int PLAY_TYPE_LIVE_RTMP_ACC = 5;
    public static final int PLAY_TYPE_VOD_MP4 = 4;

    private static final String TAG = "TXLivePlayer";

    private TXCloudVideoView playerView;
    private ITXLivePlayListener playListener;
    private String url;
    private int playType;
    private int renderMode;
    private int renderRotation;
    private boolean playing;

    public TXLivePlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
        playerView = view;
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    public void setRenderRotation(int rotation) {
        renderRotation = rotation;
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        playListener = listener;
    }

    /** Starts playing the address; 0 = accepted, -1 = no address. */
    public int startPlay(String url, int playType) {
        if (url == null || url.isEmpty()) {
            return -1;
        }
        this.url = url;
        this.playType = playType;
        playing = true;
        Log.i(TAG, "playing " + url + " [type=" + playType + ", renderMode=" + renderMode
                + ", rotation=" + renderRotation + ", view=" + (playerView != null)
                + ", listener=" + (playListener != null) + "]");
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        if (playing) {
            Log.i(TAG, "stopped " + url + " [type=" + playType + "]");
        }
        playing = false;
        return 0;
    }

    public boolean isPlaying() {
        return playing;
    }
}
