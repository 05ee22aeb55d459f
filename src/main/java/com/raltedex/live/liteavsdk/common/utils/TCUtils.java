package com.raltedex.live.liteavsdk.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class TCUtils {
    private static final int REQUEST_RECORD_PERMISSION = 100;

    /**
     * 检查摄像头与麦克风权限: true when both are granted; otherwise asks the user for the missing
     * ones and returns false (the caller tries again after the answer).
     */
    public static boolean checkRecordPermission(Activity activity) {
        List<String> missing = new ArrayList<>();
        for (String permission : new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_RECORD_PERMISSION);
        return false;
    }
}
