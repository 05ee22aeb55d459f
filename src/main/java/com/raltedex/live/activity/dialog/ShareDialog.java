/*
 * The share text is fixed in the constructor and shown in the sheet. The 分享 button opens the
 * system chooser, then announces the share twice: to this device's room on RxBus under
 * ROOMDIALOGMSG as a MSG_SHARE request, and to the IM group groupId. Both announcements go out as
 * soon as the chooser is launched, whether or not the user completes a share.
 */
package com.raltedex.live.activity.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.raltedex.live.IMHelper;
import com.raltedex.live.R;
import com.raltedex.live.activity.impl.RoomImpl;
import com.raltedex.live.dao.UserModelDao;
import com.raltedex.live.event.RxBus;
import com.raltedex.live.model.IMModel;
import com.raltedex.live.model.RoomShareModel;

/**
 * 分享: the room's link, or a private room's key, through the system share sheet; then the room
 * sees "分享了直播间".
 */
public class ShareDialog extends RoomSheetDialog {

    public ShareDialog(Context context, RoomShareModel share, String anchorId, final String groupId, String privateShare) {
        super(context, R.layout.dialog_room_list);
        // A non-empty privateShare takes precedence over the public link; e.g. key "abc" gives
        // "私密直播间口令: abc", and otherwise title, content and url are joined by spaces.
        final String shareText = privateShare != null && !privateShare.isEmpty() ? "私密直播间口令: " + privateShare
                : share.getShare_title() + " " + share.getShare_content() + " " + share.getShare_url();
        text.setText(shareText);
        setOk("分享", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, shareText);
                getContext().startActivity(Intent.createChooser(intent, "分享到"));
                IMModel.Request request = new IMModel.Request();
                request.type = RoomImpl.MSG_SHARE;
                request.sender = UserModelDao.query();
                request.text = "分享了直播间";
                request.data = new IMModel.UserBean();
                // The sender's guard class travels with the message, read from RoomImpl.guardClass
                // at tap time.
                request.data.guard = RoomImpl.guardClass;
                RxBus.getInstance().post("ROOMDIALOGMSG", request);
                IMHelper.sendGroupMessage(RoomImpl.MSG_SHARE, groupId, "分享了直播间");
                dismiss();
            }
        });
    }
}
