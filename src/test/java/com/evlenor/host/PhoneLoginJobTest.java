/*
 * End-to-end test of three sign-ins in a row, each after a logout: SMS-code login with a phone
 * number, phone registration, and the quick try that makes up an account. Each step checks the
 * request bodies SdkServer recorded. It also checks that the latest line JS received is a login
 * for the next user id: 10001, 10002 and 10003 in turn.
 */
package com.evlenor.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.cocos.sdk.SDKMgr;

import org.junit.Test;

public class PhoneLoginJobTest extends JobTestBase {

    /** Phone login with the SMS code, phone registration, then the quick try's generated account. */
    @Test
    public void phoneLoginPhoneRegisterAndQuickTryEachLogIn() throws Exception {
        AppDriver driver = new AppDriver();
        driver.reachGame();
        SDKMgr.login();
        driver.waitMs(500);
        driver.type("gowan_login_phone_number", "13800000001");
        driver.tap("gowan_register_acceptAgreement");
        driver.tap("gowan_login_phone_get_code");
        driver.waitMs(500);
        // The login page's code request is sent with pos 1; the registration below uses pos 2.
        assertEquals(1, server.last("/sms/send").getInt("pos"));
        driver.type("gowan_login_phone_code", server.smsCode("13800000001"));
        driver.tap("gowan_login_phone_game_login");
        driver.waitMs(1000);
        // Code login is sent as mode 2.
        assertEquals(2, server.last("/user/login").getInt("mode"));
        assertTrue(AccountSteps.lines(out, "js: ").matches(AccountSteps.loginLine(10001) + "\n"));

        SDKMgr.logoutSDK();
        SDKMgr.login();
        driver.waitMs(500);
        driver.tap("gowan_login_account_phone_login");
        driver.tap("gowan_login_phone_phone_register");
        driver.type("gowan_register_phone_number", "13800000002");
        driver.tap("gowan_register_phone_get_code");
        driver.waitMs(500);
        assertEquals(2, server.last("/sms/send").getInt("pos"));
        driver.type("gowan_register_phone_code", server.smsCode("13800000002"));
        driver.tap("gowan_register_acceptAgreement");
        driver.tap("gowan_register_phone_register");
        driver.waitMs(1000);
        assertEquals("13800000002", server.last("/user/register").getString("account"));
        // (?s) lets .* skip the earlier lines, so only the last line must be the login for the new
        // user.
        assertTrue(AccountSteps.lines(out, "js: ").matches("(?s).*\n" + AccountSteps.loginLine(10002) + "\n"));

        // quick try: the agreement is asked for, then an account is made up and shown
        SDKMgr.logoutSDK();
        SDKMgr.login();
        driver.waitMs(500);
        driver.tap("gowan_login_account_phone_login");
        driver.tap("gowan_quicklogin");
        // The first dialog action accepts the agreement. The made-up account is then read from the
        // username field before the second action confirms registering it.
        driver.tap("gowan_dialog_action");
        String shown = ((TextView) driver.find("gowan_login_account_username").get(0)).getText().toString();
        driver.tap("gowan_dialog_action");
        driver.waitMs(1000);
        assertEquals(shown, server.last("/user/register").getString("account"));
        // The quick-try registration is sent with mode 1, and its account must be the one shown.
        assertEquals(1, server.last("/user/register").getInt("mode"));
        assertTrue(AccountSteps.lines(out, "js: ").matches("(?s).*\n" + AccountSteps.loginLine(10003) + "\n"));
    }
}
