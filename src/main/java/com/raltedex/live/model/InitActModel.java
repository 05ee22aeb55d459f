/*
 * Init reply: the video categories as HomeTabTitleModel rows, plus an open_sts int flag.
 */
package com.raltedex.live.model;

import java.util.List;


public class InitActModel extends BaseActModel {
    private List<HomeTabTitleModel> video_classified;
    private int open_sts;

    public List<HomeTabTitleModel> getVideo_classified() {
        return video_classified;
    }

    public int getOpen_sts() {
        return open_sts;
    }
}
