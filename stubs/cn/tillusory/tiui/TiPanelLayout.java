// Stand-in for the Tillusory beauty SDK's settings panel (cn.tillusory.tiui.TiPanelLayout):
// an empty, see-through FrameLayout laid over the anchor's screen; setShow shows or hides it.
package cn.tillusory.tiui;

import android.content.Context;
import android.widget.FrameLayout;

import cn.tillusory.sdk.TiSDKManager;

public class TiPanelLayout extends FrameLayout {
    private TiSDKManager manager;

    public TiPanelLayout(Context context) {
        super(context);
    }

    /** Binds the panel to the renderer and returns the panel to add to the screen. */
    public TiPanelLayout init(TiSDKManager manager) {
        this.manager = manager;
        return this;
    }

    public void setShow(boolean show) {
        setVisibility(show && manager != null ? VISIBLE : GONE);
    }
}
