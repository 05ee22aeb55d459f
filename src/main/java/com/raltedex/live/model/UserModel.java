package com.raltedex.live.model;

/** A user as the server sends it (the signed-in user, viewers, senders of messages). */
public class UserModel {
    private String user_id;
    private String nick_name;
    private String head_image;
    private int user_level;
    private long ticket;
    private String car;
    private int is_forbid;
    private int sex;
    private int is_vip;
    private int has_admin;
    private long contribution;

    /** A user may send chat unless the server marks them forbidden. */
    public boolean canSendMsg() {
        return is_forbid != 1;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getHead_image() {
        return head_image;
    }

    public int getUser_level() {
        return user_level;
    }

    public long getTicket() {
        return ticket;
    }

    public String getCar() {
        return car;
    }

    public int getIs_forbid() {
        return is_forbid;
    }

    public int getSex() {
        return sex;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public int getHas_admin() {
        return has_admin;
    }

    public long getContribution() {
        return contribution;
    }
}
