package com.evlenor.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cocos.sdk.SDKMgr;
import com.evlenor.channel.SplashActivity;
import com.evlenor.platform.SecretActivity;
import com.evlenor.platform.SecretActivityy;
import com.evlenor.platform.SecretActivityyy;

import org.junit.Test;

public class StartTest extends JobTestBase {

    @Test
    public void firstRunWalksConsentToTheGameAndInitEnds() throws Exception {
        AppDriver driver = new AppDriver();
        assertTrue(driver.launch() instanceof SplashActivity);
        driver.waitMs(2500);
        assertTrue(driver.top() instanceof SecretActivity);
        assertTrue(driver.screen().contains("url=http://127.0.0.1:18480/agreement/details?"));
        assertTrue(driver.tap("gowan_dialog_action"));
        assertTrue(driver.top() instanceof SecretActivityy);
        assertTrue(driver.tap("gowan_dialog_read"));
        assertTrue(driver.top() instanceof SecretActivityyy);
        assertTrue(driver.tap("gowan_dialog_read"));
        assertTrue(driver.top() instanceof GameActivity);
        assertFalse(SDKMgr.getState());
        driver.waitMs(2000);
        assertTrue(SDKMgr.getState());
        assertNotNull(server.last("/?ct=init"));
        assertEquals(1, driver.started(GameActivity.class));
    }
}
