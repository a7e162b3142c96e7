/*
 * End-to-end test of account-and-password login. An unknown account is registered only after the
 * player confirms the dialog. A later wrong password keeps the login screen open with the server's
 * error toast until the right password is typed. Results are read from the lines the game's JS
 * receives on standard output, from the toasts, and from the last request bodies SdkServer
 * recorded.
 */
package com.evlenor.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cocos.sdk.SDKMgr;
import com.evlenor.platform.LoginActivity;

import org.junit.Test;

public class AccountLoginJobTest extends JobTestBase {

    /** An unknown account is registered behind the confirm dialog; a wrong password gets the server's message. */
    @Test
    public void unknownAccountRegistersAndWrongPasswordShowsServerMessage() throws Exception {
        AppDriver driver = new AppDriver();
        driver.reachGame();
        SDKMgr.login();
        driver.waitMs(500);
        assertTrue(driver.top() instanceof LoginActivity);
        driver.tap("gowan_login_phone_account_login");
        driver.type("gowan_login_account_username", "player01");
        driver.type("gowan_login_account_password", "secret123");
        driver.tap("gowan_register_acceptAgreement");
        driver.tap("gowan_login_account_login");
        driver.waitMs(1000);
        assertTrue(driver.screen().contains("gowan_login_account_username TextView \"player01\""));
        // Until the dialog is confirmed, nothing has been sent to the game's JS.
        assertEquals("", AccountSteps.lines(out, "js: "));
        driver.tap("gowan_dialog_action");
        driver.waitMs(500);
        assertEquals("player01", server.last("/user/register").getString("account"));
        // Exactly one login line, for user 10001, has reached JS.
        assertTrue(AccountSteps.lines(out, "js: ").matches(AccountSteps.loginLine(10001) + "\n"));
        assertNotNull(driver.ball());

        // the game logs out; the saved account logs in again by hand, first with a wrong password
        SDKMgr.logoutSDK();
        SDKMgr.login();
        driver.waitMs(500);
        driver.tap("gowan_login_account_phone_login");
        driver.tap("gowan_login_phone_account_login");
        driver.type("gowan_login_account_username", "player01");
        driver.type("gowan_login_account_password", "wrong999");
        driver.tap("gowan_register_acceptAgreement");
        driver.tap("gowan_login_account_login");
        driver.waitMs(1000);
        // Only the server's wrong-password message is toasted, and LoginActivity stays on top.
        assertEquals("toast: 密码错误\n", AccountSteps.lines(out, "toast: "));
        assertTrue(driver.top() instanceof LoginActivity);
        driver.type("gowan_login_account_password", "secret123");
        driver.tap("gowan_login_account_login");
        driver.waitMs(1000);
        // In order, JS must have seen the first login, the logout that logoutSDK caused, and a
        // second login for the same user.
        assertTrue(AccountSteps.lines(out, "js: ").matches(AccountSteps.loginLine(10001) + "\njs: sdkmgr\\.logoutGame\\(\\)\n"
                + AccountSteps.loginLine(10001) + "\n"));
        // The retried login must be sent with mode 1.
        assertEquals(1, server.last("/user/login").getInt("mode"));
    }
}
