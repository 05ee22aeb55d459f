package com.raltedex.live.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltedex.live.IMHelper;
import com.raltedex.live.R;
import com.raltedex.live.activity.impl.RoomImpl;
import com.raltedex.live.dao.UserModelDao;
import com.raltedex.live.event.RxBus;
import com.raltedex.live.model.IMModel;
import com.raltedex.live.model.RoomShareModel;

/**
 * 分享: the room's link (or, for a private room, its key) through the system share sheet; the
 * room then sees "分享了直播间".
 */
public class ShareDialog extends Dialog {
    private final String groupId;
    private final String shareText;

    public ShareDialog(Context context, RoomShareModel share, String anchorId, String groupId, String privateShare) {
        super(context, R.style.BottomDialog);
        this.groupId = groupId;
        if (privateShare != null && !privateShare.isEmpty()) {
            shareText = "私密直播间口令: " + privateShare;
        } else if (share != null) {
            shareText = share.getShare_title() + " " + share.getShare_content() + " " + share.getShare_url();
        } else {
            shareText = "快来看主播 " + anchorId + " 的直播";
        }
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_room_share, null);
        setContentView(view);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
        ((TextView) view.findViewById(R.id.room_share_text)).setText(shareText);
        view.findViewById(R.id.room_share_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        view.findViewById(R.id.room_share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        getContext().startActivity(Intent.createChooser(intent, "分享到"));

        IMModel.Request request = new IMModel.Request();
        request.type = RoomImpl.MSG_SHARE;
        request.sender = UserModelDao.query();
        request.text = "分享了直播间";
        IMModel.UserBean userBean = new IMModel.UserBean();
        userBean.guard = RoomImpl.guardClass;
        request.data = userBean;
        RxBus.getInstance().post("ROOMDIALOGMSG", request);
        IMHelper.sendGroupMessage(RoomImpl.MSG_SHARE, groupId, "分享了直播间");
        dismiss();
    }
}
