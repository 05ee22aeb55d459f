/*
 * A confirm dialog with a content text and OK and cancel buttons, which reports the pressed button
 * to one Callback. setTextContent and setCallback return the dialog so their calls can be chained.
 * A callback has to be set before any button is pressed.
 */
package com.raltedex.live.dialog.common;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.raltedex.lib.dialog.ISDDialogConfirm;
import com.raltedex.lib.dialog.impl.SDDialogBase;
import com.raltedex.live.R;

public class AppDialogConfirm extends SDDialogBase implements ISDDialogConfirm, View.OnClickListener {
    private final TextView tvContent;
    private Callback mCallback;

    public AppDialogConfirm(Activity activity) {
        super(activity);
        setContentView(R.layout.fw_dialog_confirm);
        tvContent = findViewById(R.id.fw_confirm_content);
        findViewById(R.id.fw_confirm_ok).setOnClickListener(this);
        findViewById(R.id.fw_confirm_cancel).setOnClickListener(this);
    }

    public AppDialogConfirm setTextContent(String text) {
        tvContent.setText(text);
        return this;
    }

    public AppDialogConfirm setCallback(Callback callback) {
        mCallback = callback;
        return this;
    }

    @Override
    public void onClick(View v) {
        // The dialog is already closed when the callback runs, whichever button was pressed; any
        // click that is not from the OK button counts as cancel.
        dismiss();
        if (v.getId() == R.id.fw_confirm_ok) {
            mCallback.onClickConfirm(v, this);
        } else {
            mCallback.onClickCancel(v, this);
        }
    }
}
