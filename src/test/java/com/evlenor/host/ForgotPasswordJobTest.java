/*
 * End-to-end test of a password reset. A phone account is first created by SMS login and logged
 * out. The forgot-password form then sets a new password with a fresh SMS code. The test checks
 * the reset request, the automatic login that follows with the phone number and the new password,
 * and that JS saw the logout followed by a new login.
 */
package com.evlenor.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cocos.sdk.SDKMgr;

import org.junit.Test;

public class ForgotPasswordJobTest extends JobTestBase {

    /** A player with a phone sets a new password with an SMS code and is logged in with it. */
    @Test
    public void newPasswordBySmsCodeLogsIn() throws Exception {
        AppDriver driver = new AppDriver();
        driver.reachGame();
        SDKMgr.login();
        driver.waitMs(500);
        driver.type("gowan_login_phone_number", "13800000002");
        driver.tap("gowan_register_acceptAgreement");
        driver.tap("gowan_login_phone_get_code");
        driver.waitMs(500);
        // This first code creates the phone account that the reset needs later.
        driver.type("gowan_login_phone_code", server.smsCode("13800000002"));
        driver.tap("gowan_login_phone_game_login");
        driver.waitMs(1000);
        SDKMgr.logoutSDK();

        SDKMgr.login();
        driver.waitMs(500);
        driver.tap("gowan_login_account_phone_login");
        driver.tap("gowan_login_phone_account_login");
        driver.tap("gowan_login_account_forget_password");
        driver.type("gowan_login_phone_number", "13800000002");
        driver.tap("gowan_password_forget_get_code");
        driver.waitMs(500);
        // The reset code request must be sent with pos 7.
        assertEquals(7, server.last("/sms/send").getInt("pos"));
        driver.type("gowan_login_phone_code", server.smsCode("13800000002"));
        driver.type("gowan_et_newpwd", "newpass88");
        driver.tap("gowan_password_update_pwd");
        driver.waitMs(1500);
        assertEquals("newpass88", server.last("/user/forgot_pwd").getString("new_pwd"));
        // After the reset the SDK logs in by itself with mode 1, using the phone number as the
        // account and the new password.
        assertEquals(1, server.last("/user/login").getInt("mode"));
        assertEquals("13800000002", server.last("/user/login").getString("account"));
        assertEquals("newpass88", server.last("/user/login").getString("password"));
        // (?s) lets .* run across the earlier lines, so only the logout followed by the final
        // login for user 10001 at the end is checked.
        assertTrue(AccountSteps.lines(out, "js: ").matches("(?s).*logoutGame\\(\\)\n" + AccountSteps.loginLine(10001) + "\n"));
    }
}
