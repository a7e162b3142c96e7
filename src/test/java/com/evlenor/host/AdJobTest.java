package com.evlenor.host;

import static org.junit.Assert.assertEquals;

import com.cocos.sdk.SDKMgr;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
public class AdJobTest {
    private final PrintStream stdout = System.out;
    private SdkServer server;
    private ByteArrayOutputStream out;

    @Before
    public void start() throws Exception {
        server = SdkServer.start(SdkServer.PORT);
        out = GameSteps.copyOut();
    }

    @After
    public void stop() {
        System.setOut(stdout);
        server.stop();
    }

    /** After EnterGame has loaded a rewarded video, playAD gives JS the reward. */
    @Test
    public void adAfterEnterGameRewardsJs() throws Exception {
        AppDriver driver = new AppDriver();
        GameSteps.loggedIn(driver, "adplayer1");
        SDKMgr.postEvent("EnterGame", "", GameSteps.ROLE);
        driver.waitMs(500);
        out.reset();
        SDKMgr.playAD();
        driver.waitMs(500);
        assertEquals("js: sdkmgr.playADSuccess()\n", AccountSteps.lines(out, "js: "));
    }
}
