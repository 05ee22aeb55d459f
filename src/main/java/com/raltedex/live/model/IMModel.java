package com.raltedex.live.model;

/** The custom chat message of the rooms: its JSON is what IMHelper sends and the rooms parse. */
public class IMModel {

    public static class Request {
        /** One of RoomImpl's MSG_* / UPDATE_PK_TICKET. */
        public int type;
        public String text;
        /** The user who sent it (null in some backend pushes). */
        public UserModel sender;
        /** The group id of the room, which is its room id as text. */
        public String room_id;
        public UserBean data;
        /** MSG_HAS_ADMIN: 1 when the user named in text became an admin. */
        public int has_admin;
        /** UPDATE_PK_TICKET: the PK's first anchor and both sides' tickets. */
        public String emcee_user_id1;
        public String pk_ticket1;
        public String pk_ticket2;
    }

    /** The sender's room state, filled from RoomImpl. */
    public static class UserBean {
        public int guard;
        public String pkId;
        public String userIdLM;
        public String playUrl;
        public String playUrlOthter;
    }
}
