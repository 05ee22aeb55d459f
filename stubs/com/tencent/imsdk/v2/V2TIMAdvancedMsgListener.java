/* Stand-in for the Tencent IM SDK (not served): the members called, over stubs/server/ChatRelay. */
package com.tencent.imsdk.v2;

/** Hears each new message, on the main thread. */
public abstract class V2TIMAdvancedMsgListener {
    public void onRecvNewMessage(V2TIMMessage msg) {
    }
}
