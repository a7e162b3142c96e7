/*
 * Sets the static initResult from a JSON init_notice and shows the picture notice on a fresh
 * activity, using loopback URLs. It then checks that the image view got a drawable, and that
 * clicking it starts an activity whose webview_url extra is the page argument.
 */
package com.evlenor.platform.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ImageView;

import com.evlenor.platform.GowanService;
import com.evlenor.platform.entry.InitResult;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The platform's picture notice: its picture and the page a tap on it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeAdDialogTest {

    @Test
    public void thePictureIsLoadedAndOpensTheGivenPage() throws Exception {
        // init_notice carries a different url from page, so the final assert tells which of the
        // two the tap opened.
        GowanService.initResult = InitResult.parseJson(new JSONObject().put("init_notice", new JSONObject()
                .put("url_type", "0").put("url", "http://127.0.0.1:18480/agreement/details?doc_type=gm")).toString());
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        String page = "http://127.0.0.1:18480/agreement/details?doc_type=event";
        Dialog dialog = DialogHelper.showNoticeAdDialog(game, "http://127.0.0.1:18480/event.png", page, "活动");
        ImageView picture = dialog.findViewById(game.getResources()
                .getIdentifier("gowan_notice_ad_img", "id", game.getPackageName()));
        assertNotNull(picture.getDrawable());
        picture.performClick();
        assertEquals(page, shadowOf(game).getNextStartedActivity().getStringExtra("webview_url"));
    }
}
