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

/** Issue 4: the stub server's rules the jobs rest on, through the app's own CommonInterface. */
@RunWith(RobolectricTestRunner.class)
public class ServerRulesTest extends TestSupport {
    private final AtomicReference<Object> got = new AtomicReference<>();

    /** Waits for the callback and hands back what it got: the model, or the SDResponse of onError. */
    @SuppressWarnings("unchecked")
    private <T> T result() {
        waitFor(() -> got.get() != null);
        return (T) got.getAndSet(null);
    }

    private static int liveRoom(String anchor, int cate, int isPrivate) {
        int id = json(as(anchor, "video", "add_video", "title", "房间", "cate_id", "" + cate, "is_private", "" + isPrivate)).get("room_id").getAsInt();
        as(anchor, "video", "live_state", "room_id", "" + id, "live_in", "1");
        return id;
    }

    private boolean listed(int cate, int roomId) {
        CommonInterface.requestNewVideo(1, cate, new AppRequestCallback<Index_new_videoActModel>() {
            @Override
            protected void onSuccess(SDResponse resp) {
                got.set(actModel);
            }
        });
        for (LiveRoomModel room : this.<Index_new_videoActModel>result().getList()) if (room.getRoom_id() == roomId) return true;
        return false;
    }

    @Test
    public void createdRoomIsListedInItsCategoryOnlyAndAPrivateRoomWantsItsKey() {
        server();
        signIn("100007");
        CommonInterface.requestAddVideo("/upload/c.png", "猫咪时间", 4, "", "", "qq", 1, 0, 2, new AppRequestCallback<Video_add_videoActModel>() {
            @Override
            protected void onSuccess(SDResponse resp) {
                got.set(actModel);
            }
        });
        int roomId = this.<Video_add_videoActModel>result().getRoom_id();
        CommonInterface.requestUpdateLiveState(roomId, null, 1, new AppRequestCallback<BaseActModel>() {
            @Override
            protected void onSuccess(SDResponse resp) {
                got.set(actModel);
            }
        });
        assertTrue(this.<BaseActModel>result().isOk());
        assertTrue(listed(4, roomId));
        assertFalse(listed(5, roomId));
        CommonInterface.requestRoomInfo(roomId, 0, null, new AppRequestCallback<App_get_videoActModel>() {
            @Override
            protected void onSuccess(SDResponse resp) {
                got.set(actModel);
            }
        });
        App_get_videoActModel info = result();
        assertEquals("猫咪时间", info.getTitle());
        assertEquals("qq", info.getShare_type());
        assertEquals(String.valueOf(roomId), info.getGroup_id());

        int secret = liveRoom("100008", 4, 1);
        String key = json(as("100008", "video", "get_video", "room_id", "" + secret)).get("private_share").getAsString();
        CommonInterface.requestRoomInfo(secret, 0, null, new AppRequestCallback<App_get_videoActModel>() {
            @Override
            protected void onSuccess(SDResponse resp) {
                got.set(actModel);
            }
        });
        assertFalse(this.<App_get_videoActModel>result().isOk());
        CommonInterface.requestRoomInfo(secret, 0, key, new AppRequestCallback<App_get_videoActModel>() {
            @Override
            protected void onSuccess(SDResponse resp) {
                got.set(actModel);
            }
        });
        assertEquals(1, this.<App_get_videoActModel>result().getLive_in());
    }

    @Test
    public void aSecondFollowUnfollows() {
        server();
        signIn("100004");
        CommonInterface.requestFollow("100009", 0, new AppRequestCallback<App_followActModel>() {
            @Override
            protected void onSuccess(SDResponse resp) {
                got.set(actModel);
            }
        });
        int first = this.<App_followActModel>result().getHas_focus();
        CommonInterface.requestFollow("100009", 0, new AppRequestCallback<App_followActModel>() {
            @Override
            protected void onSuccess(SDResponse resp) {
                got.set(actModel);
            }
        });
        assertEquals(1 - first, this.<App_followActModel>result().getHas_focus());
        CommonInterface.requestUser_home("100009", new AppRequestCallback<App_user_homeActModel>() {
            @Override
            protected void onSuccess(SDResponse resp) {
                got.set(actModel);
            }
        });
        assertEquals(1 - first, this.<App_user_homeActModel>result().getHas_focus());
    }

    @Test
    public void aGiftTheSenderCannotPayIsRefusedAndTheFreeOnePasses() {
        server();
        int roomId = liveRoom("100009", 3, 0);
        long before = json(as("100004", "user", "user_home", "to_user_id", "100009")).getAsJsonObject("user").get("ticket").getAsLong();
        signIn("100004");
        CommonInterface.requestSendGift(roomId, 2, 1, "100009", new AppRequestCallback<App_sendGiftActModel>() {
            @Override
            protected void onSuccess(SDResponse resp) {
                got.set(actModel);
            }
        });
        App_sendGiftActModel refused = result();
        assertFalse(refused.isOk());
        assertEquals("钻石不足，请先充值", refused.getError());
        CommonInterface.requestSendGift(roomId, 1, 1, "100009", new AppRequestCallback<App_sendGiftActModel>() {
            @Override
            protected void onSuccess(SDResponse resp) {
                got.set(actModel);
            }
        });
        App_sendGiftActModel sent = result();
        assertTrue(sent.isOk());
        assertEquals(before + 1, sent.getTicket());
    }

    @Test
    public void aPksTimeFallsAsTimePasses() throws InterruptedException {
        server();
        liveRoom("100008", 3, 0);
        liveRoom("100010", 3, 0);
        String pkId = json(as("100008", "pk", "create", "to_user_id", "100010")).get("pk_id").getAsString();
        assertEquals(1, json(as("100010", "pk", "start", "pk_id", pkId, "to_user_id", "100008")).get("status").getAsInt());
        signIn("100008");
        CommonInterface.requestGetPKInfo(pkId, new AppRequestCallback<App_request_get_pk_infoActModel>() {
            @Override
            protected void onSuccess(SDResponse resp) {
                got.set(actModel);
            }
        });
        App_request_get_pk_infoActModel first = result();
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
        as("100008", "pk", "end");
        for (String anchor : new String[]{"100008", "100010"}) as(anchor, "video", "add_video", "title", "-");
    }

    @Test
    public void aDeadServerGivesOnError() {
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
            server();
        }
    }
}
