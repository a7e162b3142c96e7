/*
 * End-to-end test that each document link on the login screen opens the web page activity on the
 * server's agreement page with the matching doc_type, and that the page's back button returns to
 * the login screen.
 */
package com.evlenor.host;

import static org.junit.Assert.assertTrue;

import com.cocos.sdk.SDKMgr;
import com.evlenor.platform.LoginActivity;
import com.evlenor.platform.WebviewPageActivity;

import org.junit.Test;

public class AgreementJobTest extends JobTestBase {
    private static final String PAGE = "url=http://127.0.0.1:18480/agreement/details?";

    /**
     * Taps a link, then checks the top activity and the printed screen for the page prefix and the
     * doc_type. It then closes the page and checks that LoginActivity is back. The screen text is
     * the assertion message, so a failure shows what was on screen.
     */
    private static void opensPage(AppDriver driver, String link, String docType) {
        driver.tap(link);
        String screen = driver.screen();
        assertTrue(screen, driver.top() instanceof WebviewPageActivity && screen.contains(PAGE)
                && screen.contains("doc_type=" + docType + "\n"));
        driver.tap("gowan_webview_back");
        assertTrue(driver.top() instanceof LoginActivity);
    }

    /** The login screen's agreement, privacy and help links open their pages from the server. */
    @Test
    public void loginScreenOpensAgreementPrivacyAndHelp() throws Exception {
        AppDriver driver = new AppDriver();
        driver.reachGame();
        SDKMgr.login();
        driver.waitMs(1000);
        opensPage(driver, "gowan_register_account_agreement", "xieyi");
        opensPage(driver, "gowan_register_account_secret", "yinsi");
        // The help link is on the account login form, so that form is opened before the third
        // page.
        driver.tap("gowan_login_phone_account_login");
        opensPage(driver, "gowan_login_account_help", "help");
    }
}
