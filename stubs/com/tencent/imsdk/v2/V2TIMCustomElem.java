/* Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which no registry serves: the members
 * this app calls, carried over HTTP by the chat relay of the stub server (stubs/server/ChatRelay). */
package com.tencent.imsdk.v2;

public class V2TIMCustomElem {
    private final byte[] data;

    V2TIMCustomElem(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
