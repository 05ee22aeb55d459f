/*
 * End-of-broadcast reply with counts of fans, watchers and votes, plus a diamonds total.
 */
package com.raltedex.live.model;

public class App_end_videoActModel extends BaseActModel {
    private int fans_count;
    private int watch_number;
    private int vote_number;
    /**
     * The diamonds total is a long, unlike the int counts above it.
     */
    private long total_diamonds;

    public int getFans_count() {
        return fans_count;
    }

    public int getWatch_number() {
        return watch_number;
    }

    public int getVote_number() {
        return vote_number;
    }

    public long getTotal_diamonds() {
        return total_diamonds;
    }
}
