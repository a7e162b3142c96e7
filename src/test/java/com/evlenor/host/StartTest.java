/*
 * Walks a first launch from the splash screen through three consent screens to the game. It checks
 * that SDK init completes only after a delay once the game is on top. The helper reaches the
 * WebView inside a consent dialog and checks how its client handles a URL sent from a page form.
 * It returns the WebView so the caller can inspect its settings.
 */
package com.evlenor.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cocos.sdk.SDKMgr;
import com.evlenor.channel.SplashActivity;
import com.evlenor.platform.SecretActivity;
import com.evlenor.platform.SecretActivityy;
import com.evlenor.platform.SecretActivityyy;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

public class StartTest extends JobTestBase {

    /** A form sent from a text field of the screen's page (the hit has no extra) loads in place; gives the page. */
    private static WebView formFromATextFieldLoads(Activity activity) {
        // The page's WebView is the first child of the dialog content, found by resource name.
        ViewGroup content = activity.findViewById(activity.getResources()
                .getIdentifier("gowan_dialog_content", "id", activity.getPackageName()));
        WebView web = (WebView) content.getChildAt(0);
        ShadowWebView shadow = shadowOf(web);
        // A back history plus an EDIT_TEXT_TYPE hit with no extra looks like a form submission;
        // the client must take it over (true) and load the same URL itself.
        shadow.setCanGoBack(true);
        shadow.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.EDIT_TEXT_TYPE, null));
        String sent = "http://127.0.0.1:18480/agreement/details?doc_type=age&q=1";
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, sent));
        assertEquals(sent, shadow.getLastLoadedUrl());
        return web;
    }

    @Test
    public void firstRunWalksConsentToTheGameAndInitEnds() throws Exception {
        AppDriver driver = new AppDriver();
        // launch() gives the first activity, the splash; the wait lets it move on to the first
        // consent screen.
        assertTrue(driver.launch() instanceof SplashActivity);
        driver.waitMs(2500);
        assertTrue(driver.top() instanceof SecretActivity);
        assertTrue(driver.screen().contains("url=http://127.0.0.1:18480/agreement/details?"));
        assertTrue(driver.tap("gowan_dialog_action"));
        assertTrue(driver.top() instanceof SecretActivityy);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW,
                formFromATextFieldLoads(driver.top()).getSettings().getMixedContentMode());
        assertTrue(driver.tap("gowan_dialog_read"));
        assertTrue(driver.top() instanceof SecretActivityyy);
        formFromATextFieldLoads(driver.top());
        assertTrue(driver.tap("gowan_dialog_read"));
        assertTrue(driver.top() instanceof GameActivity);
        // Right after the last consent the state is still false; within 2 s it turns true and an
        // init request is recorded.
        assertFalse(SDKMgr.getState());
        driver.waitMs(2000);
        assertTrue(SDKMgr.getState());
        assertNotNull(server.last("/?ct=init"));
        // GameActivity was started only once over the whole run.
        assertEquals(1, driver.started(GameActivity.class));
    }
}
