/*
 * Acts as the single entry point the game calls, and passes each call straight on to the
 * SDKManager singleton with the same arguments. It adds no checks and holds no state of its own
 * beyond its own instance. Results come back to the game only through the onSDKListener given to
 * init, so init must run before login, pay or any of the role reports can report anything.
 */
package com.evlenor.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.evlenor.common.model.CQInitParams;
import com.evlenor.common.model.CQOrder;
import com.evlenor.common.model.CQRoleData;
import com.evlenor.common.model.User;
import com.evlenor.common.service.SDKManager;
import com.evlenor.utils.callback.Callback1;

/**
 * 游戏接入入口：每个调用原样转给 SDKManager。
 */
public class CQSDK {
    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static CQSDK instance;

    /**
     * Every caller gets the same instance, but the instance has no fields, so all real state lives
     * in SDKManager.
     */
    public static CQSDK getInstance() {
        if (instance == null) {
            instance = new CQSDK();
        }
        return instance;
    }

    /**
     * Passes both the Application and its base Context on unchanged, so SDKManager can prepare
     * before applicationOnCreate runs.
     */
    public void applicationAttachBaseContext(Application application, Context base) {
        SDKManager.getInstance().attachBaseContext(application, base);
    }

    public void applicationOnCreate(Application application) {
        SDKManager.getInstance().applicationOnCreate(application);
    }

    /**
     * The Boolean answer reaches the caller only through callback, never as a return value.
     */
    public void userAgreement(Activity activity, Callback1<Boolean> callback) {
        SDKManager.getInstance().userAgreement(activity, callback);
    }

    /**
     * SDKManager builds its own platform callback, so none is passed.
     */
    public void init(Activity activity, CQInitParams params, onSDKListener listener) {
        SDKManager.getInstance().init(activity, params, listener, null);
    }

    /**
     * Returns at once, and the login result arrives later through onLoginSuccess or onLoginFailed
     * on the listener given to init.
     */
    public void login(Activity activity) {
        SDKManager.getInstance().login(activity);
    }

    public void logout(Activity activity) {
        SDKManager.getInstance().logout(activity);
    }

    public void pay(Activity activity, CQOrder order) {
        SDKManager.getInstance().pay(activity, order);
    }

    public void openAd() {
        SDKManager.getInstance().openAd();
    }

    public void roleCreate(Activity activity, CQRoleData roleData) {
        SDKManager.getInstance().roleCreate(activity, roleData);
    }

    // 进入游戏：角色登录上报
    public void roleLogin(Activity activity, CQRoleData roleData) {
        // Role login is sent to SDKManager.submitGameData, not to a method named after role login,
        // so a change to role-login reporting belongs there.
        SDKManager.getInstance().submitGameData(activity, roleData);
    }

    public void roleLevelUp(Activity activity, CQRoleData roleData) {
        SDKManager.getInstance().roleLevelUp(activity, roleData);
    }

    /**
     * Returns SDKManager's answer as it is, so the game can choose to show its own exit dialog
     * when this is false.
     */
    public boolean hasExitView() {
        return SDKManager.getInstance().hasExitView();
    }

    /**
     * The boolean is whatever SDKManager.showExitView returns, and this class does not interpret
     * it.
     */
    public boolean showExitView(Activity activity) {
        return SDKManager.getInstance().showExitView(activity);
    }

    /**
     * The four lifecycle methods only pass the Activity on, so each one has effect only if the
     * game calls it from the matching Activity callback.
     */
    public void onResume(Activity activity) {
        SDKManager.getInstance().onResume(activity);
    }

    public void onPause(Activity activity) {
        SDKManager.getInstance().onPause(activity);
    }

    public void onStop(Activity activity) {
        SDKManager.getInstance().onStop(activity);
    }

    public void onDestroy(Activity activity) {
        SDKManager.getInstance().onDestroy(activity);
    }

    /**
     * SDK 回调给游戏的事件
     */
    public interface onSDKListener {
        void onInitSuccess();

        /**
         * Each failure callback carries a numeric code and a message instead of throwing, so the
         * game must handle both parts itself.
         */
        void onInitFailed(int code, String msg);

        void onLoginSuccess(User user);

        void onLoginFailed(int code, String msg);

        void onLogout();

        void onPaySuccess(CQOrder order);

        void onPayFailed(int code, String msg);

        void onExitSuccess();

        void onAdReward();
    }
}
