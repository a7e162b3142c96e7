/*
 * Static advertising checks. Both methods ignore their arguments and return false, so any caller
 * sees the feature as off.
 */
package com.evlenor.common.service.advert.config;

import android.content.Context;

public class AdvertConfig {

    public AdvertConfig() {
    }

    @Deprecated
    public static boolean getMoneyMin(Context context, int min) {
        return false;
    }

    public static boolean getAdvertChannel(Context context, String channel) {
        return false;

    }
}
