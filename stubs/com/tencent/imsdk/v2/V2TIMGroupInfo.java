/* Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which no registry serves: the members
 * this app calls, carried over HTTP by the chat relay of the stub server (stubs/server/ChatRelay). */
package com.tencent.imsdk.v2;

public class V2TIMGroupInfo {
    private String groupID;
    private String groupName;
    private String groupType;

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }
}
