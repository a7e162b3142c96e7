/*
 * Keeps one lazily created manager that owns the platform adapter and relays calls in both
 * directions. The activity calls load, then init, then the lifecycle methods, which forward to
 * base when it is set. The static methods forward game requests such as login, pay, ads and
 * events. In the other direction, adapters call instance methods such as loginSuccess or payFail,
 * which build an sdkmgr script expression and hand it to java2js for the game thread. The activity
 * and saved bundle are static and filled by init.
 */
package com.cocos.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;

import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;

public class SDKMgr {
    /**
     * Created on the first getIns call, not when the class loads.
     */
    static SDKMgr _ins = null;
    /**
     * Set only by init; getDeviceID dereferences it, so calling that before init throws
     * NullPointerException.
     */
    private static Activity _act = null;
    private static Bundle _savedInstanceState = null;

    SDKBase base = null;
    /**
     * Ad requests go through this field alone; load points it at the same adapter as base, so both
     * paths share one ChaoqiSDK.
     */
    SDKBase adBase = null;

    public static SDKMgr getIns() {
        if (_ins == null) {
            _ins = new SDKMgr();
        }
        return _ins;
    }

    public void load(Application app) {
        // Must run before init, otherwise base is null and every forward below does nothing.
        base = adBase = new ChaoqiSDK(app);
    }

    public void init(Activity act, Bundle saveInstanceState) {
        _act  = act;
        // Kept for onCreate, which takes no bundle and passes this one instead.
        _savedInstanceState = saveInstanceState;

        if (base != null){
            base.init(act, saveInstanceState);
        }
    }

    public void onStart() {
        if (base != null) {
            base.onStart();
        }
    }

    public void onRestart() {
        if (base != null) {
            base.onRestart();
        }
    }

    public void onResume() {
        if (base != null) {
            base.onResume();
        }
    }

    public void onPause() {
        if (base != null) {
            base.onPause();
        }
    }

    public void onStop() {
        if (base != null) {
            base.onStop();
        }
    }

    public void onDestroy() {
        if (base != null) {
            base.onDestroy();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (base != null) {
            base.onSaveInstanceState(outState);
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (base != null) {
            return base.onKeyDown(keyCode, event);
        }
        // With no adapter the key is reported as not consumed.
        return false;
    }

    public void onBackPressed() {
        if (base != null) {
            base.onBackPressed();
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (base != null) {
            base.onWindowFocusChanged(hasFocus);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (base != null) {
            base.onConfigurationChanged(newConfig);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (base != null) {
            base.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onCreate() {
        if (base != null) {
            base.onCreate(_savedInstanceState);
        }
    }

    public void onNewIntent(Intent intent) {
        if (base != null) {
            base.onNewIntent(intent);
        }
    }

    public static void exit() {
        if (getIns().base != null) {
            getIns().base.exit();
        }
    }

    public static void openService() {
        Log.v("quickgame", "openservice");
        if (getIns().base != null) {
            getIns().base.openService();
        }
    }

    public static boolean getState() {
        if (getIns().base != null) {
            // ChaoqiSDK keeps this false until its init succeeds, while having no adapter at all
            // yields true.
            return getIns().base.state;
        }
        return true;
    }

    public static boolean getCheckState() {
        if (getIns().base != null) {
            return getIns().base.getCheckState();
        }
        return true;
    }

    public static void login() {
        if (getIns().base != null) {
            getIns().base.login();
        }
    }

    public static void logoutSDK() {
        if (getIns().base != null) {
            getIns().base.logout();
        }else {
            // With no adapter the game is still sent logoutGame, so the request gets a reply.
            getIns().logoutGame();
        }
    }

    public static void pay(int fee, String describe, String extra) {
        if (getIns().base != null) {
            getIns().base.pay(fee, describe, extra);
        }
    }

    /******广告播放代码******/
    public static void playAD() {
        if (getIns().adBase != null) {
            getIns().adBase.playAD();
        }else {
            // With no ad adapter the ad counts as watched: success and then close are sent at
            // once, in that order.
            getIns().playADSuccess();
            getIns().playADClose();
        }
    }
    public static void postEvent(String kind,String json, String extra) {
        if (getIns().base != null) {
            getIns().base.postEvent(kind, json, extra);
        }
    }
    public static String getDeviceID() {
        // Reads the ANDROID_ID secure setting through the activity's application context.
        return Settings.Secure.getString(_act.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getPlatform() {
        // Fixed identifier; it does not depend on the adapter or the device.
        return "CHAOQI_QD";
    }

    public static void postException(int type, String serverId, String userId, String message) {
    }

    public void java2js(final String js){
        // The script is evaluated on the game thread through CocosHelper.runOnGameThread rather
        // than on the caller's thread, which for SDK callbacks may differ.
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                CocosJavascriptJavaBridge.evalString(js);
            }
        });
    }

    // Escapes a value for use inside a single-quoted JS string literal
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled before quotes are escaped, so the added escapes are not doubled
        // again: a'b becomes a\'b and a\b becomes a\\b. A null value stays null, and String.format
        // then prints the word null inside the quotes.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    public void exitConfrim(){
        getIns().java2js("sdkmgr.exitConfirm()");
    }

    public void loginSuccess(String uid, String userName, String token){
        // For uid 42, sign a'b and timestamp 17 the script is
        // sdkmgr.loginSuccess('42','a\'b','17').
        String js = String.format("sdkmgr.loginSuccess('%s','%s','%s')", escapeJs(uid), escapeJs(userName), escapeJs(token));
        getIns().java2js(js);
    }

    public void logoutGame(){
        // Sent both when the SDK reports a logout and by logoutSDK when no adapter exists.
        getIns().java2js("sdkmgr.logoutGame()");
    }

    public void sdkInitSuccess() {
    }

    public void loginFail(){
        getIns().java2js("sdkmgr.loginFail()");
    }

    public void paySuccess(){
        getIns().java2js("sdkmgr.paySuccess()");
    }

    public void payFail(){
        getIns().java2js("sdkmgr.payFail()");
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (base != null) {
            base.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void playADSuccess() {
        // Sent by ChaoqiSDK when the ad reward arrives and by playAD when no ad adapter is set.
        getIns().java2js("sdkmgr.playADSuccess()");
    }
    public void playADFail() {
        getIns().java2js("sdkmgr.playADFail()");
    }

    public void playADClose() {
        // Sent only by playAD when no ad adapter exists; ChaoqiSDK never sends it.
        getIns().java2js("sdkmgr.playADClose()");
    }
}
