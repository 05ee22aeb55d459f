/*
 * Builds Glide image requests on the application context, so a load is not bound to any activity's
 * lifecycle; head images show a default picture while loading and on failure.
 */
package com.raltedex.live.utils;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.raltedex.hybrid.app.App;
import com.raltedex.live.R;

public class GlideUtil {

    public static DrawableTypeRequest<String> load(String url) {
        return Glide.with(App.getApplication()).load(url);
    }

    /** No cross-fade: the head views clip to a circle. */
    public static DrawableRequestBuilder<String> loadHeadImage(String url) {
        return load(url).placeholder(R.drawable.fw_head_default).error(R.drawable.fw_head_default).dontAnimate();
    }
}
