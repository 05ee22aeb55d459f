package com.raltedex.lib.dialog;

import android.view.View;

import com.raltedex.lib.dialog.impl.SDDialogBase;

public interface ISDDialogConfirm {

    ISDDialogConfirm setTextContent(String text);

    ISDDialogConfirm setCallback(Callback callback);

    void show();

    interface Callback {
        void onClickConfirm(View v, SDDialogBase dialog);

        void onClickCancel(View v, SDDialogBase dialog);
    }
}
