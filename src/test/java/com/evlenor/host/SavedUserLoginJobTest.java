/*
 * Follows a saved account across two runs of the app. After logging out, the login page comes back
 * filled with the saved name, and a tap logs in as user 10001 with mode 0. After
 * AppDriver.restart, a login shows the auto-login view, which logs in by itself after its delay.
 * The lines the game's JS layer received are checked after each login.
 */
package com.evlenor.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cocos.sdk.SDKMgr;
import com.evlenor.platform.LoginActivity;

import org.junit.Test;

public class SavedUserLoginJobTest extends JobTestBase {

    /**
     * The saved user logs in with its token from the login page; on a later run of the app
     * (see AppDriver.restart) it logs in by itself.
     */
    @Test
    public void savedUserLogsInWithTokenAndAutomaticallyOnLaterRun() throws Exception {
        AppDriver driver = new AppDriver();
        GameSteps.loggedIn(driver, "player01");
        SDKMgr.logoutSDK();
        SDKMgr.login();
        driver.waitMs(500);
        // The saved name is already in the username field, so nothing is typed before logging in.
        assertTrue(driver.screen().contains("gowan_login_account_username TextView \"player01\""));
        // Ticks the agreement box, then taps login.
        driver.tap("gowan_register_acceptAgreement");
        driver.tap("gowan_login_account_login");
        driver.waitMs(1000);
        assertEquals(0, server.last("/user/login").getInt("mode"));
        assertEquals("10001", server.last("/user/login").getString("user_id"));
        // (?s) lets .* span the earlier lines, so this requires the JS output to end with exactly
        // one login line for 10001.
        assertTrue(AccountSteps.lines(out, "js: ").matches("(?s).*\n" + AccountSteps.loginLine(10001) + "\n"));

        driver.restart();
        driver.waitMs(2500);
        assertTrue(driver.top() instanceof GameActivity);
        // Lets start-up work settle before a login is requested.
        driver.waitMs(2000);
        SDKMgr.login();
        driver.waitMs(500);
        assertTrue(driver.screen().contains("gowan_login_auto_username TextView \"player01\""));
        // no tap: the page logs in after 2 s
        driver.waitMs(2000);
        assertTrue(driver.top() instanceof GameActivity);
        assertEquals(0, server.last("/user/login").getInt("mode"));
        // Two login lines for 10001 now end the output, one from each run.
        assertTrue(AccountSteps.lines(out, "js: ").matches("(?s).*\n" + AccountSteps.loginLine(10001) + "\n"
                + AccountSteps.loginLine(10001) + "\n"));
    }
}
