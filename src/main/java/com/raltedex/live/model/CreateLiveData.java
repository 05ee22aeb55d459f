package com.raltedex.live.model;

/** The room the broadcast form created. */
public class CreateLiveData {
    private int roomId;
    private int sdkType;

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getSdkType() {
        return sdkType;
    }

    public void setSdkType(int sdkType) {
        this.sdkType = sdkType;
    }
}
