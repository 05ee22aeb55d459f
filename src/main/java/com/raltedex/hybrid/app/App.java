/*
 * Keeps the running Application in a static field so code without a Context can reach it;
 * getApplication returns null until onCreate has run.
 */
package com.raltedex.hybrid.app;

import android.app.Application;
import android.content.Intent;

import com.raltedex.live.IMHelper;
import com.raltedex.live.activity.LiveMainActivity;
import com.raltedex.live.dao.UserModelDao;

public class App extends Application {
    private static App sInstance;

    public static App getApplication() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    public void logout(boolean isStartLaunch) {
        UserModelDao.delete();
        IMHelper.logout();
        if (isStartLaunch) {
            // A new task with a cleared stack is needed to start an activity from the application
            // context, and it leaves no earlier screen to go back to.
            startActivity(new Intent(this, LiveMainActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
    }
}
