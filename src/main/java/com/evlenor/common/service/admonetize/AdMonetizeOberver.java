/*
 * Backend contract behind AdMonetizeApi: application-level and activity-level SDK initialisation,
 * a test UI, and creation of reward video ads with a listener.
 */
package com.evlenor.common.service.admonetize;

import android.app.Activity;
import android.content.Context;

public interface AdMonetizeOberver {
    void initSDK(Context applicationContext);

    void initAcSDK(Context applicationContext);

    void openTestUI(Context context);

    QxRewardVideoAd CreateRewardVideoAd(Activity activity, QxAdRewardVideoListener listener);

}
