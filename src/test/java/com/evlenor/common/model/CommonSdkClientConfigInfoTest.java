/*
 * Sets the test-environment switch of the CommonSdkClientConfigInfo singleton to false and checks
 * that reading it back gives false.
 */
package com.evlenor.common.model;

import static org.junit.Assert.assertFalse;

import com.evlenor.common.service.SDKManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonSdkClientConfigInfoTest {

    /** The production environment, once set, is what is read back. */
    @Test
    public void productionSettingHolds() {
        // The application is assigned to SDKManager first, before the config singleton is used.
        SDKManager.mApplication = RuntimeEnvironment.getApplication();
        CommonSdkClientConfigInfo.getInstance().setTestEnvironment(false);
        assertFalse(CommonSdkClientConfigInfo.getInstance().isTestEnvironment());
    }
}
