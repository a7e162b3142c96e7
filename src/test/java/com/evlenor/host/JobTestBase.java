/*
 * Per-test setup for the job tests. Before each test, SdkServer is started on its fixed port and
 * standard output is copied into out. After each test, the original stream is restored and the
 * server is stopped.
 */
package com.evlenor.host;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * What each end-to-end test sets up: the server stand-in, and a copy of standard output, where
 * the Cocos stand-in prints what the game's JS is told.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {
    /**
     * Captured when the test object is built, before start replaces System.out, so stop can put
     * the real stream back.
     */
    private final PrintStream stdout = System.out;
    protected SdkServer server;
    protected ByteArrayOutputStream out;

    @Before
    public void start() throws Exception {
        server = SdkServer.start(SdkServer.PORT);
        out = GameSteps.copyOut();
    }

    @After
    public void stop() {
        System.setOut(stdout);
        // The next test starts its server on the same port, so this one must be stopped.
        server.stop();
    }
}
