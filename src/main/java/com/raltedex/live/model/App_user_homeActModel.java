/*
 * User home page reply: the user, a follow flag, fan and follow counts, and the user's room id
 * with a live_in flag.
 */
package com.raltedex.live.model;

public class App_user_homeActModel extends BaseActModel {
    private UserModel user;
    private int has_focus;
    private int fans_count;
    private int focus_count;
    /**
     * room_id is an int here, while IMModel and LivePKModelBean carry room ids as text.
     */
    private int room_id;
    private int live_in;

    public UserModel getUser() {
        return user;
    }

    public int getHas_focus() {
        return has_focus;
    }

    public int getFans_count() {
        return fans_count;
    }

    public int getFocus_count() {
        return focus_count;
    }

    public int getRoom_id() {
        return room_id;
    }

    public int getLive_in() {
        return live_in;
    }
}
