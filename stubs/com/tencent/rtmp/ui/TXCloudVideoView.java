// Stand-in for Tencent LiteAV's video surface (com.tencent.rtmp.ui.TXCloudVideoView): a plain
// FrameLayout that the layouts place and the pusher/player are pointed at.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Frees the surface: here, drops whatever was drawn into it. */
    public void onDestroy() {
        removeAllViews();
    }
}
