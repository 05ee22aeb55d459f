package com.raltedex.live.model;

public class App_sendGiftActModel extends BaseActModel {
    private long diamonds;
    private long ticket;

    public long getDiamonds() {
        return diamonds;
    }

    public long getTicket() {
        return ticket;
    }
}
