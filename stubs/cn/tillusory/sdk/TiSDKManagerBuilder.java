// Stand-in for the Tillusory beauty SDK's builder.
package cn.tillusory.sdk;

public class TiSDKManagerBuilder {
    public TiSDKManager build() {
        return TiSDKManager.getInstance();
    }
}
