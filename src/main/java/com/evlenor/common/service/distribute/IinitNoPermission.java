package com.evlenor.common.service.distribute;

import android.app.Activity;

import com.evlenor.common.model.CQInitParams;

public interface IinitNoPermission {
    /**
     * This does not extend IChannel. callback1 is an IPlatformCallback, not a Callback1.
     */
    void initNoPermission(Activity activity, CQInitParams initParams, IPlatformCallback callback1);
}
