/*
 * Shows a bottom-sheet settings dialog whose buttons act directly on the given TXLivePusher: mute
 * the microphone, switch cameras and mirror the picture. Each button flips a boolean field, passes
 * it to the pusher, then recolours its label and swaps its icon to match. The flags live only in
 * this dialog instance, starting at their declared defaults each time one is constructed. A fourth
 * button closes this dialog and opens the admin list in its place.
 */
package com.raltedex.live.activity.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltedex.live.R;
import com.tencent.rtmp.TXLivePusher;

public class LiveSettingDialog extends Dialog {
    /**
     * 麦克风是否开启，true开启，false静音，默认为true
     */
    private boolean isMake = true;

    /**
     * 设置画面是翻转，true翻转，false不翻转，默认为false
     */
    private boolean isFlip;

    /**
     * 设置画面镜像，true镜像，false不镜像，默认为false
     */
    private boolean isImage;
    /**
     * Holds the admin-list dialog opened from the control button; a new one is created on every
     * tap.
     */
    private LivePeopleDialog livePeopleDialog;

    public LiveSettingDialog(@NonNull Context context, TXLivePusher mLivePusher, int roomId, String mGroupID) {
        super(context, R.style.BottomDialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_setting, null);
        // Same bottom-sheet window setup as the other dialogs in this package: full width, wrapped
        // height, pinned to the bottom.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        setContentView(view);
        setCanceledOnTouchOutside(true);

        LinearLayout mikeLayout = view.findViewById(R.id.mikeLayout);
        TextView mikeText = view.findViewById(R.id.mikeText);
        ImageView mikePic = view.findViewById(R.id.mikePic);

        LinearLayout flipLayout = view.findViewById(R.id.flipLayout);
        TextView flipText = view.findViewById(R.id.flipText);
        ImageView flipPic = view.findViewById(R.id.flipPic);

        LinearLayout imageLayout = view.findViewById(R.id.imageLayout);
        TextView imageText = view.findViewById(R.id.imageText);
        ImageView imagePic = view.findViewById(R.id.imagePic);

        LinearLayout controlLayout = view.findViewById(R.id.controlLayout);

        View close = view.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mikeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isMake = !isMake;
                // The pusher takes a mute flag, the inverse of isMake: when the microphone is on,
                // mute is false.
                mLivePusher.setMute(!isMake);
                // Red marks the enabled state and dark grey the disabled one, applied the same way
                // to all three toggle buttons.
                mikeText.setTextColor(isMake ? context.getResources().getColor(R.color.color_ff0000) : context.getResources().getColor(R.color.color_333333));
                mikePic.setImageResource(isMake ? R.drawable.maike1_ : R.drawable.maike2_);
            }
        });

        flipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFlip = !isFlip;
                // switchCamera toggles the pusher's current camera on every tap, so isFlip only
                // tracks how many taps have happened and drives the highlight.
                mLivePusher.switchCamera();
                flipText.setTextColor(isFlip ? context.getResources().getColor(R.color.color_ff0000) : context.getResources().getColor(R.color.color_333333));
                flipPic.setImageResource(isFlip ? R.drawable.fanzhuan1_ : R.drawable.fanzhuan2_);
            }
        });

        imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isImage = !isImage;
                // Unlike the camera, mirroring is set to an explicit value, so the pusher follows
                // isImage exactly.
                mLivePusher.setMirror(isImage);
                imageText.setTextColor(isImage ? context.getResources().getColor(R.color.color_ff0000) : context.getResources().getColor(R.color.color_333333));
                imagePic.setImageResource(isImage ? R.drawable.jingxiang1_ : R.drawable.jignxiang2_);
            }
        });

        controlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Passing type 0 makes LivePeopleDialog load the room's admins rather than its
                // viewers.
                livePeopleDialog = new LivePeopleDialog((Activity) context, roomId, mGroupID, 0);
                livePeopleDialog.show();
            }
        });

    }


}
