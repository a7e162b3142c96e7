/*
 * Sends orders through the OrderCircularImpl singleton while the local server is down, then starts
 * the server and checks which order ids it received. run advances the main looper's clock in 100
 * ms steps and sleeps 50 ms of real time per step, so timed resends fire and network threads get
 * time to finish.
 */
package com.evlenor.common.service.pay.order;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.evlenor.host.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrderCircularImplTest {
    /**
     * Built but not set up, so the activity is created without running its lifecycle.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).get();

    private void send(String orderId) {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("order_id", orderId);
        OrderCircularImpl.getInstance(activity).sendOrderHttps(activity, "gowan", data);
    }

    /** Runs the main looper's clock for ms, giving the requests real time too. */
    private static void run(long ms) throws InterruptedException {
        for (long done = 0; done < ms; done += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /**
     * While the server is down, a null result is dropped and order A uses up its resends; orders
     * B and C then fail one after the other, and each still reaches the server once it is back.
     */
    @Test
    public void eachOrderIsResentWithItsOwnDataAndCount() throws Exception {
        // A null result handed straight to the callback must be dropped without throwing.
        OrderCircularImpl.getInstance(activity).resultInfoCallBack.onFinish(null);
        send("A");
        // 18000 ms here is 180 steps, about nine seconds of real time.
        run(18000);
        send("B");
        run(1000);
        send("C");
        // B and C go out 1000 ms apart, and both fail while no server listens.
        run(2600);
        SdkServer server = SdkServer.start(SdkServer.PORT);
        try {
            run(4500);
            List<String> noticed = new ArrayList<String>();
            for (SdkServer.Call call : server.calls()) {
                noticed.add(call.params.optString("order_id"));
            }
            // The message lists every received order id when B or C is missing.
            assertTrue(noticed.toString(), noticed.contains("B") && noticed.contains("C"));
        } finally {
            server.stop();
        }
    }
}
