/*
 * Chooses text and background in one pass: "0" takes the draw branch before any id comparison, a
 * null winner falls through to failure, and only a winner equal to anchorId counts as victory.
 */
package com.raltedex.live.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.raltedex.live.R;

/**
 * The result of a PK from the side of the given anchor: victory, failure or draw (winner "0").
 */
public class PkWINorLOSE extends Dialog {

    public PkWINorLOSE(Context context, String winUserId, String anchorId) {
        super(context, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        setContentView(R.layout.dialog_pk_result);
        setCanceledOnTouchOutside(true);
        TextView result = findViewById(R.id.pk_result);
        if ("0".equals(winUserId)) {
            result.setText("平局");
            result.setBackgroundResource(R.drawable.bcast_pk_draw);
        } else if (winUserId != null && winUserId.equals(anchorId)) {
            result.setText("胜利");
            result.setBackgroundResource(R.drawable.bcast_pk_victory);
        } else {
            result.setText("失败");
            result.setBackgroundResource(R.drawable.bcast_pk_failure);
        }
    }
}
