/*
 * End-to-end test that a rewarded video, loaded once the EnterGame event is posted, pays out
 * through playAD.
 */
package com.evlenor.host;

import static org.junit.Assert.assertEquals;

import com.cocos.sdk.SDKMgr;

import org.junit.Test;

public class AdJobTest extends JobTestBase {

    /** After EnterGame has loaded a rewarded video, playAD gives JS the reward. */
    @Test
    public void adAfterEnterGameRewardsJs() throws Exception {
        AppDriver driver = new AppDriver();
        GameSteps.loggedIn(driver, "adplayer1");
        SDKMgr.postEvent("EnterGame", "", GameSteps.ROLE);
        driver.waitMs(500);
        // Clears the output so far, so that only what playAD sends to JS is compared.
        out.reset();
        SDKMgr.playAD();
        driver.waitMs(500);
        assertEquals("js: sdkmgr.playADSuccess()\n", AccountSteps.lines(out, "js: "));
    }
}
