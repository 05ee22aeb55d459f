/*
 * The sheet fills the width at the bottom of the screen; a tap outside or on cancel dismisses it
 * without calling the listener. Rows are built once in the constructor, one item_dialog_bottom
 * TextView per model in list order, so later changes to the list do not show.
 */
package com.raltedex.live.activity.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltedex.live.R;
import com.raltedex.live.model.HomeTabTitleModel;

import java.util.List;

/**
 * Bottom sheet that lists the given rows under a title; tapping one hands its title and id back
 * and closes the sheet.
 */
public class DialogBottom extends Dialog {

    public interface OnDialogListener {
        void back(String title, int id);
    }

    public DialogBottom(Activity activity, final OnDialogListener listener, List<HomeTabTitleModel> list, String title) {
        super(activity, R.style.BottomDialog);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.dialog_bottom, null);
        setContentView(view);
        // Clearing the decor padding lets the sheet reach the screen edges; the full width set
        // next would otherwise be inset.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
        ((TextView) view.findViewById(R.id.bottom_title)).setText(title);
        view.findViewById(R.id.bottom_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout rows = view.findViewById(R.id.bottom_list);
        // A null list leaves the title and cancel working but adds no rows, so the listener is
        // never used.
        if (list == null) {
            return;
        }
        for (final HomeTabTitleModel model : list) {
            TextView row = (TextView) inflater.inflate(R.layout.item_dialog_bottom, rows, false);
            row.setText(model.getTitle());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before dismiss, while the sheet is still showing; a null
                    // listener only throws when a row is tapped, not at construction.
                    listener.back(model.getTitle(), model.getId());
                    dismiss();
                }
            });
            rows.addView(row);
        }
    }
}
