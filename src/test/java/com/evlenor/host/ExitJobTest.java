/*
 * End-to-end test of leaving the game. The JS exit and service calls have no visible effect. Back
 * opens a confirm dialog whose "not now" button returns to GameActivity, and whose confirm ends
 * the process with status 0. ExitTrap is installed only around the confirming tap, so the exit
 * becomes an exception instead of stopping the test run.
 */
package com.evlenor.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cocos.sdk.SDKMgr;

import org.junit.Test;

import java.security.Permission;

public class ExitJobTest extends JobTestBase {

    /**
     * The confirm ends the game with System.exit(0) (ChaoqiSDK.onExitSuccess), which would end this
     * JVM too. Robolectric does not shadow System.exit, so while the confirm is tapped this
     * SecurityManager (still allowed on Java 17) turns the exit into an exception the test sees.
     */
    private static class ExitTrap extends SecurityManager {
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            throw new SecurityException("System.exit(" + status + ")");
        }
    }

    /** JS exit/service do nothing; Back opens the exit dialog, "not now" keeps playing, confirm calls System.exit(0). */
    @Test
    public void backOpensExitDialogAndConfirmExits() throws Exception {
        AppDriver driver = new AppDriver();
        driver.reachGame();
        SDKMgr.exit();
        SDKMgr.openService();
        driver.idle();
        assertEquals("", AccountSteps.lines(out, "js: "));
        // Only the game's window is open, so neither call showed a dialog.
        assertEquals(1, driver.windows().size());

        driver.back();
        assertTrue(driver.screen().contains("\"您确认立即退出游戏吗？\""));
        driver.tap("暂不");
        assertFalse(driver.screen().contains("您确认立即退出游戏吗？"));
        assertTrue(driver.top() instanceof GameActivity);

        driver.back();
        System.setSecurityManager(new ExitTrap());
        try {
            driver.tap("立即退出");
            // Reached only if the tap did not exit.
            fail("the confirm did not exit");
        } catch (SecurityException e) {
            assertEquals("System.exit(0)", e.getMessage());
        } finally {
            // The trap is removed even when an assertion fails, since leaving it installed would
            // turn every later exit into an exception.
            System.setSecurityManager(null);
        }
    }
}
