/*
 * Follow reply; has_focus carries the follow state as an int flag.
 */
package com.raltedex.live.model;

public class App_followActModel extends BaseActModel {
    private int has_focus;

    public int getHas_focus() {
        return has_focus;
    }
}
