/*
 * The short-video list reply: the common reply fields of BaseActModel plus one page of videos.
 */
package com.raltedex.xianrou.model;

import java.util.List;

import com.raltedex.live.model.BaseActModel;


public class QKTabSmallVideoModel extends BaseActModel {
    private List<QKSmallVideoListModel> list;

    public List<QKSmallVideoListModel> getList() {
        return list;
    }
}
