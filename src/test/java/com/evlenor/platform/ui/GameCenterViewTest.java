/*
 * Builds GameCenterView in a plain activity and calls its WebView's chrome client directly with a
 * location prompt. The callback must be answered exactly once with allow false. The test also
 * checks that mixed-content mode is MIXED_CONTENT_NEVER_ALLOW.
 */
package com.evlenor.platform.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.GeolocationPermissions;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evlenor.utils.ui.ResUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameCenterViewTest {

    /** A page that asks for the device's location doesn't get it unasked; mixed content is blocked. */
    @Test
    public void pageAskingLocationIsNotGrantedIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameCenterView view = new GameCenterView(activity);
        WebView webView = view.findViewById(ResUtils.getResId(activity, "id", "game_center_webview"));
        // Records each allow value passed: "[false]" means one refusal, and an empty list would
        // mean the prompt went unanswered.
        final List<Boolean> granted = new ArrayList<Boolean>();
        shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://game.platform.example",
                new GeolocationPermissions.Callback() {
                    @Override
                    public void invoke(String origin, boolean allow, boolean retain) {
                        granted.add(allow);
                    }
                });
        assertEquals("[false]", granted.toString());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
    }
}
