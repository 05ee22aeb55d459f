package com.raltedex.live;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.raltedex.live.dao.UserModelDao;
import com.raltedex.live.model.App_loginActModel;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** Shared test helper: one stub server on 18080 for every test of the JVM. */
public final class TestSupport {
    private static final String KEY = "raltedex.stubserver";
    private static StubServer server;

    private TestSupport() {
    }

    /** The stub server; started once. A Robolectric sandbox with another class loader stops the old one and starts its own. */
    public static synchronized StubServer server() {
        Object current = System.getProperties().get(KEY);
        if (server == null || current != server) {
            if (current != null) {
                try {
                    current.getClass().getMethod("stop").invoke(current);
                } catch (Exception ignored) {
                }
            }
            // another JVM's tests (a second build) may hold the port: wait up to 3 minutes for it
            for (long end = System.currentTimeMillis() + 180_000; ; ) {
                try {
                    server = StubServer.start(18080);
                    break;
                } catch (IllegalStateException e) {
                    if (System.currentTimeMillis() > end) throw e;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ie) {
                        throw e;
                    }
                }
            }
            System.getProperties().put(KEY, server);
        }
        return server;
    }

    /** Signs in as that user, as the launcher does: loads the user from the server and keeps it. */
    public static void signIn(String userId) {
        String json = as(userId, "user", "login", "user_id", userId);
        App_loginActModel model = new Gson().fromJson(json, App_loginActModel.class);
        if (model == null || !model.isOk()) fail("sign-in failed: " + json);
        UserModelDao.insertOrUpdate(model.getUser());
    }

    /** Runs the main looper until cond holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not met in 10 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** One request to the server as another user: keyValues are name, value pairs. */
    public static String as(String userId, String ctl, String act, String... keyValues) {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("ctl", ctl);
        fields.put("act", act);
        for (int i = 0; i + 1 < keyValues.length; i += 2) fields.put(keyValues[i], keyValues[i + 1]);
        return server().call(userId, fields);
    }
}
