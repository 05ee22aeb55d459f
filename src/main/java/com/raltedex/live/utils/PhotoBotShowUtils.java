package com.raltedex.live.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltedex.library.handler.PhotoHandler;
import com.raltedex.library.utils.SDViewUtil;
import com.raltedex.live.R;

/**
 * The bottom choice of where a photo comes from: 拍照 (camera), 从相册选择 (album), 取消.
 */
public class PhotoBotShowUtils {
    /** type 1: camera and album. */
    public static final int TYPE_CAMERA_AND_ALBUM = 1;

    public static void openBotPhotoView(Activity activity, final PhotoHandler handler, int type) {
        final Dialog dialog = new Dialog(activity, R.style.BottomDialog);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        addItem(layout, "拍照", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                handler.getPhotoFromCamera();
            }
        });
        addItem(layout, "从相册选择", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                handler.getPhotoFromAlbum();
            }
        });
        addItem(layout, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(layout);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    private static void addItem(LinearLayout layout, String text, View.OnClickListener listener) {
        TextView item = new TextView(layout.getContext());
        item.setText(text);
        item.setTextColor(Color.parseColor("#333333"));
        item.setTextSize(16);
        item.setGravity(Gravity.CENTER);
        item.setOnClickListener(listener);
        layout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SDViewUtil.dp2px(50)));
    }
}
