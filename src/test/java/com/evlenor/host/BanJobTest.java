/*
 * End-to-end test of a banning init notice. SdkServer is set to send one, and the game must show
 * its text and leave getState false. A later login must show the notice again instead of opening
 * LoginActivity.
 */
package com.evlenor.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cocos.sdk.SDKMgr;
import com.evlenor.platform.LoginActivity;

import org.junit.Test;

public class BanJobTest extends JobTestBase {

    /** A ban notice (isban) shows its message, init stops, and login shows the ban again instead of the login screen. */
    @Test
    public void banShowsItsMessageAndBlocksLogin() throws Exception {
        server.noticeTitle = "封禁通知";
        server.noticeContent = "该设备已被封禁";
        server.noticeBan = true;
        AppDriver driver = new AppDriver();
        driver.reachGame();
        // The content appears after two tabs, so the match includes them.
        assertTrue(driver.screen().contains("\"\t\t该设备已被封禁\""));
        assertFalse(SDKMgr.getState());
        driver.tap("rl_confrim");
        assertFalse(driver.screen().contains("该设备已被封禁"));

        SDKMgr.login();
        driver.waitMs(1000);
        // Zero launches of LoginActivity means the login screen never opened.
        assertEquals(0, driver.started(LoginActivity.class));
        assertTrue(driver.screen().contains("\"\t\t该设备已被封禁\""));
    }
}
