/*
 * Standalone interface for an init variant that takes init params and an IPlatformCallback but no
 * game listener.
 */
package com.evlenor.common.service.distribute;

import android.app.Activity;

import com.evlenor.common.model.CQInitParams;

public interface IinitNoPermission {
    /**
     * This does not extend IChannel.
     */
    void initNoPermission(Activity activity, CQInitParams initParams, IPlatformCallback platformCallback);
}
