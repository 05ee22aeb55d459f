/* Stand-in for the Tencent IM SDK (not served): the members called, over stubs/server/ChatRelay. */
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
