/*
 * User card reply: the user plus the int flags has_focus, is_admin, is_forbid and can_manage. This
 * is_forbid is separate from the one inside UserModel.
 */
package com.raltedex.live.model;

public class App_userInfoActModel extends BaseActModel {
    private UserModel user;
    private int has_focus;
    private int is_admin;
    private int is_forbid;
    private int can_manage;

    public UserModel getUser() {
        return user;
    }

    public int getHas_focus() {
        return has_focus;
    }

    public int getIs_admin() {
        return is_admin;
    }

    public int getIs_forbid() {
        return is_forbid;
    }

    public int getCan_manage() {
        return can_manage;
    }
}
