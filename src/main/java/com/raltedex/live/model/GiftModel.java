package com.raltedex.live.model;

public class GiftModel {
    private int id;
    private String name;
    private String icon;
    private long diamonds;
    private long ticket;
    private String animated_url;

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

    public long getTicket() {
        return ticket;
    }

    public String getAnimated_url() {
        return animated_url;
    }

}
