/*
 * Viewer list reply: the users in the list and a watch_number count that is held apart from the
 * list.
 */
package com.raltedex.live.model;

import java.util.List;


public class App_viewerActModel extends BaseActModel {
    private List<UserModel> list;
    private int watch_number;

    public List<UserModel> getList() {
        return list;
    }

    public int getWatch_number() {
        return watch_number;
    }
}
