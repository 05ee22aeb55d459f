/* Stand-in for the Tencent IM SDK (not served): the members called, over stubs/server/ChatRelay. */
package com.tencent.imsdk.v2;

/** A text or a custom message. */
public class V2TIMMessage {
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;

    final int elemType;
    final String text;
    final byte[] data;

    V2TIMMessage(int elemType, String text, byte[] data) {
        this.elemType = elemType;
        this.text = text;
        this.data = data;
    }

    public int getElemType() {
        return elemType;
    }

    public V2TIMCustomElem getCustomElem() {
        return elemType == V2TIM_ELEM_TYPE_CUSTOM ? new V2TIMCustomElem(data) : null;
    }
}
