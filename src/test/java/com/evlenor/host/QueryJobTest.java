package com.evlenor.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.cocos.sdk.SDKMgr;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QueryJobTest {
    private SdkServer server;

    @Before
    public void start() throws Exception {
        server = SdkServer.start(SdkServer.PORT);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The game's queries once it runs: check state, the Android id and the platform name. */
    @Test
    public void queriesAnswerTheGame() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        AppDriver driver = new AppDriver();
        driver.reachGame();
        assertTrue(SDKMgr.getCheckState());
        assertEquals("9774d56d682e549c", SDKMgr.getDeviceID());
        assertEquals("CHAOQI_QD", SDKMgr.getPlatform());
    }
}
