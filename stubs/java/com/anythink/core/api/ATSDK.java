package com.anythink.core.api;

import android.content.Context;

/**
 * Stand-in for the TopOn (AnyThink) SDK entry class, vendor AAR not served by a registry.
 * There is no ad network behind it, so there is nothing to set up.
 */
public class ATSDK {
    public static void setPersonalizedAdStatus(int status) {
    }

    /**
     * Empty here, whereas the SDK initializes with this app id and key.
     */
    public static void init(Context context, String appId, String appKey) {
    }

    public static void start() {
    }
}
