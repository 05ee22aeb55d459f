// Stand-in for the Tillusory beauty SDK's renderer (cn.tillusory.sdk.TiSDKManager): no beauty
// effects here, the camera texture is handed back unchanged.
package cn.tillusory.sdk;

import cn.tillusory.sdk.bean.TiRotation;

public class TiSDKManager {
    private static TiSDKManager instance;

    TiSDKManager() {
    }

    public static synchronized TiSDKManager getInstance() {
        if (instance == null) {
            instance = new TiSDKManager();
        }
        return instance;
    }

    /** Returns the texture to push: the same one, as no effect is applied. */
    public int renderTexture2D(int textureId, int width, int height, TiRotation rotation, boolean mirror) {
        return textureId;
    }

    public void destroy() {
        synchronized (TiSDKManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
