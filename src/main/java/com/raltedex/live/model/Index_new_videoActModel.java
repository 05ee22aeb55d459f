/*
 * Reply listing live rooms, one LiveRoomModel per row.
 */
package com.raltedex.live.model;

import java.util.List;


public class Index_new_videoActModel extends BaseActModel {
    private List<LiveRoomModel> list;

    public List<LiveRoomModel> getList() {
        return list;
    }
}
