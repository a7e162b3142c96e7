/*
 * Runs the game inside Robolectric against a local SdkServer started before and stopped after each
 * test, calls SDKMgr.logoutSDK, and checks both the JavaScript call printed to standard output and
 * the platform manager's change-user flag.
 */
package com.cocos.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evlenor.host.AppDriver;
import com.evlenor.host.GameActivity;
import com.evlenor.host.SdkServer;
import com.evlenor.platform.SdkCenterManger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * A JS call through SDKMgr -> ChaoqiSDK -> CQSDK -> SDKManager reaches the channel.
 */
@RunWith(RobolectricTestRunner.class)
public class SDKMgrChainTest {
    private SdkServer server;

    @Before
    public void startServer() throws Exception {
        server = SdkServer.start(SdkServer.PORT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void logoutSDKReachesThePlatformAndTellsJs() throws Exception {
        AppDriver driver = new AppDriver();
        // the game activity loads and inits SDKMgr on the application
        assertTrue(driver.reachGame() instanceof GameActivity);
        assertTrue(SDKMgr.getState());
        // The flag starts false, so its later change comes from the logout.
        assertFalse(SdkCenterManger.getInstance().isChangeUser);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream old = System.out;
        // Standard output is captured to read the JS call; the finally block restores it even when
        // the call throws.
        System.setOut(new PrintStream(out, true));
        try {
            SDKMgr.logoutSDK();
            // Lets work posted by the logout run before the output is read.
            driver.idle();
        } finally {
            System.setOut(old);
        }
        assertEquals("js: sdkmgr.logoutGame()\n", out.toString());
        assertTrue(SdkCenterManger.getInstance().isChangeUser);
    }
}
