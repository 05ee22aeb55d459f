/*
 * A progress dialog built from the fw_dialog_progress layout; setTextMsg changes its message text
 * at any time after construction.
 */
package com.raltedex.live.dialog.common;

import android.app.Activity;
import android.widget.TextView;

import com.raltedex.lib.dialog.impl.SDDialogBase;
import com.raltedex.live.R;

public class AppDialogProgress extends SDDialogBase {
    private final TextView tvMsg;

    public AppDialogProgress(Activity activity) {
        super(activity);
        setContentView(R.layout.fw_dialog_progress);
        tvMsg = findViewById(R.id.fw_progress_msg);
    }

    public void setTextMsg(String msg) {
        tvMsg.setText(msg);
    }
}
