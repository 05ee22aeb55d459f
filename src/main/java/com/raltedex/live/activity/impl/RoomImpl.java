package com.raltedex.live.activity.impl;

/**
 * Room state shared by the room screens, and the types of the custom chat messages
 * (IMModel.Request.type). The backend's pushes use the same numbers.
 */
public class RoomImpl {
    // chat lines and room notices (1..19)
    public static final int MSG_TEXT = 1;
    public static final int MSG_SEND_GIFT_SUCCESS = 2;
    public static final int MSG_VIEWER_JOIN = 3;
    public static final int MSG_VIEWER_QUIT = 4;
    public static final int MSG_CREATER_EXIT_ROOM = 5;
    public static final int MSG_REFRESH_AUDIENCE_LIST = 6;
    public static final int MSG_LIGHT_UP = 7;
    public static final int MSG_GUANZHU = 8;
    public static final int MSG_SHARE = 9;
    public static final int MSG_IS_FORBID = 10;
    public static final int MSG_HAS_ADMIN = 11;
    public static final int MSG_TYPEINFO = 12;
    // link-mic (20..29)
    public static final int MSG_APPLY_MIKE = 20;
    public static final int MSG_RECEIVE_MIKE = 21;
    public static final int MSG_REFUSE_MIKE = 22;
    public static final int MSG_BREAK_MIKE = 23;
    public static final int MSG_HOST_APPLY_LINKMIC_TO_AUDIENCE = 24;
    public static final int MSG_AUDIENCE_RECEIVE_HOSTMIKE = 25;
    public static final int MSG_AUDIENCE_REFUSE_HOSTMIKE = 26;
    // PK (30..39)
    public static final int MSG_REQEUST_PK = 30;
    public static final int MSG_ACCEPT_PK = 31;
    public static final int MSG_REJECT_PK = 32;
    public static final int MSG_START_PK = 33;
    public static final int MSG_END_PK = 34;
    public static final int UPDATE_PK_TICKET = 35;
    // guards, wishes, red envelopes (40..49)
    public static final int MSG_OPEN_GUARD = 40;
    public static final int MSG_COLSEGUARD = 41;
    public static final int MSG_QUANSHOUHU = 42;
    public static final int MSG_XINYUAN = 43;
    public static final int MSG_HOST_WISH = 44;
    public static final int MSG_HONGBAO = 45;
    // sent by the backend's operators (50..59)
    public static final int MSG_GIFT_ALL = 50;
    public static final int MSG_SYSTEM_CLOSE_LIVE = 51;
    public static final int MSG_BACKGROUND_MONITORING = 52;

    /** The user id of the anchor of the room being shown ("" outside a room). */
    public static String anchorId = "";
    /** The signed-in user's guard level towards the room's anchor (0: none). */
    public static int guardClass;
    /** 1 when the signed-in user is an admin of the room. */
    public static int has_admin;
    /** True once the room has ended: leaving needs no confirmation. */
    public static boolean isClose;
    /** The id of the PK the room's anchor takes part in. */
    public static String pkId = "";
    /** Link-mic: push url of the linked viewer, and the play url of the anchor's side. */
    public static String playUrl = "";
    public static String playUrlOther = "";
    /** Link-mic: the user id of the linked viewer. */
    public static String userIDLM = "";
}
