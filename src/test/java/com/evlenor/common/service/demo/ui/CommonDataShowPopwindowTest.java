/*
 * Stores a one-key JSON string as the upload parameter, builds the popup, which reads it when
 * constructed, and checks the displayed text and the colour span over the key.
 */
package com.evlenor.common.service.demo.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.evlenor.common.service.demo.datadisplay.model.CommonDataShowInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonDataShowPopwindowTest {

    /** The request data shows as its JSON; a key's colour ends with the key. */
    @Test
    public void keyColourEndsWithTheKey() {
        CommonDataShowInfo.getInstance().setUploadParameter("{\"account\":\"player01\"}");
        CommonDataShowPopwindow popup = new CommonDataShowPopwindow(Robolectric.setupActivity(Activity.class));
        Spanned text = (Spanned) popup.tv_showdata.getText();
        assertEquals("{\"account\":\"player01\"}", text.toString());
        // Offset 3 falls inside "account" (the brace and the quote take 0 and 1); the first span
        // found there must run from 2 to 9, the key without its quotes.
        ForegroundColorSpan key = text.getSpans(3, 3, ForegroundColorSpan.class)[0];
        assertEquals("account", text.subSequence(text.getSpanStart(key), text.getSpanEnd(key)).toString());
    }
}
