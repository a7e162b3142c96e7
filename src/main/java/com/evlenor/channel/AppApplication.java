/*
 * Routes the application's attach and create steps to the shared CQSDK instance, in each case
 * before the platform's own super call runs.
 */
package com.evlenor.channel;

import android.app.Application;
import android.content.Context;

import com.evlenor.common.CQSDK;

public class AppApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        CQSDK.getInstance().applicationAttachBaseContext(this, base);
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        CQSDK.getInstance().applicationOnCreate(this);
        super.onCreate();
    }
}
