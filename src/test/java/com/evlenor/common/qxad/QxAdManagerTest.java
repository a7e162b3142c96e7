/*
 * Calls QxAdManager.initAd with the Robolectric application as both arguments; there is no
 * assertion, so the test passes as long as the call throws nothing.
 */
package com.evlenor.common.qxad;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QxAdManagerTest {

    /** Without the optional ad module in the app, initAd does nothing. */
    @Test
    public void initAdWithoutAdModule() {
        Application app = RuntimeEnvironment.getApplication();
        QxAdManager.getInstance().initAd(app, app);
    }
}
