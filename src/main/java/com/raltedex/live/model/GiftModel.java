/*
 * One gift in App_giftListActModel's list: an id, a name, an icon address and a diamonds amount
 * held as a long.
 */
package com.raltedex.live.model;

public class GiftModel {
    private int id;
    private String name;
    private String icon;
    private long diamonds;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public long getDiamonds() {
        return diamonds;
    }
}
