package com.evlenor.common.api.module.fromid;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReadFromIdApiTest {

    /** An app without meta-data keeps its channel id. */
    @Test
    public void noMetaDataMeansNoChannelChange() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData = null;
        assertFalse(ReadFromIdApi.getIsChangeChanleId(context));
    }
}
