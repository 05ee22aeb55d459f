/*
 * Callback pair for a confirm dialog's two buttons, each given the clicked view and the dialog
 * itself.
 */
package com.raltedex.lib.dialog;

import android.view.View;

import com.raltedex.lib.dialog.impl.SDDialogBase;

public interface ISDDialogConfirm {

    interface Callback {
        void onClickConfirm(View v, SDDialogBase dialog);

        void onClickCancel(View v, SDDialogBase dialog);
    }
}
