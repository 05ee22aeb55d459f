/*
 * Wraps the IM SDK's V2TIMManager. login initialises the SDK and attaches the single message
 * receiver. Both send methods build the same custom message and differ only in the receiver and
 * group they pass. The JSON carries the signed-in user from UserModelDao and the room state held
 * in RoomImpl's static fields at the moment of sending.
 */
package com.raltedex.live;

import com.google.gson.Gson;
import com.raltedex.hybrid.app.App;
import com.raltedex.live.activity.impl.RoomImpl;
import com.raltedex.live.dao.UserModelDao;
import com.raltedex.live.model.IMModel;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSDKConfig;

import java.nio.charset.StandardCharsets;

/**
 * The rooms' chat: every room message is one custom IM message whose data is the JSON of an
 * IMModel.Request; incoming custom messages go, as JSON, to the one listener set.
 */
public class IMHelper {
    private static final int SDK_APP_ID = 1400000000;
    /**
     * Only one listener is held at a time; a new call to setImMessageListener replaces it, and
     * null drops incoming messages.
     */
    private static IMMessageListener imMessageListener;

    private static final V2TIMAdvancedMsgListener RECEIVER = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            // Other element types, such as plain text, are ignored.
            if (msg.getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM || imMessageListener == null) {
                return;
            }
            imMessageListener.onMessage(new String(msg.getCustomElem().getData(), StandardCharsets.UTF_8));
        }
    };

    public static void setImMessageListener(IMMessageListener listener) {
        imMessageListener = listener;
    }

    /** Chat login of the signed-in user; cb (may be null) hears the result on the main thread. */
    public static void login(String userId, V2TIMCallback cb) {
        V2TIMManager.getInstance().initSDK(App.getApplication(), SDK_APP_ID, new V2TIMSDKConfig());
        // Removing before adding keeps repeated logins from attaching the receiver twice.
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(RECEIVER);
        V2TIMManager.getMessageManager().addAdvancedMsgListener(RECEIVER);
        V2TIMManager.getInstance().login(userId, "", cb);
    }

    public static void logout() {
        V2TIMManager.getInstance().logout(null);
    }

    public static void sendGroupMessage(int type, String groupId, String text) {
        // The group id doubles as the room id, and the user receiver is empty.
        send(type, text, groupId, "", groupId);
    }

    public static void sendMessageC2C(int type, String userId, String text) {
        // A private message sends a null room id, which Gson leaves out of the JSON by default,
        // and an empty group id.
        send(type, text, null, userId, "");
    }

    private static void send(int type, String text, String roomId, String userId, String groupId) {
        IMModel.Request request = new IMModel.Request();
        request.type = type;
        request.text = text;
        request.sender = UserModelDao.query();
        request.room_id = roomId;
        IMModel.UserBean bean = new IMModel.UserBean();
        bean.guard = RoomImpl.guardClass;
        bean.pkId = RoomImpl.pkId;
        bean.userIdLM = RoomImpl.userIDLM;
        bean.playUrl = RoomImpl.playUrl;
        bean.playUrlOthter = RoomImpl.playUrlOther;
        request.data = bean;
        byte[] data = new Gson().toJson(request).getBytes(StandardCharsets.UTF_8);
        V2TIMMessage msg = V2TIMManager.getMessageManager().createCustomMessage(data);
        // The message is sent with priority 0, not online-only, with no offline push info and no
        // callback, so a failed send is not reported here.
        V2TIMManager.getMessageManager().sendMessage(msg, userId, groupId, 0, false, null, null);
    }
}
