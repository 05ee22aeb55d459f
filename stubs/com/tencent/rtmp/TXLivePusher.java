// Stand-in for Tencent LiteAV's stream pusher: no camera or media server, it keeps the state the app drives.
package com.tencent.rtmp;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePusher {

    public interface VideoCustomProcessListener {
        int onTextureCustomProcess(int textureId, int textureWidth, int textureHeight);

        void onTextureDestoryed();

        void onDetectFacePoints(float[] facePoints);
    }

    private VideoCustomProcessListener processListener;
    private boolean pushing;
    private boolean paused;
    private boolean mute;
    private boolean mirror;
    private boolean frontCamera = true;

    public TXLivePusher(Context context) {
    }

    public void setConfig(TXLivePushConfig config) {
    }

    public void startCameraPreview(TXCloudVideoView view) {
    }

    public void stopCameraPreview(boolean clearLastFrame) {
        if (processListener != null) {
            processListener.onTextureDestoryed();
        }
    }

    /** 0 = accepted, -1 = no address. */
    public int startPusher(String url) {
        if (url == null || url.isEmpty()) {
            return -1;
        }
        pushing = true;
        paused = false;
        return 0;
    }

    public void stopPusher() {
        pushing = false;
        paused = false;
    }

    public void pausePusher() {
        paused = true;
    }

    public boolean isPushing() {
        return pushing;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    /**
     * The listener is dropped, so the app never gets PUSH_EVT_PUSH_BEGIN or any push error.
     */
    public void setPushListener(ITXLivePushListener listener) {
    }

    /**
     * The listener only ever hears onTextureDestoryed, from stopCameraPreview; no frames reach
     * onTextureCustomProcess.
     */
    public void setVideoProcessListener(VideoCustomProcessListener listener) {
        processListener = listener;
    }
}
