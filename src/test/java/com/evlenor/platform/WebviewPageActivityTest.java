/*
 * Opens WebviewPageActivity on a help URL, with a role and a session in GowanService. It reaches
 * into the WebView for its client and the KKKSDK script bridge. The bridge must return the user's
 * JSON while the current page is on the opened host, and an empty string after a page from another
 * host starts. A form submitted from a text field must be loaded in place by the client.
 */
package com.evlenor.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evlenor.platform.entry.RoleData;
import com.evlenor.platform.entry.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * The page screen's script bridge (KKKSDK) and its link handling.
 */
@RunWith(RobolectricTestRunner.class)
public class WebviewPageActivityTest {
    /**
     * Its host and port are those of the page the screen opens on; later URLs on the same host,
     * like the form below, stay in place.
     */
    private static final String HELP = "http://127.0.0.1:18480/agreement/details?doc_type=help";

    @Test
    public void onlyPagesOfTheOpenedHostGetTheUserAndFormsLoadInPlace() {
        RoleData role = new RoleData();
        role.setRoleName("hero");
        // Role and session sit in static state before the screen is built.
        GowanService.roleData = role;
        Session session = new Session();
        session.sessionId = 10001;
        session.userName = "player01";
        GowanService.mSession = session;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewPageActivity.class)
                .putExtra("webview_url", HELP);
        WebviewPageActivity activity = Robolectric.buildActivity(WebviewPageActivity.class, intent).setup().get();
        ViewGroup container = activity.findViewById(activity.getResources()
                .getIdentifier("gowan_webview_container", "id", activity.getPackageName()));
        WebView web = (WebView) container.getChildAt(0);
        ShadowWebView shadow = shadowOf(web);
        WebViewClient client = shadow.getWebViewClient();
        WebviewPageActivity.JavaScriptImp bridge = (WebviewPageActivity.JavaScriptImp) shadow.getJavascriptInterface("KKKSDK");

        // onPageStarted is called by hand because no page really loads; the bridge answers by the
        // URL last passed here.
        client.onPageStarted(web, HELP, null);
        assertTrue(bridge.getUserInfo().contains("\"userName\":\"player01\""));
        // the player follows a link out of the help page
        client.onPageStarted(web, "https://www.example.com/news", null);
        // After a page from another host starts, the bridge gives an empty string, not the user.
        assertEquals("", bridge.getUserInfo());

        // a form is sent from a text field: the hit has no extra
        shadow.setCanGoBack(true);
        shadow.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.EDIT_TEXT_TYPE, null));
        String sent = "http://127.0.0.1:18480/agreement/details?doc_type=help&q=pay";
        // The client takes this navigation over (true) and loads the same URL itself, so it stays
        // in this WebView.
        assertTrue(client.shouldOverrideUrlLoading(web, sent));
        assertEquals(sent, shadow.getLastLoadedUrl());
    }
}
