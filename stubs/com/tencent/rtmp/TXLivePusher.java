// Stand-in for Tencent LiteAV's stream pusher (com.tencent.rtmp.TXLivePusher). There is no
// camera or media server here: it keeps the state the app drives (preview view, pushing and
// paused, push address, mute, mirror, front/back camera) and logs each change.
package com.tencent.rtmp;

import android.content.Context;
import android.util.Log;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePusher {

    /** Beauty hook on the camera texture (the app plugs the beauty renderer in here). */
    public interface VideoCustomProcessListener {
        int onTextureCustomProcess(int textureId, int textureWidth, int textureHeight);

        void onTextureDestoryed();

        void onDetectFacePoints(float[] facePoints);
    }

    private static final String TAG = "TXLivePusher";

    private TXLivePushConfig config = new TXLivePushConfig();
    private TXCloudVideoView previewView;
    private ITXLivePushListener pushListener;
    private VideoCustomProcessListener processListener;
    private String url;
    private boolean pushing;
    private boolean paused;
    private boolean mute;
    private boolean mirror;
    private boolean frontCamera = true;

    public TXLivePusher(Context context) {
    }

    public void setConfig(TXLivePushConfig config) {
        this.config = config;
    }

    public void startCameraPreview(TXCloudVideoView view) {
        previewView = view;
        log("preview on " + view);
    }

    public void stopCameraPreview(boolean clearLastFrame) {
        previewView = null;
        if (processListener != null) {
            processListener.onTextureDestoryed();
        }
        log("preview stopped");
    }

    /** Starts pushing to the address; 0 = accepted, -1 = no address. */
    public int startPusher(String url) {
        if (url == null || url.isEmpty()) {
            return -1;
        }
        this.url = url;
        pushing = true;
        paused = false;
        log("pushing to " + url);
        return 0;
    }

    public void stopPusher() {
        pushing = false;
        paused = false;
        log("stopped pushing to " + url);
    }

    public void pausePusher() {
        paused = true;
        log("paused");
    }

    public boolean isPushing() {
        return pushing;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        log("mute " + mute);
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
        log("mirror " + mirror);
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
        log(frontCamera ? "front camera" : "back camera");
    }

    public void setPushListener(ITXLivePushListener listener) {
        pushListener = listener;
    }

    public void setVideoProcessListener(VideoCustomProcessListener listener) {
        processListener = listener;
    }

    private void log(String what) {
        Log.i(TAG, what + " [pushing=" + pushing + ", paused=" + paused + ", mute=" + mute
                + ", mirror=" + mirror + ", frontCamera=" + frontCamera + ", preview=" + (previewView != null)
                + ", listener=" + (pushListener != null) + ", config=" + (config != null) + "]");
    }
}
