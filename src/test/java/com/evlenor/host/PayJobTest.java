/*
 * End-to-end test of paying. First, a server charge limit refuses an order. Then an order goes to
 * the cashier page and on to the order query page, where both buttons query the status: unpaid
 * gives payFail, paid gives paySuccess. Last, an order check started by hand sees its order
 * unpaid, retries once it has been marked paid, and clears the stored order.
 */
package com.evlenor.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cocos.sdk.SDKMgr;
import com.evlenor.common.model.CQOrder;
import com.evlenor.common.service.pay.order.OrderManagerChannel;
import com.evlenor.common.service.pay.view.CheckPayActivity;
import com.evlenor.platform.GowanH5PActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PayJobTest extends JobTestBase {
    /**
     * Semicolon-separated fields passed to pay. The order request must carry eight of them as
     * cp_order_id, role_id, role_level, role_name, server_id, server_name, product_name and
     * notify_url.
     */
    private static final String EXTRA = "cp001;r100;3;hero;7;S7;gems60;x;2;http://game.example/cb";

    /**
     * A refused charge check makes no order; otherwise the order goes to the cashier, then to the
     * order query page (Back can't skip it; either button queries): unpaid gives payFail, paid paySuccess.
     * An ad order check unpaid at first and paid at its retry 30 s later drops the stored order.
     */
    @Test
    public void payRunsCheckOrderCashierAndQuery() throws Exception {
        AppDriver driver = new AppDriver();
        GameSteps.loggedIn(driver, "payer01");
        // Set after login so that only the pay check is limited; 30 is over the limit of 10, so
        // the refusal toast appears and no order is made.
        server.chargeLimit = 10;
        SDKMgr.pay(30, "gems", EXTRA);
        driver.waitMs(1000);
        assertEquals("单次充值不得超过10元", ShadowToast.getTextOfLatestToast());
        assertTrue(server.orderIds().isEmpty());
        assertTrue(driver.top() instanceof GameActivity);

        SDKMgr.pay(6, "gems", EXTRA);
        driver.waitMs(1000);
        assertTrue(driver.top() instanceof GowanH5PActivity);
        JSONObject order = server.last("/pay/make_order");
        // A price of 6 is sent as "600", the amount times 100.
        assertEquals("600", order.getString("amount"));
        // product_name comes from EXTRA, while extra holds the pay call's second argument, "gems".
        assertEquals("cp001 r100 3 hero 7 S7 gems60 http://game.example/cb gems",
                order.getString("cp_order_id") + " " + order.getString("role_id") + " " + order.getString("role_level")
                        + " " + order.getString("role_name") + " " + order.getString("server_id") + " " + order.getString("server_name")
                        + " " + order.getString("product_name") + " " + order.getString("notify_url") + " " + order.getString("extra"));
        assertTrue(driver.screen().contains("url=http://127.0.0.1:18480/wap/pay?p="));
        driver.back();
        // Back on the cashier leads to the query page, and Back there leaves it on top.
        assertTrue(driver.top() instanceof CheckPayActivity);
        driver.back();
        assertTrue(driver.top() instanceof CheckPayActivity);
        out.reset();
        // This button queries while the order is still unpaid, so JS gets payFail and the status
        // request names the first order.
        driver.tap("qxyx_dialog_action");
        driver.waitMs(1000);
        assertEquals("js: sdkmgr.payFail()\n", AccountSteps.lines(out, "js: "));
        assertEquals(server.orderIds().get(0), server.last("/pay/pay_status").getString("order_id"));

        SDKMgr.pay(6, "gems", EXTRA);
        driver.waitMs(1000);
        driver.back();
        // The second order is marked paid before the other button is tapped, showing that this
        // button queries too.
        server.markPaid(server.orderIds().get(1));
        out.reset();
        driver.tap("qxyx_dialog_cancel");
        driver.waitMs(1000);
        assertEquals("js: sdkmgr.paySuccess()\n", AccountSteps.lines(out, "js: "));
        assertTrue(driver.top() instanceof GameActivity);

        CQOrder first = new CQOrder();
        first.setOrderId(server.orderIds().get(0));
        // Checks the first order, still unpaid, outside any pay flow.
        new OrderManagerChannel().checkOrder(driver.top(), "gowan", first, null);
        driver.speed = 10;
        driver.waitMs(31000);
        // Marked paid only after the first wait, so the check finds it unpaid once and paid on its
        // retry.
        server.markPaid(first.getOrderId());
        driver.waitMs(31000);
        // Once the paid order is seen, the entry under "gowan" in the "advert" preferences is an
        // empty string.
        assertEquals("", driver.app.getSharedPreferences("advert", 0).getString("gowan", null));
    }
}
