/* Stand-in for the Tencent IM SDK (not served): the members called, over stubs/server/ChatRelay. */
package com.tencent.imsdk.v2;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMMessageManager {
    private final List<V2TIMAdvancedMsgListener> listeners = new CopyOnWriteArrayList<>();

    V2TIMMessageManager() {
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        listeners.remove(listener);
    }

    public V2TIMMessage createTextMessage(String text) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_TEXT, text, null);
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM, null, data);
    }

    /**
     * To the user receiver, or to the group groupID (one of the two). The relay refuses text with
     * 10017 (the sender is forbidden to chat in the group) or 80001 (a refused word); 10007 the
     * sender is not in the group, 10010 no such group.
     */
    public void sendMessage(V2TIMMessage message, String receiver, String groupID, int priority,
                            boolean onlineUserOnly, Object offlinePushInfo, V2TIMSendCallback<V2TIMMessage> callback) {
        V2TIMRelay.Reply reply = callback == null ? null : new V2TIMRelay.Reply() {
            @Override
            public void ok(JsonObject r) {
                callback.onSuccess(message);
            }

            @Override
            public void error(int code, String desc) {
                callback.onError(code, desc);
            }
        };
        boolean toGroup = groupID != null && !groupID.isEmpty();
        if (!toGroup && (receiver == null || receiver.isEmpty())) {
            V2TIMRelay.fail(reply, V2TIMRelay.ERR_INVALID_PARAMETERS, "no receiver");
            return;
        }
        V2TIMRelay.call("send", reply, "elem", String.valueOf(message.elemType),
                toGroup ? "group_id" : "user_id", toGroup ? groupID : receiver,
                "text", message.text,
                "data", message.data == null ? null : new String(message.data, StandardCharsets.UTF_8));
    }

    void deliver(V2TIMMessage msg) {
        for (V2TIMAdvancedMsgListener l : listeners) l.onRecvNewMessage(msg);
    }
}
