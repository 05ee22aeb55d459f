/*
 * Room entry reply: the anchor's id, the chat group id, play and push stream addresses, share
 * data, a live flag, an admin flag, link-up state and PK state. The nested Podcast and LianmaiUrl
 * classes mirror nested objects in the reply. The int fields are flags or states whose meanings
 * the server sets.
 */
package com.raltedex.live.model;

public class App_get_videoActModel extends BaseActModel {
    private String user_id;
    private String group_id;
    private String play_url;
    private String push_rtmp;
    /**
     * The room's share title, text and link, read through RoomShareModel.
     */
    private RoomShareModel share;
    private String private_share;
    private int live_in;
    private Podcast podcast;
    private int has_lianmai;
    /**
     * Link-up play address, held inside a nested object rather than as a plain string.
     */
    private LianmaiUrl has_lianmai_url;
    private int pk_status;
    private String pk_id;

    public String getUser_id() {
        return user_id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getPlay_url() {
        return play_url;
    }

    public String getPush_rtmp() {
        return push_rtmp;
    }

    public RoomShareModel getShare() {
        return share;
    }

    public String getPrivate_share() {
        return private_share;
    }

    public int getLive_in() {
        return live_in;
    }

    public Podcast getPodcast() {
        return podcast;
    }

    public int getHas_lianmai() {
        return has_lianmai;
    }

    public LianmaiUrl getHas_lianmai_url() {
        return has_lianmai_url;
    }

    public int getPk_status() {
        return pk_status;
    }

    public String getPk_id() {
        return pk_id;
    }

    public static class Podcast {
        private int has_admin;

        public int getHas_admin() {
            return has_admin;
        }
    }

    public static class LianmaiUrl {
        /**
         * The "" default stays when the reply does not fill this field, so the getter then gives
         * an empty address instead of null.
         */
        private String lmplay_rtmp = "";

        public String getLmplay_rtmp() {
            return lmplay_rtmp;
        }
    }
}
