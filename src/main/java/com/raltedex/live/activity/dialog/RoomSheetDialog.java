/*
 * The constructor sets up the bottom-sheet window and looks up the list, text and button by id in
 * the given layout. Subclasses pass dialog_room_list or dialog_room_user; if a layout lacks one of
 * those ids, findViewById leaves that field null. Subclasses add rows through addRow and turn on
 * the button with setOk; those that refill on each show clear list themselves first.
 */
package com.raltedex.live.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltedex.live.R;
import com.raltedex.live.utils.GlideUtil;

/**
 * The room's bottom sheets: a text line, a list of rows and an optional button (dialog_room_list).
 */
public class RoomSheetDialog extends Dialog {
    protected LinearLayout list;
    protected TextView text;
    protected TextView ok;

    public RoomSheetDialog(Context context, int layoutId) {
        super(context, R.style.BottomDialog);
        setContentView(layoutId);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
        list = findViewById(R.id.room_sheet_list);
        text = findViewById(R.id.room_sheet_text);
        ok = findViewById(R.id.room_sheet_ok);
    }

    /**
     * A row: icon (none when null), name, and an action button (none when null).
     */
    protected View addRow(String icon, String name, String action, View.OnClickListener click) {
        // Inflated against list for its layout params but attached only by the addView below, so
        // rows appear in call order.
        View row = LayoutInflater.from(getContext()).inflate(R.layout.item_room_row, list, false);
        ImageView iv = row.findViewById(R.id.room_row_icon);
        if (icon == null) {
            iv.setVisibility(View.GONE);
        } else {
            GlideUtil.loadHeadImage(icon).into(iv);
        }
        ((TextView) row.findViewById(R.id.room_row_name)).setText(name);
        TextView button = row.findViewById(R.id.room_row_action);
        // A null action also hides the button, so its empty text and its listener are never seen.
        button.setText(action);
        button.setVisibility(action == null ? View.GONE : View.VISIBLE);
        button.setOnClickListener(click);
        list.addView(row);
        // The row is returned so callers can tag it or reveal extra views, as the wish sheet does
        // with its count field.
        return row;
    }

    protected void setOk(String label, View.OnClickListener click) {
        ok.setText(label);
        ok.setVisibility(View.VISIBLE);
        // This is the only place that makes the button visible.
        ok.setOnClickListener(click);
    }
}
