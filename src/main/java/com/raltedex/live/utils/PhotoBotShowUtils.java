package com.raltedex.live.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;

import com.raltedex.library.handler.PhotoHandler;

/**
 * The choice, at the bottom of the screen, of where a photo comes from: 拍照 or 从相册选择.
 */
public class PhotoBotShowUtils {

    /** type 1: camera and album (the only one). */
    public static void openBotPhotoView(Activity activity, final PhotoHandler handler, int type) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            handler.getPhotoFromCamera();
                        } else {
                            handler.getPhotoFromAlbum();
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }
}
