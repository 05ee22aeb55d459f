package com.raltedex.library.utils;

import com.raltedex.hybrid.app.App;

public class SDResourcesUtil {
    /** 0 when there is no drawable of that name. */
    public static int getIdentifierDrawable(String name) {
        App app = App.getApplication();
        return app.getResources().getIdentifier(name, "drawable", app.getPackageName());
    }
}
