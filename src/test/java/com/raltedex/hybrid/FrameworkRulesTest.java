/*
 * Drives the main looper by hand under Robolectric to check three rules. A failed or unreadable
 * reply reaches onError and then onFinish, never onSuccess. An RxManager receives only its own
 * tag, from any thread, until it is cleared. CountTimeUtils ticks on the looper clock and stops on
 * cancel. Recorder turns each callback call into a string, so each case compares one list.
 */
package com.raltedex.hybrid;

import com.raltedex.live.TestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.raltedex.hybrid.http.AppRequestCallback;
import com.raltedex.library.adapter.http.model.SDResponse;
import com.raltedex.live.event.RxBus;
import com.raltedex.live.event.RxManager;
import com.raltedex.live.model.BaseActModel;
import com.raltedex.live.view.CountTimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Rules of the framework (request callbacks, the Rx bus, the countdown timer) that the screen tests do not reach. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkRulesTest extends TestSupport {

    /** Records the calls of a callback as "success:status", "error:...", "finish". */
    private static class Recorder extends AppRequestCallback<BaseActModel> {
        final List<String> calls = new ArrayList<>();

        @Override
        protected void onSuccess(SDResponse resp) {
            calls.add("success:" + actModel.getStatus());
        }

        @Override
        protected void onError(SDResponse resp) {
            super.onError(resp);
            // Records the raw result and whether a throwable was attached to the response.
            calls.add("error:" + resp.getResult() + ":" + (resp.getThrowable() != null));
        }

        @Override
        protected void onFinish(SDResponse resp) {
            calls.add("finish");
        }
    }

    @Test
    public void unreadableOrEmptyReplyAndFailedRequestGoToErrorThenFinish() {
        Recorder bad = new Recorder();
        bad.notifyResponse(new SDResponse("<html>502</html>", null));
        // The HTML reply was built with a null throwable, yet the expected true shows that a parse
        // failure attaches one before onError runs.
        assertEquals(List.of("error:<html>502</html>:true", "finish"), bad.calls);

        Recorder empty = new Recorder();
        empty.notifyResponse(new SDResponse("", null));
        // An empty reply is handled like an unreadable one: error with a throwable, then finish.
        assertEquals(List.of("error::true", "finish"), empty.calls);

        Recorder failed = new Recorder();
        failed.notifyResponse(new SDResponse(null, new java.io.IOException("refused")));
        assertEquals(List.of("error:null:true", "finish"), failed.calls);
        // When the request itself failed, no model is set.
        assertNull(failed.actModel);
    }

    @Test
    public void rxManagerGetsItsTagWhileAliveAndNothingAfterClear() throws Exception {
        List<Object> got = new ArrayList<>();
        RxManager manager = new RxManager();
        // Subscribes to FW_TAG only; the FW_OTHER post below must not reach got.
        manager.on("FW_TAG", got::add);
        RxBus.getInstance().post("FW_TAG", "one");
        RxBus.getInstance().post("FW_OTHER", "other");
        // join waits for the post from the other thread; idle then runs anything it queued on the
        // main looper before the check.
        Thread poster = new Thread(() -> RxBus.getInstance().post("FW_TAG", 2));
        poster.start();
        poster.join();
        shadowOf(Looper.getMainLooper()).idle();
        // Both values arrive in posting order, the second as the Integer 2.
        assertEquals(List.of("one", 2), got);

        // After clear, the same tag delivers nothing.
        manager.clear();
        RxBus.getInstance().post("FW_TAG", "after");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("one", 2), got);
    }

    @Test
    public void countTimeTicksEverySecondThenFinishesAndCancelStopsIt() {
        List<String> ticks = new ArrayList<>();
        CountTimeUtils timer = new CountTimeUtils() {
            @Override
            public void onTick(String time) {
                ticks.add(time);
            }

            @Override
            public void onFinish() {
                ticks.add("finish");
            }
        };
        timer.start(62);
        // idle runs only what is due now: start posts the first tick at once, so 62 seconds shows
        // 01:02, and the next tick waits a second.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("01:02"), ticks);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Advancing two seconds of looper time runs exactly two more delayed ticks.
        assertEquals(List.of("01:02", "01:01", "01:00"), ticks);

        ticks.clear();
        // start cancels the tick still pending from the 62-second count, so that count stops
        // feeding the list.
        timer.start(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The zero tick comes before onFinish, and nothing is posted after finish, so the extra
        // seconds add nothing.
        assertEquals(List.of("00:02", "00:01", "00:00", "finish"), ticks);

        ticks.clear();
        timer.start(5);
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel removes the pending second tick, so ten seconds later only 00:05 has been
        // recorded.
        timer.cancel();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(List.of("00:05"), ticks);
    }
}
