/*
 * Dialog that uses the FwDialog style and is not closed by a touch outside it.
 */
package com.raltedex.lib.dialog.impl;

import android.app.Activity;
import android.app.Dialog;

import com.raltedex.live.R;

public class SDDialogBase extends Dialog {

    public SDDialogBase(Activity activity) {
        super(activity, R.style.FwDialog);
        setCanceledOnTouchOutside(false);
    }
}
