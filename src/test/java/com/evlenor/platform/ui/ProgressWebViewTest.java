/*
 * Builds a ProgressWebView through its three-argument constructor, with null attributes and style
 * 0. It feeds the chrome client a progress of 40 and checks that the bar shows 40 and is visible.
 */
package com.evlenor.platform.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProgressWebViewTest {

    /** Built from a layout with a style: the page's progress shows on the bar. */
    @Test
    public void styledViewShowsProgress() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressWebView view = new ProgressWebView(activity, null, 0);
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 40);
        assertEquals(40, view.progressbar.getProgress());
        // At 40 the load is unfinished, so the bar must be showing.
        assertEquals(View.VISIBLE, view.progressbar.getVisibility());
    }
}
