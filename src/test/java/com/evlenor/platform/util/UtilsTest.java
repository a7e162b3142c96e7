/*
 * Builds a checkbox state list from two asset names and checks that, with both enabled and checked
 * set, the drawable shown is the one found for the checked state alone.
 */
package com.evlenor.platform.util;

import static org.junit.Assert.assertSame;

import android.graphics.drawable.StateListDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The platform's drawable helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void anEnabledCheckedBoxShowsTheCheckedPicture() {
        StateListDrawable box = Utils.getStateCheckBoxDrawable(RuntimeEnvironment.getApplication(), "box_on.png", "box_off.png");
        int checked = box.findStateDrawableIndex(new int[]{android.R.attr.state_checked});
        box.setState(new int[]{android.R.attr.state_enabled, android.R.attr.state_checked});
        assertSame(box.getStateDrawable(checked), box.getCurrent());
    }
}
