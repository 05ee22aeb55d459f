/* Stand-in for the Tencent IM SDK (not served): the members called, over stubs/server/ChatRelay. */
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The stand-in's link to the relay: form posts (ctl=im, act, login_user_id, ...) to the server
 * address, one at a time in call order, answers on the main thread. Error codes are the SDK's:
 * 6014 not logged in, 6017 bad parameter, 9520 network failure; the relay's own codes pass through.
 */
final class V2TIMRelay {
    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_NETWORK = 9520;

    interface Reply {
        void ok(JsonObject reply);

        void error(int code, String desc);
    }

    static volatile String serverUrl;
    static volatile String loginUser;
    private static final ExecutorService SERIAL = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "im-relay");
        t.setDaemon(true);
        return t;
    });

    private V2TIMRelay() {
    }

    static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    /** Posts act as the logged-in user, in call order; reply (may be null) is called on the main thread. */
    static void call(String act, Reply reply, String... keyValues) {
        String user = loginUser;
        if (user == null) {
            fail(reply, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        callAs(user, act, reply, keyValues);
    }

    static void callAs(String user, String act, Reply reply, String... keyValues) {
        SERIAL.execute(() -> {
            JsonObject r = post(act, user, keyValues);
            if (reply == null) return;
            main().post(() -> {
                if (r.has("status") && r.get("status").getAsInt() == 1) {
                    reply.ok(r);
                } else {
                    reply.error(r.has("code") ? r.get("code").getAsInt() : ERR_NETWORK,
                            r.has("error") ? r.get("error").getAsString() : "");
                }
            });
        });
    }

    static void fail(Reply reply, int code, String desc) {
        if (reply != null) main().post(() -> reply.error(code, desc));
    }

    /** One blocking request; a failure becomes a reply with code 9520. */
    static JsonObject post(String act, String user, String... keyValues) {
        try {
            StringBuilder form = new StringBuilder("ctl=im&act=").append(act)
                    .append("&login_user_id=").append(enc(user));
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                form.append('&').append(keyValues[i]).append('=').append(enc(keyValues[i + 1]));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(serverUrl).openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(10000);
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                in.transferTo(body);
            }
            return JsonParser.parseString(body.toString(StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            JsonObject r = new JsonObject();
            r.addProperty("status", 0);
            r.addProperty("code", ERR_NETWORK);
            r.addProperty("error", String.valueOf(e));
            return r;
        }
    }

    private static String enc(String s) throws java.io.UnsupportedEncodingException {
        return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    }
}
