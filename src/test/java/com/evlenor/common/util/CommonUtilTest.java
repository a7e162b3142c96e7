/*
 * Robolectric tests of two CommonUtil helpers. One is checkDownTime given a start bound it cannot
 * parse. The other is the channel-change check, which four separate readers must all answer false
 * when the app's meta-data bundle is null.
 */
package com.evlenor.common.util;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.evlenor.common.api.module.fromid.ReadFromIdApi;
import com.evlenor.platform.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {

    /** A bound not in the pattern is no maintenance window. */
    @Test
    public void checkDownTimeWithAnUnreadableBoundIsFalse() {
        // The end bound lies far ahead, so only the unparsable empty start can make the answer
        // false.
        assertFalse(CommonUtil.checkDownTime("", "2099-01-01 00:00:00"));
    }

    /** An app without meta-data keeps its channel id, in the common and the platform readers. */
    @Test
    public void noMetaDataMeansNoChannelChange() {
        Context context = RuntimeEnvironment.getApplication();
        // Nulls the meta-data on the package info the shadow package manager hands out, so every
        // reader below sees no bundle at all rather than an empty one.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData = null;
        assertFalse(CommonUtil.getIsChangeChanleId(context));
        assertFalse(ReadFromIdApi.getIsChangeChanleId(context));
        assertFalse(Utils.getIsChangeChanleId(context));
        assertFalse(com.evlenor.platform.api.fromid.ReadFromIdApi.getIsChangeChanleId(context));
    }
}
