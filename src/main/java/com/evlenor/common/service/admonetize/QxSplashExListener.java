/*
 * Splash listener that also reports whether a deeplink callback succeeded.
 */
package com.evlenor.common.service.admonetize;

public interface QxSplashExListener extends QxSplashAdListener {
    void onDeeplinkCallback(boolean isSuccess);
}
