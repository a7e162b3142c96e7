/*
 * Sends requests through ApiClient to a local SdkServer and inspects the parameters the server
 * recorded for each path. Each request reports through one shared callback that stores its
 * ResultInfo in a field; awaitResult waits for that field, and it is reset to null before each
 * further request so an earlier result is not taken for the next.
 */
package com.evlenor.common.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.evlenor.common.api.config.Constants;
import com.evlenor.common.model.CQOrder;
import com.evlenor.common.model.User;
import com.evlenor.host.SdkServer;
import com.evlenor.utils.httpdns.HttpsRequest;
import com.evlenor.utils.httpdns.ResultInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/**
 * What the common-layer ApiClient adds to the parameters, as the server receives them.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private SdkServer server;
    private Context context;
    private ResultInfo result;

    private final HttpsRequest.ResultInfoCallBack callBack = new HttpsRequest.ResultInfoCallBack() {
        @Override
        public void onFinish(ResultInfo resultInfo) {
            result = resultInfo;
        }
    };

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start(SdkServer.PORT);
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ResultInfo awaitResult() throws InterruptedException {
        // Waits up to 100 rounds of 50 ms, about five seconds, idling the main looper each round
        // so a callback posted there can run.
        for (int i = 0; i < 100 && result == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Failing here means no result arrived within the wait.
        assertNotNull(result);
        return result;
    }

    @Test
    public void orderCreateSendsTheOrderOverTheBaseParamsOnlyWhenLoggedIn() throws Exception {
        CQOrder order = new CQOrder();
        order.setAmount(600);
        order.setCpOrderId("cp-1");
        order.setProductName("60钻石");
        order.setRoleId("r1");

        // With an empty userId the order is refused: the callback has already run with code -1
        // when orderCreate returns, and nothing reaches /pay/make_order.
        User.getInstance().userId = "";
        ApiClient.getInstance(context).orderCreate(order, null, callBack);
        assertEquals(-1, result.code);
        assertNull(server.last("/pay/make_order"));

        // Reset so awaitResult waits for this request's result, not the refusal's.
        result = null;
        User.getInstance().userId = "10001";
        ApiClient.getInstance(context).orderCreate(order, null, callBack);
        awaitResult();
        JSONObject sent = server.last("/pay/make_order");
        assertEquals("10001", sent.getString("user_id"));
        // The int amount 600 arrives as the string "600".
        assertEquals("600", sent.getString("amount"));
        assertEquals("cp-1", sent.getString("cp_order_id"));
        assertEquals("r1", sent.getString("role_id"));
        // bundle_id, channel and os are not set on the order; ApiClient adds them.
        assertEquals(context.getPackageName(), sent.getString("bundle_id"));
        assertEquals("platform", sent.getString("channel"));
        assertEquals("1", sent.getString("os"));
    }

    @Test
    public void adBaseParamsCarryTheSdkVersion() {
        // Reads the map directly; no request is sent, so nothing is awaited.
        assertEquals(Constants.SDK_Version, ApiClient.getInstance(context).getAdBaseParams(null).get("sdk_version"));
    }

    @Test
    public void realNameApplyAddsTheLoggedInUserUnlessGiven() throws Exception {
        // The map leaves out user_id, so the logged-in user's "10002" must be filled in.
        User.getInstance().userId = "10002";
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("mode", "2");
        ApiClient.getInstance(context).realNameApply(map, callBack);
        awaitResult();
        JSONObject sent = server.last("/?ct=user&ac=real_name");
        assertEquals("10002", sent.getString("user_id"));
        assertEquals("2", sent.getString("mode"));
        assertEquals(context.getPackageName(), sent.getString("bundle_id"));

        result = null;
        map = new HashMap<String, String>();
        map.put("mode", "2");
        // An explicit user_id wins over the logged-in "10002".
        map.put("user_id", "20001");
        ApiClient.getInstance(context).realNameApply(map, callBack);
        awaitResult();
        assertEquals("20001", server.last("/?ct=user&ac=real_name").getString("user_id"));
    }
}
