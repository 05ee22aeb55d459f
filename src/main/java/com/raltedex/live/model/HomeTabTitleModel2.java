/*
 * Reply holding a list of home tabs, the same row type that InitActModel lists as
 * video_classified.
 */
package com.raltedex.live.model;

import java.util.List;


public class HomeTabTitleModel2 extends BaseActModel {
    private List<HomeTabTitleModel> list;

    public List<HomeTabTitleModel> getList() {
        return list;
    }
}
