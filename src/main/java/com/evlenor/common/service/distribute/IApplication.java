/*
 * Extends IChannel with Application-level hooks for onCreate and attachBaseContext, the latter
 * also receiving the base Context.
 */
package com.evlenor.common.service.distribute;

import android.app.Application;
import android.content.Context;

/**
 * 功能描述：IApplication的回调
 */
public interface IApplication extends IChannel {

    void applicationOnCreate(Application application);

    void attachBaseContext(Application application, Context base);
}
