/*
 * PK reply that describes two anchors side by side. Each per-side field comes in a pair whose
 * suffix 1 or 2 names the side, so emcee_user_id1, pk_ticket1, group_id1, nick_name1, head_image1
 * and play_url1 all describe one anchor. It also carries the pk id, a pk_time int and the winner's
 * user id.
 */
package com.raltedex.live.model;

public class App_request_get_pk_infoActModel extends BaseActModel {
    private String pk_id;
    private String emcee_user_id1;
    private String emcee_user_id2;
    /**
     * Tickets are longs here, while LivePKModelBean and IMModel carry PK tickets as strings.
     */
    private long pk_ticket1;
    private long pk_ticket2;
    private String group_id1;
    private String group_id2;
    private String nick_name1;
    private String nick_name2;
    private String head_image1;
    private String head_image2;
    private String play_url1;
    private String play_url2;
    private int pk_time;
    /**
     * This is a user id rather than a side number, so it is matched against emcee_user_id1 or
     * emcee_user_id2.
     */
    private String win_user_id;

    public String getPk_id() {
        return pk_id;
    }

    public String getEmcee_user_id1() {
        return emcee_user_id1;
    }

    public String getEmcee_user_id2() {
        return emcee_user_id2;
    }

    public long getPk_ticket1() {
        return pk_ticket1;
    }

    public long getPk_ticket2() {
        return pk_ticket2;
    }

    public String getGroup_id1() {
        return group_id1;
    }

    public String getGroup_id2() {
        return group_id2;
    }

    public String getNick_name1() {
        return nick_name1;
    }

    public String getNick_name2() {
        return nick_name2;
    }

    public String getHead_image1() {
        return head_image1;
    }

    public String getHead_image2() {
        return head_image2;
    }

    public String getPlay_url1() {
        return play_url1;
    }

    public String getPlay_url2() {
        return play_url2;
    }

    public int getPk_time() {
        return pk_time;
    }

    public String getWin_user_id() {
        return win_user_id;
    }
}
