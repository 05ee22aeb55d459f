/*
 * Checks three rules of the stub server through the app's own CommonInterface calls. A private
 * room gives no usable reply without its key, a PK's pk_time is lower on a second read than on the
 * first, and a stopped server sends the request to onError. Each test calls server() first and
 * sets up rooms or a PK with as(...) calls. It then waits in result() until a callback has put its
 * value into the shared field got. got holds one result at a time, so two calls in one test must
 * each be followed by their own result().
 */
package com.raltedex.live.common;

import com.raltedex.live.TestSupport;
import static com.raltedex.live.TestSupport.as;
import static com.raltedex.live.TestSupport.json;
import static com.raltedex.live.TestSupport.server;
import static com.raltedex.live.TestSupport.signIn;
import static com.raltedex.live.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.raltedex.hybrid.http.AppRequestCallback;
import com.raltedex.library.adapter.http.model.SDResponse;
import com.raltedex.live.model.*;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stub server's rules that the app's calls rest on, through the app's own CommonInterface. */
@RunWith(RobolectricTestRunner.class)
public class ServerRulesTest extends TestSupport {
    /**
     * An AtomicReference, so a value set from a callback is seen by the test thread polling it in
     * result().
     */
    private final AtomicReference<Object> got = new AtomicReference<>();

    /** Waits for the callback and hands back what it got: the model, or the SDResponse of onError. */
    @SuppressWarnings("unchecked")
    private <T> T result() {
        waitFor(() -> got.get() != null);
        // getAndSet(null) clears the slot, so the next result() in the same test waits for a fresh
        // callback instead of returning the previous value.
        return (T) got.getAndSet(null);
    }

    /**
     * Adds a room as anchor, takes room_id from the add_video reply, then sets that room live with
     * live_state live_in 1. The numbers are passed as strings, like every other value in the
     * as(...) pairs.
     */
    private static int liveRoom(String anchor, int cate, int isPrivate) {
        int id = json(as(anchor, "video", "add_video", "title", "房间", "cate_id", "" + cate, "is_private", "" + isPrivate)).get("room_id").getAsInt();
        as(anchor, "video", "live_state", "room_id", "" + id, "live_in", "1");
        return id;
    }

    @Test
    public void aPrivateRoomWantsItsKey() {
        server();
        signIn("100007");
        int privateRoom = liveRoom("100008", 4, 1);
        // The anchor's own get_video reply carries private_share, which the second requestRoomInfo
        // call below passes as the key.
        String key = json(as("100008", "video", "get_video", "room_id", "" + privateRoom)).get("private_share").getAsString();
        CommonInterface.requestRoomInfo(privateRoom, 0, null, new AppRequestCallback<App_get_videoActModel>() {
            @Override
            protected void onSuccess(SDResponse resp) {
                got.set(actModel);
            }
        });
        // With a null key the model's isOk is false. With the key, live_in is 1, which is the
        // value liveRoom set.
        assertFalse(this.<App_get_videoActModel>result().isOk());
        CommonInterface.requestRoomInfo(privateRoom, 0, key, new AppRequestCallback<App_get_videoActModel>() {
            @Override
            protected void onSuccess(SDResponse resp) {
                got.set(actModel);
            }
        });
        assertEquals(1, this.<App_get_videoActModel>result().getLive_in());
    }

    @Test
    public void aPksTimeFallsAsTimePasses() throws InterruptedException {
        server();
        liveRoom("100008", 3, 0);
        liveRoom("100010", 3, 0);
        String pkId = json(as("100008", "pk", "create", "to_user_id", "100010")).get("pk_id").getAsString();
        // 100008 creates the PK against 100010, and 100010 starts it; a status of 1 confirms the
        // start before any pk_time is read.
        assertEquals(1, json(as("100010", "pk", "start", "pk_id", pkId, "to_user_id", "100008")).get("status").getAsInt());
        signIn("100008");
        CommonInterface.requestGetPKInfo(pkId, new AppRequestCallback<App_request_get_pk_infoActModel>() {
            @Override
            protected void onSuccess(SDResponse resp) {
                got.set(actModel);
            }
        });
        App_request_get_pk_infoActModel first = result();
        // The pause leaves time for the server's pk_time to change, so the second read can be
        // compared with the first.
        Thread.sleep(1100);
        CommonInterface.requestGetPKInfo(pkId, new AppRequestCallback<App_request_get_pk_infoActModel>() {
            @Override
            protected void onSuccess(SDResponse resp) {
                got.set(actModel);
            }
        });
        App_request_get_pk_infoActModel later = result();
        assertEquals(1, first.getStatus());
        assertTrue(first.getPk_time() + " then " + later.getPk_time(), later.getPk_time() < first.getPk_time());
        // The PK ends, and each anchor sends add_video again, only after the asserts; if an assert
        // fails, these steps do not run.
        as("100008", "pk", "end");
        for (String anchor : new String[]{"100008", "100010"}) as(anchor, "video", "add_video", "title", "-");
    }

    @Test
    public void aDeadServerGivesOnError() {
        // Stops the server and removes the raltedex.stubserver property, so requestTagList fails.
        // onError then puts the SDResponse in got in place of a model, and result() returns it.
        server().stop();
        System.getProperties().remove("raltedex.stubserver");
        try {
            CommonInterface.requestTagList(new AppRequestCallback<HomeTabTitleModel2>() {
                @Override
                protected void onSuccess(SDResponse resp) {
                    got.set(actModel);
                }

                @Override
                protected void onError(SDResponse resp) {
                    got.set(resp);
                }
            });
            SDResponse resp = result();
            assertNotNull(resp.getThrowable());
        } finally {
            // Calls server() again, as each test does at its start, whether or not the asserts
            // passed.
            server();
        }
    }
}
