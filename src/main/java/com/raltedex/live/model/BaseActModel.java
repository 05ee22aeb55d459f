package com.raltedex.live.model;

/** Every reply of the server: status 1 is ok, error carries the message. */
public class BaseActModel {
    private int status;
    private String error;

    public boolean isOk() {
        return status == 1;
    }

    public int getStatus() {
        return status;
    }

    public String getError() {
        return error;
    }

}
