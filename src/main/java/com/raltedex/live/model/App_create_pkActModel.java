package com.raltedex.live.model;

public class App_create_pkActModel extends BaseActModel {
    private String pk_id;

    public String getPk_id() {
        return pk_id;
    }
}
