/*
 * Robolectric tests of UpdaterManager. The first checks that the update prompt opens on the
 * activity passed to the latest getInstance call, even though an earlier activity called
 * getInstance first and then finished. The second checks that a download which is not a valid
 * package leaves no cached package path. Both tests build real activities with Robolectric and
 * read the manager's result back through its dialog and through getCacheApkPath.
 */
package com.evlenor.common.service.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UpdaterManagerTest {

    /** The first activity finishes; an update asked for from the next one shows its prompt there. */
    @Test
    public void updateShowsOnTheCurrentActivity() {
        Activity first = Robolectric.setupActivity(Activity.class);
        UpdaterManager.getInstance(first);
        first.finish();
        Activity second = Robolectric.setupActivity(Activity.class);
        // Gives the package an installed version name of "1.0", below the "2.0" passed to update.
        shadowOf(second.getPackageManager()).getInternalMutablePackageInfo(second.getPackageName()).versionName = "1.0";
        UpdaterManager.getInstance(second).update(1, "2.0", "http://127.0.0.1:18480/game.apk", "新版本");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        // The dialog's context is a ContextWrapper, so the check unwraps it; its base must be the
        // second activity, not the finished first one.
        assertSame(second, ((ContextWrapper) dialog.getContext()).getBaseContext());
    }

    /** A finished download that is no package (a partial file) is not installed and not kept as the cached package. */
    @Test
    public void downloadThatIsNoPackageIsDropped() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        File apk = new File(activity.getCacheDir(), "game.apk");
        FileOutputStream part = new FileOutputStream(apk);
        // The file begins with "PK" as a zip archive does, but it is far too short to be one.
        part.write("PK partial".getBytes("UTF-8"));
        part.close();
        UpdaterManager manager = UpdaterManager.getInstance(activity);
        // Calls the listener's success callback directly with the path, so no real download takes
        // place.
        manager.downloadListener.onSuccess(apk.getPath());
        // When no package is cached, the manager reports an empty string rather than null.
        assertEquals("", manager.getCacheApkPath());
    }
}
