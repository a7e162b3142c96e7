/*
 * Checks both ways an account is left: the game's logoutSDK call and the floating ball's
 * switch-account confirmation. Each must end with sdkmgr.logoutGame() as the last JS line. After
 * the switch the ball is gone, and the next SDKMgr.login() opens the login page again instead of
 * logging in by itself.
 */
package com.evlenor.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cocos.sdk.SDKMgr;
import com.evlenor.platform.LoginActivity;

import org.junit.Test;

public class SwitchAccountJobTest extends JobTestBase {

    /** The game's logout and the ball's switch account both tell JS, and the next login asks again. */
    @Test
    public void logoutAndBallSwitchTellGameAndLoginAsksAgain() throws Exception {
        AppDriver driver = new AppDriver();
        GameSteps.loggedIn(driver, "player01");
        SDKMgr.logoutSDK();
        // Runs pending work so the logout has reached JS before the output is read.
        driver.idle();
        assertTrue(AccountSteps.lines(out, "js: ").endsWith(")\njs: sdkmgr.logoutGame()\n"));
        SDKMgr.login();
        driver.waitMs(500);
        assertTrue(driver.top() instanceof LoginActivity);
        driver.tap("gowan_register_acceptAgreement");
        driver.tap("gowan_login_account_login");
        driver.waitMs(1000);

        // The ball is tapped twice before its switch-account entry is tapped.
        driver.tapBall();
        driver.tapBall();
        driver.tap("gowan_float_switch_parent");
        assertTrue(driver.screen().contains("\"请确认是否退出当前角色\\n使用其他账号登录游戏。\""));
        driver.tap("确定");
        assertTrue(AccountSteps.lines(out, "js: ").endsWith(")\njs: sdkmgr.logoutGame()\n"));
        assertNull(driver.ball());
        SDKMgr.login();
        driver.waitMs(500);
        assertTrue(driver.top() instanceof LoginActivity);
        // Three login pages: the one from GameSteps.loggedIn and the two opened here.
        assertEquals(3, driver.started(LoginActivity.class));
        // Exactly two logoutGame lines, one for each way of leaving.
        assertEquals(2, AccountSteps.lines(out, "js: sdkmgr.logoutGame()").split("\n").length);
    }
}
