/*
 * Drives DownLoader against Robolectric's DownloadManager shadow: each test starts a download,
 * finds its shadow request by the loader's private mDownloadId, sets that request's status by hand
 * and checks which listener method runs. The events string must match exactly, so a second report
 * fails the test.
 */
package com.evlenor.common.service.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DownLoaderTest {
    private static final String URL = "http://127.0.0.1:18480/game.apk";
    private final StringBuilder events = new StringBuilder();
    private DownLoader loader;

    private final DownLoader.DownloadListener listener = new DownLoader.DownloadListener() {
        public void onSuccess(String uriString) {
            events.append("success");
        }

        public void onFailed() {
            events.append("failed");
        }
    };

    private ShadowDownloadManager.ShadowRequest request(Activity activity) {
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = ReflectionHelpers.getField(loader, "mDownloadId");
        // The id is read by reflection after download, so it names this loader's request, not the
        // one enqueued in setup.
        return shadowOf(shadowOf(manager).getRequest(id));
    }

    /** Robolectric numbers downloads from 0, which DownLoader takes for none: the first id goes to another app's download. */
    @Before
    public void otherDownload() {
        ((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE))
                .enqueue(new DownloadManager.Request(Uri.parse(URL)));
    }

    @After
    public void destroy() {
        // Each test assigns loader before this runs.
        loader.onDestroy();
    }

    /** Only a folder and a file name set: the package goes there; a failed download stops polling and reports the failure. */
    @Test
    public void folderDownloadThatFailsIsReported() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        loader = new DownLoader.Builder(activity).setDownloadUrl(URL).setApkDir("update").setApkFileName("game.apk").build();
        loader.download(listener);
        ShadowDownloadManager.ShadowRequest request = request(activity);
        // The destination comes from the folder and file name; the message shows the actual path
        // when it does not end as expected.
        assertTrue(request.getDestination().getPath(), request.getDestination().getPath().endsWith("/update/game.apk"));
        request.setStatus(DownloadManager.STATUS_FAILED);
        // 300 ms of looper time lets the loader's polling see the failed status; the exact
        // "failed" shows it reported once and stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("failed", events.toString());
    }

    /** After the first activity's onDestroy, a download from the next activity is followed to its end. */
    @Test
    public void downloadAfterOnDestroyIsFollowed() {
        // The first activity's loader is destroyed before the second is built, so a later loader
        // must still work after an earlier onDestroy.
        new DownLoader.Builder(Robolectric.setupActivity(Activity.class)).build().onDestroy();
        Activity second = Robolectric.setupActivity(Activity.class);
        // Here an explicit path in the cache directory replaces the folder and file name.
        loader = new DownLoader.Builder(second).setDownloadUrl(URL).setApkPath(second.getCacheDir() + "/game.apk").build();
        loader.download(listener);
        request(second).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The completion broadcast carries this loader's id, read by reflection and cast to long
        // for putExtra.
        second.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, (long) ReflectionHelpers.getField(loader, "mDownloadId")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("success", events.toString());
    }
}
