/*
 * Listener passed to CreateRewardVideoAd; it reports failure with a code and description, and
 * reports close.
 */
package com.evlenor.common.service.admonetize;

public interface QxAdRewardVideoListener {
    void onAdFailed(String errorCode, String des);

    void onAdClosed(boolean isSupplyBackRole);
}
