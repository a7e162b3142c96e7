package com.evlenor.platform.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;

import com.evlenor.platform.api.fromid.ReadFromIdApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The platform's drawable and manifest helpers.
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

    /** An app without meta-data keeps its channel id. */
    @Test
    public void noMetaDataMeansNoChannelChange() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData = null;
        assertFalse(Utils.getIsChangeChanleId(context));
        assertFalse(ReadFromIdApi.getIsChangeChanleId(context));
    }
}
