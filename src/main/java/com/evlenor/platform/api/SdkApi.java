/*
 * Declares the SDK entry points a game calls: debug switch, init, login and re-login screens,
 * payment, release, floating view creation and control, and forwarding of permission results. Init
 * and login results come back through InitCallBack and LoginCallBack.
 */
package com.evlenor.platform.api;

import android.app.Activity;
import android.content.Context;

import com.evlenor.platform.entry.PayInfo;
import com.evlenor.platform.entry.PlatformSDKInitInfo;

public interface SdkApi {

    void setDebuggable(boolean isdebuggable);

    void init(Activity activity, PlatformSDKInitInfo initInfo, InitCallBack initCallBack);

    void showloginView(Activity activity, LoginCallBack loginCallBack);

    void showReLogionView(Activity activity,LoginCallBack loginCallBack);

    void showChargeView(final Activity activity, final PayInfo payInfo);

    void DoRelease(Context context);

    void createFloatView(int[] location);

    void controlFlowView(Activity activity, boolean flag);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
