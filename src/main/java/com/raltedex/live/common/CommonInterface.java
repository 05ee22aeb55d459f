/*
 * Builds each form on the caller's thread, sends it on a pooled background thread and posts the
 * resulting SDResponse back through the main handler. The static request methods are thin wrappers
 * that pick ctl and act and list their arguments as name, value pairs for post. Failures at any
 * step, including non-200 replies, reach the callback as an SDResponse that carries the exception.
 */
package com.raltedex.live.common;

import android.util.Base64;

import com.raltedex.hybrid.app.App;
import com.raltedex.hybrid.http.AppRequestCallback;
import com.raltedex.library.adapter.http.model.SDResponse;
import com.raltedex.library.common.SDHandlerManager;
import com.raltedex.live.R;
import com.raltedex.live.dao.UserModelDao;
import com.raltedex.live.model.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Every request to the app's backend: posts ctl, act, login_user_id and the arguments as a form
 * to the server address of the app's settings (R.string.server_url), then hands the reply to the
 * callback on the main thread. A null callback is allowed.
 */
public class CommonInterface {
    /**
     * A cached pool makes a thread for each concurrent request and reuses idle ones; daemon
     * threads don't keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "CommonInterface");
        t.setDaemon(true);
        return t;
    });

    /** Posts ctl/act with name, value pairs (null values are left out). */
    public static void post(String ctl, String act, final AppRequestCallback<?> cb, Object... keyValues) {
        final StringBuilder form = new StringBuilder();
        // Within post, ctl, act and login_user_id always lead the form, before the caller's pairs.
        append(form, "ctl", ctl);
        append(form, "act", act);
        append(form, "login_user_id", UserModelDao.getUserId());
        // Walks the arguments in pairs: a trailing key without a value is dropped, and values go
        // through String.valueOf. Example: post("user", "follow", cb, "to_user_id", "42",
        // "room_id", 7) yields ctl=user&act=follow&login_user_id=(signed-in
        // id)&to_user_id=42&room_id=7.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) append(form, String.valueOf(keyValues[i]), String.valueOf(keyValues[i + 1]));
        }
        final String url = App.getApplication().getString(R.string.server_url);
        EXECUTOR.execute(() -> {
            SDResponse resp;
            try {
                resp = new SDResponse(send(url, form.toString()), null);
            } catch (Exception e) {
                resp = new SDResponse(null, e);
            }
            if (cb != null) {
                final SDResponse r = resp;
                // Hops to the main thread so callbacks can touch views; with no callback the reply
                // is dropped.
                SDHandlerManager.getMainHandler().post(() -> cb.notifyResponse(r));
            }
        });
    }

    private static void append(StringBuilder form, String key, String value) {
        try {
            // Both key and value are percent-encoded as UTF-8, so a value such as "a b&c" becomes
            // a+b%26c.
            if (form.length() > 0) form.append('&');
            form.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this path is not expected to
            // run.
            throw new IllegalStateException(e);
        }
    }

    private static String send(String url, String form) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Waits up to 5 s to connect and up to 15 s for each read.
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(15000);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        // Only status 200 counts as success; any other code fails the request with that code in
        // the message.
        if (conn.getResponseCode() != 200) throw new java.io.IOException("HTTP " + conn.getResponseCode());
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Copies 8 KB at a time until read reports the end of the stream (-1), then decodes
            // the whole body as UTF-8.
            for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
            return bytes.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    // ---- sign-in and start-up

    public static void requestLogin(String userId, AppRequestCallback<App_loginActModel> cb) {
        // The form also carries login_user_id, filled with whatever id is stored when the call is
        // made.
        post("user", "login", cb, "user_id", userId);
    }

    public static void requestInit(AppRequestCallback<InitActModel> cb) {
        // Replies with the InitActModel type that AppRuntimeWorker keeps for the live categories
        // and open_sts.
        post("app", "init", cb);
    }

    public static void requestTagList(AppRequestCallback<HomeTabTitleModel2> cb) {
        post("app", "tags", cb);
    }

    // ---- rooms

    public static void requestAddVideo(String image, String title, int cateId, String city, String province, String shareType,
                                       int locationSwitch, int isPrivate, int tagId, AppRequestCallback<Video_add_videoActModel> cb) {
        // Ints such as cateId and tagId are sent as decimal text; a null city, province or
        // shareType is left out of the form rather than sent empty.
        post("video", "add_video", cb, "live_image", image, "title", title, "cate_id", cateId, "city", city,
                "province", province, "share_type", shareType, "location_switch", locationSwitch,
                "is_private", isPrivate, "tag_id", tagId);
    }

    public static void requestUpdateLiveState(int roomId, String groupId, int liveIn, AppRequestCallback<BaseActModel> cb) {
        // Names the room by both room_id and group_id.
        post("video", "live_state", cb, "room_id", roomId, "group_id", groupId, "live_in", liveIn);
    }

    public static void requestRoomInfo(int roomId, int isVod, String privateKey, AppRequestCallback<App_get_videoActModel> cb) {
        // A null privateKey leaves private_key out, so callers without a key can pass null.
        post("video", "get_video", cb, "room_id", roomId, "is_vod", isVod, "private_key", privateKey);
    }

    public static void requestEndVideo(int roomId, AppRequestCallback<App_end_videoActModel> cb) {
        post("video", "end_video", cb, "room_id", roomId);
    }

    public static void requestNewVideo(int page, int classifiedId, AppRequestCallback<Index_new_videoActModel> cb) {
        // The page travels as p, as in every paged request in this class.
        post("index", "new_video", cb, "p", page, "classified_id", classifiedId);
    }

    public static void requestViewerList(String groupId, int page, int roomId, AppRequestCallback<App_viewerActModel> cb) {
        post("video", "viewer", cb, "group_id", groupId, "p", page, "room_id", roomId);
    }

    // ---- users

    public static void requestUser_home(String userId, AppRequestCallback<App_user_homeActModel> cb) {
        post("user", "user_home", cb, "to_user_id", userId);
    }

    public static void requestFollow(String userId, int roomId, AppRequestCallback<App_followActModel> cb) {
        // The other user is sent as to_user_id; the acting user is identified only by
        // login_user_id.
        post("user", "follow", cb, "to_user_id", userId, "room_id", roomId);
    }

    /** The user card: user, has_focus, is_admin, is_forbid, can_manage. */
    public static void requestUserInfo(String userId, int roomId, AppRequestCallback<App_userInfoActModel> cb) {
        post("user", "user_info", cb, "to_user_id", userId, "room_id", roomId);
    }

    public static void requestUser_admin(int roomId, AppRequestCallback<App_viewerActModel> cb) {
        post("user", "user_admin", cb, "room_id", roomId);
    }

    /** Toggles the user's admin mark in the room; replies with the fresh card. */
    public static void requestSetAdmin(int roomId, String userId, AppRequestCallback<App_userInfoActModel> cb) {
        post("user", "set_admin", cb, "room_id", roomId, "to_user_id", userId);
    }

    /** Toggles the user's chat ban in the room; replies with the fresh card. */
    public static void requestForbidSendMsg(int roomId, String userId, AppRequestCallback<App_userInfoActModel> cb) {
        post("user", "forbid_send_msg", cb, "room_id", roomId, "to_user_id", userId);
    }

    /** The contribution ranking of the anchor's room: users with contribution, highest first. */
    public static void requestContList(int roomId, String userId, AppRequestCallback<App_viewerActModel> cb) {
        post("video", "cont", cb, "room_id", roomId, "to_user_id", userId);
    }

    /** Sends the file base64-encoded; replies with server_path and server_full_path. */
    public static void requestUploadImage(File file, AppRequestCallback<App_uploadImageActModel> cb) {
        // The file is read and encoded on the calling thread before anything is queued; base64
        // text is about 4/3 of the file, so a 300 KB image sends roughly 400 KB, more once + and /
        // are form-encoded.
        String data;
        try {
            data = Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP);
        } catch (Exception e) {
            // A read failure reaches the callback the same way a network failure does, and no
            // request is sent.
            if (cb != null) {
                SDHandlerManager.getMainHandler().post(() -> cb.notifyResponse(new SDResponse(null, e)));
            }
            return;
        }
        post("avatar", "upload", cb, "file_name", file.getName(), "file", data);
    }

    // ---- gifts, wishes, guards, red envelopes

    public static void requestGiftList(AppRequestCallback<App_giftListActModel> cb) {
        post("gift", "list", cb);
    }

    /** Charges the signed-in user; refused with the server's error when the diamonds don't reach. */
    public static void requestSendGift(int roomId, int giftId, int count, String toUserId, AppRequestCallback<App_sendGiftActModel> cb) {
        // A null toUserId leaves to_user_id out of the form.
        post("gift", "send", cb, "room_id", roomId, "prop_id", giftId, "num", count, "to_user_id", toUserId);
    }

    public static void requestWishList(String anchorId, String roomId, AppRequestCallback<WishListModel> cb) {
        // Unlike most calls here, roomId is a String; a null anchorId or roomId drops that field.
        post("wish", "list", cb, "to_user_id", anchorId, "room_id", roomId);
    }

    /** giftIdsAndCounts: "giftId:count,giftId:count". */
    public static void requestAddWish(int roomId, String giftIdsAndCounts, AppRequestCallback<BaseActModel> cb) {
        // Example: "12:3,15:1" goes out as wish=12%3A3%2C15%3A1 after form encoding.
        post("wish", "add", cb, "room_id", roomId, "wish", giftIdsAndCounts);
    }

    public static void requestcloseWish(int roomId, AppRequestCallback<BaseActModel> cb) {
        post("wish", "close", cb, "room_id", roomId);
    }

    /** The signed-in user's guard class for the anchor, the anchor's guards and the guard types. */
    public static void requestguardian(String anchorId, AppRequestCallback<App_guardModel> cb) {
        post("guard", "info", cb, "to_user_id", anchorId);
    }

    public static void requestGuardBuy(String anchorId, int roomId, int guardType, AppRequestCallback<App_guardModel> cb) {
        // Replies with the same model type as requestguardian.
        post("guard", "buy", cb, "to_user_id", anchorId, "room_id", roomId, "guard_type", guardType);
    }

    public static void requestOpenRedEnvelope(int roomId, int envelopeId, AppRequestCallback<App_red_envelopeActModel> cb) {
        post("red_envelope", "open", cb, "room_id", roomId, "red_id", envelopeId);
    }

    // ---- link-mic

    public static void requestCheckLianmai(int roomId, AppRequestCallback<App_check_lianmaiActModel> cb) {
        // Leaves out to_user_id; the overload below adds it to check one particular user.
        post("lianmai", "check", cb, "room_id", roomId);
    }

    public static void requestCheckLianmai(int roomId, String userId, AppRequestCallback<App_check_lianmaiActModel> cb) {
        post("lianmai", "check", cb, "room_id", roomId, "to_user_id", userId);
    }

    public static void requestStartLianmai(int roomId, String userId, AppRequestCallback<App_start_lianmaiActModel> cb) {
        // Start and stop take the same room and user pair, so the linked user's id
        // (RoomImpl.userIDLM holds one) is needed again to stop.
        post("lianmai", "start", cb, "room_id", roomId, "to_user_id", userId);
    }

    public static void requestStopLianmai(int roomId, String userId, AppRequestCallback<BaseActModel> cb) {
        post("lianmai", "stop", cb, "room_id", roomId, "to_user_id", userId);
    }

    // ---- PK

    /** Live anchors who are not in a PK (not the signed-in user). */
    public static void requestLivePkUsers(AppRequestCallback<App_viewerActModel> cb) {
        // Sends only ctl, act and login_user_id.
        post("pk", "users", cb);
    }

    /** Invites the other anchor: replies with pk_id. */
    public static void requestCreatePk(String otherUserId, AppRequestCallback<App_request_start_pkActModel> cb) {
        post("pk", "create", cb, "to_user_id", otherUserId);
    }

    /** The invited anchor accepts: the PK clock starts. */
    public static void requestStartPK(String otherUserId, String pkId, AppRequestCallback<App_request_start_pkActModel> cb) {
        // pkId is the pk_id from requestCreatePk's reply.
        post("pk", "start", cb, "to_user_id", otherUserId, "pk_id", pkId);
    }

    public static void requestGetPKInfo(String pkId, AppRequestCallback<App_request_get_pk_infoActModel> cb) {
        // Looks the PK up by pk_id alone, with no room or user id beyond login_user_id.
        post("pk", "info", cb, "pk_id", pkId);
    }

    public static void requestpunishmentData(String anchorId, AppRequestCallback<BaseActModel> cb) {
        post("pk", "punishment", cb, "to_user_id", anchorId);
    }

    /** Ends the signed-in anchor's PK (pushes MSG_END_PK to both rooms); no PK is fine. */
    public static void requestEndLivePk(AppRequestCallback<BaseActModel> cb) {
        // Takes no PK arguments: the only user id sent is login_user_id.
        post("pk", "end", cb);
    }

    public static void requestPKList(int page, AppRequestCallback<LivePKModel> cb) {
        // Paged through p like the other list requests.
        post("pk", "list", cb, "p", page);
    }
}
