/*
 * One PK row from LivePKModel: the pk id and, for each of two anchors, a user id, room id,
 * nickname, head image, address and ticket count. The suffix 1 or 2 on each field names its side.
 * Every field is text, tickets and room ids included.
 */
package com.raltedex.live.model;

public class LivePKModelBean {
    private String pk_id;
    private String emcee_user_id1;
    private String emcee_user_id2;
    /**
     * Room ids are text here, like IMModel's room_id, while LiveRoomModel and
     * App_user_homeActModel hold room_id as an int.
     */
    private String emcee_room_id1;
    private String emcee_room_id2;
    private String emcee_user_nick_name1;
    private String emcee_user_nick_name2;
    private String emcee_user_head_image1;
    private String emcee_user_head_image2;
    private String emcee_user_address1;
    private String emcee_user_address2;
    /**
     * Tickets are strings here but longs in App_request_get_pk_infoActModel, so they must be
     * converted before any sum or comparison, and empty or non-numeric text has to be handled.
     */
    private String pk_ticket1;
    private String pk_ticket2;

    public String getPk_id() {
        return pk_id;
    }

    public String getEmcee_user_id1() {
        return emcee_user_id1;
    }

    public String getEmcee_user_id2() {
        return emcee_user_id2;
    }

    public String getEmcee_room_id1() {
        return emcee_room_id1;
    }

    public String getEmcee_room_id2() {
        return emcee_room_id2;
    }

    public String getEmcee_user_nick_name1() {
        return emcee_user_nick_name1;
    }

    public String getEmcee_user_nick_name2() {
        return emcee_user_nick_name2;
    }

    public String getEmcee_user_head_image1() {
        return emcee_user_head_image1;
    }

    public String getEmcee_user_head_image2() {
        return emcee_user_head_image2;
    }

    public String getEmcee_user_address1() {
        return emcee_user_address1;
    }

    public String getEmcee_user_address2() {
        return emcee_user_address2;
    }

    public String getPk_ticket1() {
        return pk_ticket1;
    }

    public String getPk_ticket2() {
        return pk_ticket2;
    }
}
