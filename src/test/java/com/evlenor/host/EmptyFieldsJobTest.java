/*
 * End-to-end test that the account form refuses an empty password and then an empty account before
 * sending any request. Each attempt toasts the same message, no login request reaches SdkServer,
 * the form stays open, and JS hears nothing.
 */
package com.evlenor.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cocos.sdk.SDKMgr;
import com.evlenor.platform.LoginActivity;

import org.junit.Test;

public class EmptyFieldsJobTest extends JobTestBase {

    /** An empty account or password is refused on the page, with the code's own message. */
    @Test
    public void emptyAccountOrPasswordIsRefusedWithItsMessage() throws Exception {
        AppDriver driver = new AppDriver();
        driver.reachGame();
        SDKMgr.login();
        driver.waitMs(500);
        driver.tap("gowan_login_phone_account_login");
        driver.tap("gowan_register_acceptAgreement");
        driver.type("gowan_login_account_username", "player01");
        // First attempt: the account is filled and the password is still empty.
        driver.tap("gowan_login_account_login");
        driver.type("gowan_login_account_username", "");
        driver.type("gowan_login_account_password", "secret123");
        // Second attempt: the account is cleared and the password is filled; both attempts must
        // toast "username and password cannot be empty".
        driver.tap("gowan_login_account_login");
        driver.waitMs(500);
        assertEquals("toast: 用户名密码不能为空\ntoast: 用户名密码不能为空\n", AccountSteps.lines(out, "toast: "));
        assertNull(server.last("/user/login"));
        assertTrue(driver.top() instanceof LoginActivity);
        assertEquals("", AccountSteps.lines(out, "js: "));
    }
}
