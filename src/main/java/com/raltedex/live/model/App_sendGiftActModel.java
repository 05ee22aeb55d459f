/*
 * Reply to sending a gift, with a diamonds amount held as a long.
 */
package com.raltedex.live.model;

public class App_sendGiftActModel extends BaseActModel {
    private long diamonds;

    public long getDiamonds() {
        return diamonds;
    }
}
