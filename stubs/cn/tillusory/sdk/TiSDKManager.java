// Stand-in for the Tillusory beauty SDK's renderer: no effects, the camera texture is handed back unchanged.
package cn.tillusory.sdk;

import cn.tillusory.sdk.bean.TiRotation;

public class TiSDKManager {
    private static TiSDKManager instance;

    public static synchronized TiSDKManager getInstance() {
        if (instance == null) {
            instance = new TiSDKManager();
        }
        return instance;
    }

    public int renderTexture2D(int textureId, int width, int height, TiRotation rotation, boolean mirror) {
        return textureId;
    }

    public void destroy() {
        instance = null;
    }
}
