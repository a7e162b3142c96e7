/*
 * Feeds a FloatWindow a down, move and up sequence by hand and reads its private lastMillis field
 * to learn whether the gesture was taken as a click.
 */
package com.evlenor.common.service.floatview;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {

    /** A tap whose finger slides 4 px sideways counts as a click (the click time is recorded). */
    @Test
    public void tapWithJitterIsAClick() {
        FloatWindow window = new FloatWindow(Robolectric.setupActivity(Activity.class));
        // Layout params are given before the first event reaches onTouchEvent.
        window.setParams(new WindowManager.LayoutParams());
        long t = SystemClock.uptimeMillis();
        window.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // 40 ms after the down, the finger is 4 px to the right at (104, 100); the up comes at
        // that point 80 ms after the down.
        window.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 104, 100, 0));
        window.onTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 104, 100, 0));
        assertTrue((long) ReflectionHelpers.getField(window, "lastMillis") > 0);
    }
}
