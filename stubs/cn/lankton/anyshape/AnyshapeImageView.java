// Stand-in for the "anyshape" image view (cn.lankton.anyshape.AnyshapeImageView), which clips
// its picture to a mask shape: here a plain ImageView (no mask, no custom attributes).
package cn.lankton.anyshape;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AnyshapeImageView extends ImageView {

    public AnyshapeImageView(Context context) {
        super(context);
    }

    public AnyshapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnyshapeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
