/*
 * Loads an image through ImageCache.getNetImage from a local address into an ImageView, waits for
 * the bitmap on the main looper, then checks that no thread is still running ImageCache code.
 */
package com.evlenor.common.api;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {

    /** Whether a thread still runs code of ImageCache. */
    private static boolean imageThreadLives() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                // Only nested and anonymous classes match, because of the "$" after the class
                // name; frames of ImageCache itself do not count.
                if (frame.getClassName().startsWith(ImageCache.class.getName() + "$")) return true;
            }
        }
        return false;
    }

    /** A loaded image reaches its view and leaves no download thread behind. */
    @Test
    public void downloadShowsTheImageAndEnds() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ImageView view = new ImageView(context);
        ImageCache.getNetImage(context, "http://127.0.0.1:18480/a.png", view);
        // Polls up to 40 times 50 ms, about two seconds; the cast requires the view to hold a
        // BitmapDrawable already, whose bitmap stays null until the image arrives.
        for (int i = 0; i < 40 && ((BitmapDrawable) view.getDrawable()).getBitmap() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(((BitmapDrawable) view.getDrawable()).getBitmap());
        // Gives the download thread up to one more second to finish after delivering the image.
        for (int i = 0; i < 20 && imageThreadLives(); i++) {
            Thread.sleep(50);
        }
        assertFalse(imageThreadLives());
    }
}
