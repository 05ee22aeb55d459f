/*
 * Finds a drawable's resource id by its name in the app package; getIdentifier returns 0 when
 * there is no such drawable.
 */
package com.raltedex.library.utils;

import com.raltedex.hybrid.app.App;

public class SDResourcesUtil {
    public static int getIdentifierDrawable(String name) {
        App app = App.getApplication();
        return app.getResources().getIdentifier(name, "drawable", app.getPackageName());
    }
}
