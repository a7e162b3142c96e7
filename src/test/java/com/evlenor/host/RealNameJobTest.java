/*
 * Drives the real-name flow end to end for a player who is already logged in. SDKManager opens the
 * real-name screen, and the test first submits empty fields, then a malformed ID, then a
 * well-formed one. After each step it checks the toast, the outcomes collected in results and the
 * request the fake server recorded. It also checks that a second open, once verified, reports
 * straight back.
 */
package com.evlenor.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evlenor.common.CQExtend;
import com.evlenor.common.service.SDKManager;
import com.evlenor.common.service.realname.impl.GowanRealNameActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class RealNameJobTest extends JobTestBase {
    /**
     * Callback outcomes in call order, as "success <code>" or "failed <code>", so one string
     * comparison checks the whole sequence, for example "[success 1, success 0]".
     */
    private final List<String> results = new ArrayList<String>();
    private final CQExtend.ExtendCallBack callback = new CQExtend.ExtendCallBack() {
        @Override
        public void onSuccess(JSONObject result) {
            results.add("success " + result.optInt("code"));
        }

        @Override
        public void onFailed(JSONObject result) {
            results.add("failed " + result.optInt("code"));
        }
    };

    /** Unverified, the real-name screen opens, checks its fields, submits, and then the check passes. */
    @Test
    public void realNameScreenChecksAndSubmits() throws Exception {
        AppDriver driver = new AppDriver();
        GameSteps.loggedIn(driver, "realplayer1");
        SDKManager.getInstance().showRealNameActivity(driver.top(), callback);
        driver.waitMs(1000);
        // The wait gives the screen time to start before the top activity is checked.
        assertTrue(driver.top() instanceof GowanRealNameActivity);
        driver.tap("gowan_real_name_add_commit");
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        driver.type("gowan_real_name_add_name", "张三");
        driver.type("gowan_real_name_add_id_number", "123456");
        driver.tap("gowan_real_name_add_commit");
        driver.waitMs(1000);
        assertEquals("姓名或身份证号码有误", ShadowToast.getTextOfLatestToast());
        // A rejected submission reaches neither callback, so the player stays on the same screen
        // to correct it.
        assertTrue(results.isEmpty());

        driver.type("gowan_real_name_add_id_number", "11010119900307123X");
        driver.tap("gowan_real_name_add_commit");
        driver.waitMs(1000);
        assertEquals("[success 1]", results.toString());
        assertTrue(driver.top() instanceof GameActivity);
        // The accepted submission is read back by its request key; 10001 is the user left by
        // GameSteps.loggedIn, and mode is 1 here.
        JSONObject sent = server.last("/?ct=user&ac=real_name");
        assertEquals("10001 1 张三 11010119900307123X", sent.optString("user_id") + " " + sent.optString("mode")
                + " " + sent.optString("real_name") + " " + sent.optString("id_number"));

        // Opening the screen again once verified adds "success 0" and shows no form, so code 1
        // belongs to the submission and 0 to the repeat.
        SDKManager.getInstance().showRealNameActivity(driver.top(), callback);
        driver.waitMs(1000);
        assertEquals("[success 1, success 0]", results.toString());
    }
}
