/*
 * Opens a bottom sheet of three rows built in code (camera, album, cancel) and hands the chosen
 * source to the given PhotoHandler. Each row dismisses the dialog before calling the handler.
 */
package com.raltedex.live.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltedex.library.handler.PhotoHandler;
import com.raltedex.library.utils.SDViewUtil;
import com.raltedex.live.R;

public class PhotoBotShowUtils {

    public static void openBotPhotoView(Activity activity, final PhotoHandler handler, int type) {
        final Dialog dialog = new Dialog(activity, R.style.BottomDialog);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xffffffff);
        // The row index picks the action: 0 opens the camera, 1 the album, and 2 only closes the
        // dialog. Reordering this array changes which handler method each row calls.
        String[] items = {"拍照", "从相册选择", "取消"};
        for (int i = 0; i < items.length; i++) {
            // A final copy of i lets the lambda capture this row's index.
            final int which = i;
            TextView item = new TextView(activity);
            item.setText(items[i]);
            item.setTextColor(0xff333333);
            item.setTextSize(16);
            item.setGravity(Gravity.CENTER);
            item.setOnClickListener(v -> {
                dialog.dismiss();
                if (which == 0) {
                    handler.getPhotoFromCamera();
                } else if (which == 1) {
                    handler.getPhotoFromAlbum();
                }
            });
            // Each row spans the full width and is 50 dp high.
            layout.addView(item, ViewGroup.LayoutParams.MATCH_PARENT, SDViewUtil.dp2px(50));
        }
        dialog.setContentView(layout);
        // Gravity and size are set on the dialog's window after the content, so the sheet sits on
        // the bottom edge at full width and the rows' height.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }
}
