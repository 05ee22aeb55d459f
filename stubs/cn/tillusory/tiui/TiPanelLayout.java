// Stand-in for the Tillusory beauty SDK's settings panel: an empty see-through layer that setShow shows or hides.
package cn.tillusory.tiui;

import android.content.Context;
import android.widget.FrameLayout;

import cn.tillusory.sdk.TiSDKManager;

public class TiPanelLayout extends FrameLayout {

    public TiPanelLayout(Context context) {
        super(context);
    }

    public TiPanelLayout init(TiSDKManager manager) {
        return this;
    }

    public void setShow(boolean show) {
        setVisibility(show ? VISIBLE : GONE);
    }
}
