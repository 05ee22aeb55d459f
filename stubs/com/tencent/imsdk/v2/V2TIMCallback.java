/* Stand-in for the Tencent IM SDK (not served): the members called, over stubs/server/ChatRelay. */
package com.tencent.imsdk.v2;

public interface V2TIMCallback {
    void onSuccess();

    void onError(int code, String desc);
}
