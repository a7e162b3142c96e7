/*
 * Sends one game-centre click report through QXAdvertApi, then shuts down its executorService. It
 * asserts that the pooled thread finishes within 5 seconds, so the report task does not keep
 * running.
 */
package com.evlenor.platform.service.advert.impl;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

/**
 * The game centre click report, sent on a pooled thread.
 */
@RunWith(RobolectricTestRunner.class)
public class QXAdvertApiTest {

    @Test
    public void aGameCentreClickReportEndsItsThread() throws Exception {
        QXAdvertApi api = QXAdvertApi.getInstance();
        api.reportAdvertEvent(RuntimeEnvironment.getApplication(), AdvertStatusEnum.ON_GAMECENTER_ONCLICK);
        // shutdown only refuses new tasks; awaitTermination returns false, failing the test, if
        // the report is still running after 5 s.
        api.executorService.shutdown();
        assertTrue(api.executorService.awaitTermination(5, TimeUnit.SECONDS));
    }
}
