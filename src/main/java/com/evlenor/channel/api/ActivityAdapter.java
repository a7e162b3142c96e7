/*
 * Implements IActivityAdapter as a lazily created singleton. The lifecycle hooks mostly only log.
 * Its one piece of shared state is a static Context, set by onApplicationInit and cleared by
 * onDestroy, which getResId needs in order to look resources up by name.
 */
package com.evlenor.channel.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

public class ActivityAdapter implements IActivityAdapter {
    /**
     * The holder idiom creates the instance on the first getInstance call, with class
     * initialisation providing thread safety.
     */
    private static class AdapterHolder {
        private static ActivityAdapter adapter = new ActivityAdapter();
    }

    public static String TAG = "";
    /**
     * Static, so every caller of getResId shares whichever context was set last.
     */
    public static Context mContext;

    /**
     * Cleared in onResume whenever it is set.
     */
    private boolean atPay = false;

    @Override
    public void onStart(Activity activity) {
        Log.d(TAG, "onStart");
    }

    @Override
    public void onStop(Activity activity) {
        Log.d(TAG, "onStop");
    }

    @Override
    public void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
        // After this, getResId fails until onApplicationInit runs again.
        mContext = null;
    }


    @Override
    public void onCreate(Activity activity) {
        Log.d(TAG, "onCreate");
    }

    @Override
    public void onResume(Activity activity) {
        Log.d(TAG, "onResume");
        Log.d(TAG, "atPay=======" + atPay);

        if (atPay) {
            atPay = false;
        }
    }

    @Override
    public void onRestart(Activity activity) {
        Log.d(TAG, "onRestart");
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    public static ActivityAdapter getInstance() {
        return AdapterHolder.adapter;
    }

    /**
     * Looks up an id by name and type in the context's own package, for example ("app_name",
     * "string"). getIdentifier returns 0 when nothing matches.
     */
    public static int getResId(String name, String type) {
        Resources res = mContext.getResources();
        String packageName = mContext.getPackageName();
        return res.getIdentifier(name, type, packageName);
    }

    @Override
    public void onApplicationInit(Context context) {
        mContext = context;
    }

    @Override
    public void startActivity(Intent intent) {

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public Resources getResources() {
        return null;
    }

    @Override
    public ClassLoader getClassLoader() {
        return null;
    }
}
