/*
 * End-to-end test of real-name checks requested by the login reply. With loginRealNameCfg set,
 * each newly registered account gets the real-name form before it plays. The first id number leads
 * to the anti-addiction dialog, whose exit returns to LoginActivity with nothing sent to JS. The
 * second id number completes the login for the second user.
 */
package com.evlenor.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cocos.sdk.SDKMgr;
import com.evlenor.platform.LoginActivity;

import org.junit.Test;

public class RealNameAtLoginJobTest extends JobTestBase {

    /**
     * Types a new account with password "secret123" and confirms the registering dialog. This
     * leaves the real-name form open when the login reply asks for it.
     */
    private static void register(AppDriver driver, String account) {
        driver.type("gowan_login_account_username", account);
        driver.type("gowan_login_account_password", "secret123");
        driver.tap("gowan_register_acceptAgreement");
        driver.tap("gowan_login_account_login");
        driver.waitMs(1000);
        driver.tap("gowan_dialog_action");
        driver.waitMs(500);
    }

    /**
     * Fills the name with the same value on every call, so only the id number differs between the
     * two certifications, then submits.
     */
    private static void certify(AppDriver driver, String idNumber) {
        driver.type("gowan_real_name_add_name", "张三");
        driver.type("gowan_real_name_add_id_number", idNumber);
        driver.tap("gowan_real_name_add_commit");
        driver.waitMs(1000);
    }

    /** The login reply asks for real names: a minor gets the anti-addiction dialog, an adult plays. */
    @Test
    public void loginReplyAsksRealNameMinorIsStoppedAdultPlays() throws Exception {
        server.loginRealNameCfg = 1;
        AppDriver driver = new AppDriver();
        driver.reachGame();
        SDKMgr.login();
        driver.waitMs(500);
        driver.tap("gowan_login_phone_account_login");
        register(driver, "player01");
        // Exactly one submit button means the real-name form is open.
        assertEquals(1, driver.find("gowan_real_name_add_commit").size());
        certify(driver, "110101201501011234");
        assertTrue(driver.screen().contains("您目前为未成年人账号，已被纳入防沉迷系统"));
        // Exit on the anti-addiction dialog drops back to LoginActivity without logging in.
        driver.tap("退出");
        assertTrue(driver.top() instanceof LoginActivity);
        assertEquals("", AccountSteps.lines(out, "js: "));

        // The second account is registered from the login form that is still open, and the server
        // makes it user 10002.
        register(driver, "player02");
        certify(driver, "110101199001011234");
        assertEquals("10002", server.last("/user/real_name").getString("user_id"));
        assertTrue(AccountSteps.lines(out, "js: ").matches(AccountSteps.loginLine(10002) + "\n"));
    }
}
