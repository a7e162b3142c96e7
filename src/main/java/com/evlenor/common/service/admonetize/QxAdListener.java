/*
 * Listener for ad failure, with an error code and description, and for ad close.
 */
package com.evlenor.common.service.admonetize;

public interface QxAdListener {
    void onAdFailed(String errorCode, String des);

    void onAdClosed(boolean isSupplyBackRole);
}
