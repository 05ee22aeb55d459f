/* Stand-in for the Tencent IM SDK (not served): the members called, over stubs/server/ChatRelay. */
package com.tencent.imsdk.v2;

import com.google.gson.JsonObject;

import java.util.List;

public class V2TIMGroupManager {
    V2TIMGroupManager() {
    }

    /** Creates the group with the logged-in user as owner and member; onSuccess gets its id. */
    public void createGroup(V2TIMGroupInfo info, List<?> memberList, V2TIMValueCallback<String> callback) {
        String id = info.getGroupID();
        V2TIMRelay.Reply reply = callback == null ? null : new V2TIMRelay.Reply() {
            @Override
            public void ok(JsonObject r) {
                callback.onSuccess(id);
            }

            @Override
            public void error(int code, String desc) {
                callback.onError(code, desc);
            }
        };
        if (id == null || id.isEmpty()) {
            V2TIMRelay.fail(reply, V2TIMRelay.ERR_INVALID_PARAMETERS, "no group id");
            return;
        }
        V2TIMRelay.call("create_group", reply, "group_id", id);
    }
}
