/*
 * Opens SecretActivity, takes the WebView that is the last child of its content view, fakes its
 * history and hit-test result, and calls the WebView client's shouldOverrideUrlLoading directly
 * with an agreement link.
 */
package com.evlenor.common.service.secret;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.evlenor.utils.ui.FindResHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class SecretActivityTest {

    /** A link followed after the last touch was on a text field (a hit test with a type and no extra) opens in the page. */
    @Test
    public void linkFromTextFieldOpensInThePage() {
        String url = "http://127.0.0.1:18480/agreement/details?doc_type=yinsi&page=2";
        SecretActivity activity = Robolectric.setupActivity(SecretActivity.class);
        ViewGroup content = activity.findViewById(FindResHelper.RId("qxyx_dialog_content"));
        WebView web = (WebView) content.getChildAt(content.getChildCount() - 1);
        // Back history and a text-field hit test with no extra are set before the link is
        // followed, so the client sees both.
        shadowOf(web).setCanGoBack(true);
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.EDIT_TEXT_TYPE, null));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        // The page itself having loaded the link shows it was not sent elsewhere.
        assertEquals(url, web.getUrl());
    }
}
