package com.raltedex.live.model;

import java.util.List;


public class App_pk_usersActModel extends BaseActModel {
    private List<UserModel> list;

    public List<UserModel> getList() {
        return list;
    }
}
