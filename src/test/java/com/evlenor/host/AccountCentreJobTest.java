/*
 * End-to-end test of the account centre opened from the float ball. After a new account logs in,
 * AppDriver walks through password change, phone binding and unbinding, real-name verification and
 * customer service. Each step checks both the screen text and the requests SdkServer recorded.
 * Each page returns to the centre through its result dialog's action before the next is opened, so
 * the steps must run in this order. Unbinding relies on the phone bound just before, and its
 * result relies on the password set in the first step.
 */
package com.evlenor.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cocos.sdk.SDKMgr;
import com.evlenor.platform.AccountActivity;

import org.junit.Test;

public class AccountCentreJobTest extends JobTestBase {

    /**
     * From the float ball's menu: change the password, bind and unbind a phone, verify the real
     * name, then the customer-service page; back in the game the ball is shown again.
     */
    @Test
    public void accountCentreChangesPasswordBindsPhoneVerifiesAndShowsService() throws Exception {
        AppDriver driver = new AppDriver();
        GameSteps.loggedIn(driver, "player01");
        driver.tapBall();
        driver.tapBall();
        driver.tap("gowan_float_account_parent");
        assertTrue(driver.top() instanceof AccountActivity);

        driver.tap("修改密码");
        driver.tap("gowan_check_userpwd");
        driver.type("gowan_et_newPassword", "newpass77");
        driver.tap("gowan_user_update_pwd");
        driver.waitMs(1000);
        // The old password sent must be the one GameSteps.loggedIn registered with.
        assertEquals("secret123", server.last("/user/password").getString("old_pwd"));
        assertTrue(driver.screen().contains("tv_title TextView \"修改密码成功\""));
        driver.tap("tv_action");

        driver.tap("绑定手机");
        driver.type("gowan_phone_number", "13900000009");
        driver.tap("gowan_get_code");
        driver.waitMs(500);
        // The code is read back from the server for this number, so it has to be requested before
        // it is typed.
        driver.type("gowan_et_code", server.smsCode("13900000009"));
        driver.tap("gowan_btn_bind");
        driver.waitMs(1000);
        assertTrue(driver.screen().contains("tv_title TextView \"绑定成功\""));
        driver.tap("tv_action");
        // After binding, the centre shows the number masked, keeping its first three and last four
        // digits.
        assertTrue(driver.screen().contains("\"认证手机：139****0009\""));

        driver.tap("解绑手机");
        driver.tap("gowan_get_code_unbind");
        driver.tap("继续解绑");
        driver.waitMs(500);
        // The unbind code request must be sent with pos 4.
        assertEquals(4, server.last("/sms/send").getInt("pos"));
        driver.type("gowan_et_code", server.smsCode("13900000009"));
        driver.tap("gowan_btn_bind");
        driver.waitMs(1000);
        // The unbind result shows the account and the password from the earlier change, so that
        // change must have succeeded.
        assertTrue(driver.screen().contains("当前账号\"player01\"，密码\"newpass77\""));
        driver.tap("tv_action");
        // Once the phone is unbound, no view shows the masked number any more.
        assertTrue(driver.find("认证手机：139****0009").isEmpty());

        driver.tap("实名认证");
        driver.type("gowan_et_real_name", "李四");
        driver.type("gowan_et_card", "110101199001011234");
        driver.tap("gowan_btn_post");
        driver.waitMs(1000);
        // The real-name request must carry the logged-in user's id, 10001.
        assertEquals("10001", server.last("/user/real_name").getString("user_id"));
        assertTrue(driver.screen().contains("\"您已完成实名认证\""));
        driver.tap("gowan_btn_ok");

        driver.tap("客服中心");
        // Customer service opens the server's help document on SdkServer.PORT.
        assertTrue(driver.screen().contains("url=http://127.0.0.1:" + SdkServer.PORT + "/agreement/details?doc_type=help"));

        // back in the game, the ball is there again
        driver.back();
        // Two Back presses leave the service page and then the account centre.
        driver.back();
        assertTrue(driver.top() instanceof GameActivity);
        assertNotNull(driver.ball());
    }
}
