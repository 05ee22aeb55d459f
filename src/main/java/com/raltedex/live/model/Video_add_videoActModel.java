/*
 * Reply to creating a broadcast, giving the new room id and sdk type, the two values that
 * CreateLiveData takes.
 */
package com.raltedex.live.model;

public class Video_add_videoActModel extends BaseActModel {
    private int room_id;
    private int sdk_type;

    public int getRoom_id() {
        return room_id;
    }

    public int getSdk_type() {
        return sdk_type;
    }
}
