package com.raltedex.library.utils;

import com.raltedex.hybrid.app.App;

public class SDResourcesUtil {
    /**
     * The id of the app's drawable of that name, 0 when there is none.
     */
    public static int getIdentifierDrawable(String name) {
        App app = App.getApplication();
        return app.getResources().getIdentifier(name, "drawable", app.getPackageName());
    }
}
