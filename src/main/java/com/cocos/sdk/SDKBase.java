/*
 * Supplies do-nothing defaults for each platform hook, so an adapter such as ChaoqiSDK overrides
 * only what it uses. SDKMgr holds adapters as this type and forwards lifecycle, login, pay, ad and
 * event calls to them.
 */
package com.cocos.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

public class SDKBase {
    /**
     * Public so SDKMgr.getState can read it directly; false until a subclass sets it.
     */
    public boolean state = false;
    protected Activity _act = null;

    public SDKBase() {
    }

    public boolean getCheckState() {
        // Always true here, so SDKMgr.getCheckState reports true unless an adapter overrides this.
        return true;
    }

    public void init(Activity act, Bundle saveInstanceState) {
    }

    public void openService() {
    }

    public void exit() {
    }

    public void login() {
    }

    public void logout() {
    }

    public void pay(int fee, String describe, String json) {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // false means the key was not consumed, leaving normal handling to the caller.
        return false;
    }

    public void onBackPressed() {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onNewIntent(Intent intent) {}
    public void playAD() {}
    public void postEvent(String kind,String json,String extra) {}
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}
}
