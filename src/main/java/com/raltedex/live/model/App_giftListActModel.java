/*
 * Gift list reply: the gifts to show and a diamonds amount held as a long.
 */
package com.raltedex.live.model;

import java.util.List;


public class App_giftListActModel extends BaseActModel {
    private List<GiftModel> list;
    private long diamonds;

    public List<GiftModel> getList() {
        return list;
    }

    public long getDiamonds() {
        return diamonds;
    }
}
