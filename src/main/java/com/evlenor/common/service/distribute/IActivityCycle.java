/*
 * Declares Activity lifecycle hooks (start, restart, resume, pause, stop) plus new-intent,
 * activity-result and configuration-change callbacks, added on top of the full IChannel contract.
 */
package com.evlenor.common.service.distribute;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * 生命周期回调接口
 */
public interface IActivityCycle extends IChannel {
    void onResume(Activity activity);

    void onRestart(Activity activity);

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onConfigurationChanged(Configuration newConfig);

    void onStart(Activity activity);


}
