/* Stand-in for the Tencent IM SDK (not served): the members called, over stubs/server/ChatRelay. */
package com.tencent.imsdk.v2;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * Login, groups, and the managers. initSDK takes the server address from the app's string
 * resource server_url. While logged in, a background poll (every 150 ms) fetches the user's new
 * messages from the relay and hands them to the message listeners on the main thread.
 */
public class V2TIMManager {
    static final int ERR_KICKED_OFF = 6208;
    private static final long POLL_MS = 150;
    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMMessageManager MESSAGE_MANAGER = new V2TIMMessageManager();
    private static final V2TIMGroupManager GROUP_MANAGER = new V2TIMGroupManager();
    private static volatile String session;

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMMessageManager getMessageManager() {
        return MESSAGE_MANAGER;
    }

    public static V2TIMGroupManager getGroupManager() {
        return GROUP_MANAGER;
    }

    /**
     * sdkAppID and config are ignored here, unlike the real SDK, which initializes for that
     * application id with that config.
     */
    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config) {
        int id = context.getResources().getIdentifier("server_url", "string", context.getPackageName());
        if (id == 0) return false;
        V2TIMRelay.serverUrl = context.getString(id);
        return true;
    }

    /** A new session: the relay drops the user's earlier queue and groups. */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (V2TIMRelay.serverUrl == null || userID == null || userID.isEmpty()) {
            V2TIMRelay.fail(reply(callback), V2TIMRelay.ERR_INVALID_PARAMETERS, "initSDK first, with a user id");
            return;
        }
        // userSig is never sent or checked here; the real SDK uses it to authenticate the user at
        // login.
        V2TIMRelay.callAs(userID, "login", new V2TIMRelay.Reply() {
            @Override
            public void ok(JsonObject reply) {
                String s = reply.get("session").getAsString();
                V2TIMRelay.loginUser = userID;
                session = s;
                poll(userID, s);
                if (callback != null) callback.onSuccess();
            }

            @Override
            public void error(int code, String desc) {
                if (callback != null) callback.onError(code, desc);
            }
        });
    }

    public void logout(V2TIMCallback callback) {
        String user = V2TIMRelay.loginUser;
        V2TIMRelay.loginUser = null;
        session = null;
        if (user == null) {
            V2TIMRelay.fail(reply(callback), V2TIMRelay.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        V2TIMRelay.callAs(user, "logout", reply(callback));
    }

    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        // message is dropped here; the real SDK sends it as the join request for groups that need
        // approval.
        V2TIMRelay.call("join_group", reply(callback), "group_id", groupID);
    }

    public void quitGroup(String groupID, V2TIMCallback callback) {
        V2TIMRelay.call("quit_group", reply(callback), "group_id", groupID);
    }

    static V2TIMRelay.Reply reply(V2TIMCallback callback) {
        return callback == null ? null : new V2TIMRelay.Reply() {
            @Override
            public void ok(JsonObject reply) {
                callback.onSuccess();
            }

            @Override
            public void error(int code, String desc) {
                callback.onError(code, desc);
            }
        };
    }

    /** Polls while this session lasts; stops when another login (or the relay) ends it. */
    private static void poll(String user, String mySession) {
        Thread t = new Thread(() -> {
            while (mySession.equals(session)) {
                JsonObject r = V2TIMRelay.post("poll", user, "session", mySession);
                if (r.has("status") && r.get("status").getAsInt() == 1) {
                    for (JsonElement e : r.getAsJsonArray("list")) {
                        JsonObject m = e.getAsJsonObject();
                        V2TIMMessage msg = new V2TIMMessage(m.get("elem").getAsInt(), str(m, "text"),
                                str(m, "data") == null ? null : str(m, "data").getBytes(StandardCharsets.UTF_8));
                        V2TIMRelay.main().post(() -> {
                            if (mySession.equals(session)) MESSAGE_MANAGER.deliver(msg);
                        });
                    }
                } else if (r.has("code") && r.get("code").getAsInt() == ERR_KICKED_OFF) {
                    if (mySession.equals(session)) {
                        session = null;
                        V2TIMRelay.loginUser = null;
                    }
                    return;
                }
                try {
                    Thread.sleep(POLL_MS);
                } catch (InterruptedException ex) {
                    return;
                }
            }
        }, "im-poll-" + user);
        t.setDaemon(true);
        t.start();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}
