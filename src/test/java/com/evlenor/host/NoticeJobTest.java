/*
 * End-to-end test of an init notice with a link. SdkServer is given a title, a text and a GM page
 * URL. The notice must lay its scrolling text above the action button, and the action must open
 * GmPageActivity. The WebView there is then checked through its Robolectric shadow: its
 * mixed-content mode, and its loading of a URL the client is handed while the hit test reports a
 * text field.
 */
package com.evlenor.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evlenor.common.service.gm.impl.GmPageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

public class NoticeJobTest extends JobTestBase {
    private static final String GM_URL = "http://127.0.0.1:18480/agreement/details?doc_type=gm";

    /**
     * An init notice shows its title and text above its action; its link (url_type 0) opens the
     * GM page on its URL, which blocks mixed content and follows a link sent from a text field.
     */
    @Test
    public void initNoticeShowsAndItsLinkOpensGmPage() throws Exception {
        server.noticeTitle = "停服公告";
        server.noticeContent = "今晚十点维护";
        server.noticeUrl = GM_URL;
        server.noticeUrlType = "0";
        AppDriver driver = new AppDriver();
        driver.reachGame();
        String screen = driver.screen();
        assertTrue(screen, screen.contains("\"停服公告\"") && screen.contains("\"今晚十点维护\""));
        View action = driver.find("查看详情").get(0);
        // The first child of the action's parent is taken as the text's scroll view. Its bottom
        // must not pass below the action's top, and the message shows both values.
        View scroll = ((ViewGroup) action.getParent()).getChildAt(0);
        assertTrue(scroll.getBottom() + " > " + action.getTop(), scroll.getBottom() <= action.getTop());
        driver.tap("查看详情");
        assertTrue(driver.top() instanceof GmPageActivity);
        assertTrue(driver.screen().contains("url=" + GM_URL));

        WebView web = (WebView) driver.find("webview").get(0);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        // The shadow is made to report back history and an edit-text hit before the client is
        // asked to handle the link.
        shadowOf(web).setCanGoBack(true);
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.EDIT_TEXT_TYPE, null));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, GM_URL + "&page=2");
        // A link handled from a text field is loaded in the same WebView.
        assertEquals(GM_URL + "&page=2", web.getUrl());
    }
}
