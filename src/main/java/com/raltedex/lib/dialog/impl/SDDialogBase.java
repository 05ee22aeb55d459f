package com.raltedex.lib.dialog.impl;

import android.app.Activity;
import android.app.Dialog;

import com.raltedex.live.R;

/**
 * Base of the app's centred dialogs: no title, a transparent window and a dimmed screen behind.
 */
public class SDDialogBase extends Dialog {

    public SDDialogBase(Activity activity) {
        super(activity, R.style.FwDialog);
        setOwnerActivity(activity);
        setCanceledOnTouchOutside(false);
    }
}
