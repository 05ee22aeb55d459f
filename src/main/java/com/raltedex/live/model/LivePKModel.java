/*
 * Reply listing PKs, one LivePKModelBean per row.
 */
package com.raltedex.live.model;

import java.util.List;


public class LivePKModel extends BaseActModel {
    private List<LivePKModelBean> list;

    public List<LivePKModelBean> getList() {
        return list;
    }
}
