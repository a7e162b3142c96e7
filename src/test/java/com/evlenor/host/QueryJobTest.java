/*
 * End-to-end test of the queries the game makes once it runs: the check state, the device id, and
 * the platform name. The device id must be the Android id put into secure settings.
 */
package com.evlenor.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.cocos.sdk.SDKMgr;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class QueryJobTest extends JobTestBase {

    /** The game's queries once it runs: check state, the Android id and the platform name. */
    @Test
    public void queriesAnswerTheGame() throws Exception {
        // Set before AppDriver starts the app, so the SDK reads this value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        AppDriver driver = new AppDriver();
        driver.reachGame();
        assertTrue(SDKMgr.getCheckState());
        assertEquals("9774d56d682e549c", SDKMgr.getDeviceID());
        assertEquals("CHAOQI_QD", SDKMgr.getPlatform());
    }
}
