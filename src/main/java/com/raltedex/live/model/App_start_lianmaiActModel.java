/*
 * Link-up start reply carrying two stream addresses: one to push to and one to play from.
 */
package com.raltedex.live.model;

public class App_start_lianmaiActModel extends BaseActModel {
    private String push_rtmp2;
    private String play_rtmp2_acc;

    public String getPush_rtmp2() {
        return push_rtmp2;
    }

    public String getPlay_rtmp2_acc() {
        return play_rtmp2_acc;
    }
}
