/*
 * Checks how role events posted through SDKMgr.postEvent become server requests after a login. It
 * covers which event names report nothing and which reach the role endpoints with the fields of
 * GameSteps.ROLE. It also checks when the anti-addiction heartbeat begins and that no thread
 * running SDKManager code remains after a level-up. The helpers read back what the fake server
 * recorded.
 */
package com.evlenor.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.cocos.sdk.SDKMgr;
import com.evlenor.common.service.SDKManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class RoleJobTest extends JobTestBase {

    /** Requests whose key starts with prefix. */
    private int count(String prefix) {
        int n = 0;
        for (SdkServer.Call call : server.calls()) {
            if (call.key.startsWith(prefix)) n++;
        }
        return n;
    }

    /** Whether a thread other than this one still runs code of SDKManager. */
    private static boolean sdkManagerThreadLives() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (thread.getKey() != Thread.currentThread() && frame.getClassName().startsWith(SDKManager.class.getName())) return true;
            }
        }
        return false;
    }

    /**
     * Joins the role fields in a fixed order so one assertEquals compares them all; absent fields
     * become empty strings through optString.
     */
    private static String role(JSONObject p) {
        return p.optString("user_id") + " " + p.optString("server_id") + " " + p.optString("server_name") + " "
                + p.optString("role_id") + " " + p.optString("role_name") + " " + p.optString("role_level") + " "
                + p.optString("balance") + " " + p.optString("fighting") + " " + p.optString("vip_level");
    }

    /**
     * An ad before any role report plays nothing. SelectServer and Exit, and EnterGame without a
     * balance, report nothing; CreatRole, EnterGame and LevelUp reach the server with the game's
     * fields, EnterGame starts the heartbeat, and LevelUp leaves no thread behind.
     */
    @Test
    public void roleEventsReachServerAndEnterGameStartsHeartbeat() throws Exception {
        // Set before the login so that everything after it runs with the heartbeat switched on;
        // the heartbeat checks below depend on it.
        server.openHeartbeat = 1;
        AppDriver driver = new AppDriver();
        GameSteps.loggedIn(driver, "roleplayer1");
        SDKMgr.playAD();
        SDKMgr.postEvent("SelectServer", "", GameSteps.ROLE);
        SDKMgr.postEvent("Exit", "", GameSteps.ROLE);
        // Blanks the value after r100, which role() later shows as the balance 50, so this
        // EnterGame is refused with the toast below and sends nothing.
        SDKMgr.postEvent("EnterGame", "", GameSteps.ROLE.replace(";r100;50;", ";r100;;"));
        driver.waitMs(500);
        assertEquals("缺少用户余额或者，vip等级的数据上报", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("/role/"));

        SDKMgr.postEvent("CreatRole", "", GameSteps.ROLE);
        driver.waitMs(1000);
        assertEquals("10001 7 S7 r100 hero 3 50 1200 2", role(server.last("/role/add")));
        // Creating a role also sends one login report, while the heartbeat waits for EnterGame.
        assertEquals(1, count("/role/login"));
        assertNull(server.last("/addiction/heartbeat"));

        SDKMgr.postEvent("EnterGame", "", GameSteps.ROLE);
        driver.waitMs(1000);
        // EnterGame adds a second /role/login, so the count is 2 and the last one carries the same
        // fields.
        assertEquals(2, count("/role/login"));
        assertEquals("10001 7 S7 r100 hero 3 50 1200 2", role(server.last("/role/login")));
        JSONObject beat = server.last("/addiction/heartbeat");
        assertEquals("10001 7", beat.optString("user_id") + " " + beat.optString("server_id"));

        // Raises the level from 3 to 4, which shows as the sixth field of the level report.
        SDKMgr.postEvent("LevelUp", "", GameSteps.ROLE.replace(";hero;3;", ";hero;4;"));
        driver.waitMs(1000);
        assertEquals("10001 7 S7 r100 hero 4 50 1200 2", role(server.last("/role/level")));
        assertFalse(sdkManagerThreadLives());
    }
}
