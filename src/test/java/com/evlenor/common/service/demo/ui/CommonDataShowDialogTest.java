/*
 * Shows a CommonDataShowDialog under the tag "data", recreates the activity as a configuration
 * change would, and looks the fragment up again by that tag.
 */
package com.evlenor.common.service.demo.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CommonDataShowDialogTest {

    /** The system builds the dialog again after a configuration change; it shows its list again. */
    @Test
    public void dialogShowsAgainAfterRecreate() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        CommonDataShowDialog dialog = new CommonDataShowDialog();
        dialog.setContext(controller.get());
        dialog.show(controller.get().getFragmentManager(), "data");
        shadowOf(Looper.getMainLooper()).idle();
        // recreate destroys the activity and builds a new one, whose fragment manager restores the
        // dialog as a new instance.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment again = (DialogFragment) controller.get().getFragmentManager().findFragmentByTag("data");
        // A different instance with a showing dialog means the restored fragment built its dialog
        // without the setContext call the first one got.
        assertTrue(again != dialog && again.getDialog().isShowing());
    }
}
