/*
 * Opens SetLimitDialog with its close icon enabled and checks that clicking the icon dismisses the
 * dialog.
 */
package com.evlenor.platform.ui.dialog;

import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.evlenor.utils.ui.ResUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetLimitDialogTest {

    @Test
    public void closeIconClosesTheDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SetLimitDialog dialog = new SetLimitDialog(activity);
        // showCloseImage is called before show, so the icon is there to be clicked below.
        dialog.showCloseImage();
        dialog.show();
        dialog.findViewById(ResUtils.getResId(activity, "id", "iv_close")).performClick();
        assertFalse(dialog.isShowing());
    }
}
