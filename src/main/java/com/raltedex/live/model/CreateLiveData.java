package com.raltedex.live.model;

/** The room the broadcast form created. */
public class CreateLiveData {
    private int roomId;
    private int sdkType;

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setSdkType(int sdkType) {
        this.sdkType = sdkType;
    }
}
