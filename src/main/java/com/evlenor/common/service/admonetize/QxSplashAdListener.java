/*
 * Splash ad events: load result, dismissal and load timeout.
 */
package com.evlenor.common.service.admonetize;

public interface QxSplashAdListener {

    void onAdLoaded(boolean s);

    void onAdDismiss();

    void onAdLoadTimeout();

}
