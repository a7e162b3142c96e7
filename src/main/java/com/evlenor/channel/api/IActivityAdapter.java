/*
 * Declares the lifecycle, application-init and forwarding hooks an activity adapter receives:
 * activity lifecycle events, results, configuration changes, permission results, starting
 * activities, and access to resources and a class loader.
 */
package com.evlenor.channel.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;

public interface IActivityAdapter {
    void onStart(Activity activity);
    void onStop(Activity activity);
    void onPause(Activity activity);
    void onDestroy(Activity activity);
    void onCreate(Activity activity);
    void onResume(Activity activity);
    void onRestart(Activity activity);
    void onNewIntent(Intent intent);
    void onWindowFocusChanged(boolean hasFocus);
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    void onConfigurationChanged(Configuration newConfig);
    /**
     * Delivers the context an implementation keeps for later resource lookups.
     */
    void onApplicationInit(Context context);

    void startActivity(Intent intent);
    void startActivityForResult(Intent intent, int requestCode);
    void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults);
    /**
     * Implementations may return null rather than their own resources or class loader.
     */
    Resources getResources();
    ClassLoader getClassLoader();
}
