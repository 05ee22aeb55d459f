// Stand-in for the "anyshape" image view, which clips its picture to a mask: here a plain ImageView.
package cn.lankton.anyshape;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AnyshapeImageView extends ImageView {

    public AnyshapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
