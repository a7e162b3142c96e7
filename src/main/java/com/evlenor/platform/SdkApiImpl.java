/*
 * Routes game-side SDK calls to the login, payment, float-window, anti-addiction, privacy-consent
 * and splash features. init stores the activity and ids, and stops early if the emulator check
 * bans login. Otherwise it picks the base URL, starts the init request through GowanService and
 * registers a change-user receiver. Login state lives in static GowanService fields: the login
 * callback, the isLogin flag and mSession. Those two gate the float window and anti-addiction,
 * which controlFlowView switches on or off together. Logout, re-login and the change-user
 * broadcast all hide them through controlFlowView before changing state.
 */
package com.evlenor.platform;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evlenor.platform.api.AnimationCallBack;
import com.evlenor.platform.api.ApiCallBack;
import com.evlenor.platform.api.ApiClient;
import com.evlenor.platform.api.AutoTestImpl;
import com.evlenor.platform.api.CommonGowanCallBack;
import com.evlenor.platform.api.ExitCallBack;
import com.evlenor.platform.api.InitCallBack;
import com.evlenor.platform.api.LoginCallBack;
import com.evlenor.platform.api.SdkApi;
import com.evlenor.common.model.QxClientInfo;
import com.evlenor.platform.entry.PayInfo;
import com.evlenor.platform.entry.PlatformSDKInitInfo;
import com.evlenor.platform.entry.RoleData;
import com.evlenor.platform.sdkfuntion.AntiAddictionSystem.AntiAddictionSystemManager;
import com.evlenor.platform.sdkfuntion.emulator.EmulatorApi;
import com.evlenor.platform.sdkfuntion.pastelogin.PasteLoginApi;
import com.evlenor.platform.ui.dialog.TipsDialog;
import com.evlenor.platform.ui.floatview.FlyingBall;
import com.evlenor.platform.util.DialogHelper;
import com.evlenor.utils.callback.Callback1;
import com.evlenor.utils.futils.LoggerUtil;

/*
 * 描述：接口统一实现层
 */
public class SdkApiImpl implements SdkApi {

    /**
     * Set only in init; ChangeUserReceiver reads it to rebuild its action name and to route the
     * logout.
     */
    private Activity mActivity;
    private String fromId;
    private String gameId;
    private Boolean testEnvironment;
    private boolean isLands = false;
    /**
     * Once true, init has skipped all setup after the emulator check, and showloginView returns
     * without opening any login screen.
     */
    private boolean emulatorBanLogin = false;
    /**
     * Created together in initSplash; both being non-null means the overlay was added to the
     * window, which the removal step checks first.
     */
    RelativeLayout splashView;
    WindowManager windowManager;

    /**
     * Must be set through setLoginOutCallBack before loginOut runs, because loginOut calls it
     * without a null check.
     */
    SdkCenterManger.LoginOutCallBack loginOutCallBack;

    /**
     * Non-null only while secretAgree waits for the consent broadcast; it is cleared on receipt,
     * so DoRelease unregisters it only while it is still registered.
     */
    BroadcastReceiver secretReceiver;
    BroadcastReceiver secretReceiverr;
    /**
     * Receives TRUE from secretAgree, from its consent receiver, or from onActivityResult for
     * request code 2080.
     */
    Callback1 secretCallback;
    Callback1 secretCallbackk;

    @Override
    public void init(final Activity context, PlatformSDKInitInfo platformSDKInitInfo, final InitCallBack callback) {
        mActivity = context;
        fromId = platformSDKInitInfo.getFromId();
        gameId = platformSDKInitInfo.getGameId();
        testEnvironment = platformSDKInitInfo.getDebugEnvironment();
        if (platformSDKInitInfo.isLandS()) {
            isLands = true;
        }
        // The emulator check runs first, so a banned device gets no URL setup, no ApiClient, no
        // init request and no receiver. The InitCallBack is not used on that path.
        boolean emulatorBanLogin = EmulatorApi.banLogin(context);
        if (emulatorBanLogin) {
            this.emulatorBanLogin = true;
            return;
        }
        //是否是调试环境
        Constants.setCurrentBasicGameCenterUrl(platformSDKInitInfo.getDebugEnvironment());
            ApiClient.getInstance(context);
        AutoTestImpl.setActivity(context);
        GowanService.getInitData(false,mActivity,fromId, gameId, platformSDKInitInfo.getResultInfo(), callback);

        ChangeUserReceiver receiver = new ChangeUserReceiver();
        // The action carries the package name, so it names this app only; ChangeUserReceiver
        // compares against the same concatenated string.
        IntentFilter filter = new IntentFilter("com.evlenor.change.user"+mActivity.getPackageName());
        filter.addAction("com.evlenor.change.user" + mActivity.getPackageName());
        registerAppReceiver(context, receiver, filter);
    }

    /**
     * On API 33 and above the receiver is registered with RECEIVER_NOT_EXPORTED, so other apps
     * cannot deliver to it. Older versions use the two-argument form.
     */
    private static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * The login flag is cleared and the callback is stored in GowanService before LoginActivity
     * starts, so the activity can report through that static field. Type 3 is the same value that
     * showReLogionView passes.
     */
    private void loginRequest(Activity activity, LoginCallBack loginCallBack) {
        GowanService.isLogin = false;
        GowanService.loginCallBack = loginCallBack;

        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("type", 3);
        activity.startActivity(intent);
    }
    /**
     * 显示充值界面
     *
     * @param activity
     * @param payInfo  充值信息
     */
    @Override
    public void showChargeView(final Activity activity, final PayInfo payInfo) {
        // Asks ApiClient for an H5 order URL. When it finishes, opens GowanH5PActivity with that
        // URL, the orientation flag and the amount converted with String.valueOf.
        ApiClient.getInstance(activity).h5orderCreateUrl(payInfo, new ApiCallBack() {
            @Override
            public void onFinish(String response) {
                Intent i = new Intent(activity, GowanH5PActivity.class);
                i.putExtra("url", response);
                i.putExtra("Lanscape", payInfo.getLanscape());
                i.putExtra("amount", String.valueOf(payInfo.getAmount()));
                activity.startActivity(i);
            }
        });
    }

    @Override
    public void showloginView(final Activity activity, final LoginCallBack loginCallBack) {
        if (emulatorBanLogin) {
            return;
        }

        // Only hides the overlay; it stays attached until the timer in initSplash removes it.
        if (this.splashView != null && this.splashView.getVisibility() == View.VISIBLE) {
            this.splashView.setVisibility(View.GONE);
        }

        loginRequest(activity, loginCallBack);
    }
    /**
     * 账号切换或者注销
     *
     * @param isChange 是否为内部注销
     */
    public void loginOut(Activity activity, boolean isChange) {
        // Hides the float window and closes anti-addiction first. It then reports TRUE for an
        // internal account change, as ChangeUserReceiver sends, and FALSE otherwise.
        controlFlowView(activity, false);
        if (isChange) {
            loginOutCallBack.onSuccess(Boolean.TRUE);
        } else {
            loginOutCallBack.onSuccess(Boolean.FALSE);
        }
    }
    /**
     * 提交游戏数据
     */
    public void sendExtendDataRoleCreate(Activity activity, RoleData data) {
        LoggerUtil.d("****角色创建统计**");
        LoggerUtil.d(data.toString());
        // Role creation and role login write the same GowanService field, so only the latest
        // RoleData is kept.
        GowanService.roleData = data;
    }

    public void submitExtendDataRoleLogin(final Activity activity, RoleData data) {
        LoggerUtil.d("****角色登录统计**");
        LoggerUtil.d(data.toString());
        GowanService.roleData = data;
    }

    public void initPluginInApplication(Context context) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LoggerUtil.d("登录请求权限返回：" + requestCode);
    }

    public void showFlyingBall(Activity activity) {
        FlyingBall.getInstance().init(activity, Boolean.TRUE);
    }

    public void showFloatWindow(Activity activity, int[] location) {
        // Shown only with a live login and session; the location argument is not used. Exceptions
        // from displayFull are printed and not passed to the caller.
        if (GowanService.isLogin && GowanService.mSession != null) {
            try {
                FlyingBall.getInstance().displayFull(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void createFloatView(int[] location) {

    }

    public void cancelFloatWindow(Activity activity) {
        // Skips disappear while the activity is finishing.
        if (!activity.isFinishing()) {
            FlyingBall.getInstance().disappear();
        }
    }

    @Override
    public void setDebuggable(boolean isdebuggable) {
        if (isdebuggable) {
            LoggerUtil.DEBUG = true;
        } else {
            LoggerUtil.DEBUG = false;
        }
    }

    /**
     * 设置普通登录结果回调
     */
    public void setCommonGowanSdkCallBack(CommonGowanCallBack callBack) {
        // A null callback is ignored, so the previously set one stays in place.
        if (callBack != null) {
            GowanService.commonCallBack = callBack;
        }
    }

    public void openAntiAddiction(Activity context) {
        // Anti-addiction tracking starts only for a logged-in session with a non-null session
        // object.
        if (GowanService.isLogin && GowanService.mSession != null) {
            // 打开防沉迷系统
            AntiAddictionSystemManager.getInstance(context).openAntiAddictionSystem();
        }
    }

    public void cancelAntiAddiction(Activity context) {
        if (GowanService.isLogin && GowanService.mSession != null) {
            // Time is uploaded before the system is closed, so the last played interval is sent
            // first.
            AntiAddictionSystemManager.getInstance(context).uploadAntiAddictionTime();
            // 关闭防沉迷系统
            AntiAddictionSystemManager.getInstance(context).closeAntiAddictionSystem();
        }
    }

    /**
     * 显示重新登录界面
     *
     * @param loginCallBack 重新登录回调
     */
    @Override
    public void showReLogionView(Activity context, LoginCallBack loginCallBack) {
        // Hiding runs while isLogin and mSession are still set, because cancelAntiAddiction and
        // the upload only act when both hold; clearing them first would skip the upload.
        controlFlowView(context, false);
        GowanService.isLogin = false;
        GowanService.mSession = null;
        GowanService.autoLoadUser(context);
        GowanService.loginCallBack = loginCallBack;
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("type", 3);
        context.startActivity(intent);
    }

    public void showExitView(final Activity activity, final ExitCallBack back) {
        // The caller gets code 0 when the user confirms and code 2 when the dialog is closed, and
        // decides itself whether to quit.
        TipsDialog confirmDialog = DialogHelper.showTipsOnlyNoClose(activity, "退出游戏提示", "您确认立即退出游戏吗？", "立即退出",
                "暂不");
        confirmDialog.setOnConfirmListener(new TipsDialog.TipsActionListener() {
            @Override
            public void onConfirm() {
                back.onFinish("退出游戏", 0);
            }
        });
        confirmDialog.setOnCloseListener(new TipsDialog.TipsCloseListener() {
            @Override
            public void onClose() {
                back.onFinish("继续游戏", 2);
            }
        });
    }

    public void onStop(Context context) {
        FlyingBall.getInstance().onStop();
    }

    @Override
    public void DoRelease(Context context) {
        // Clears login state and destroys the float ball. The consent receiver is unregistered
        // only if it is still waiting.
        GowanService.isLogin = false;
        GowanService.mSession = null;

        FlyingBall.getInstance().destroy();

        if (secretReceiver != null) {
            context.unregisterReceiver(secretReceiver);
        }
    }


    /**
     * 注销登录回调
     */
    public void setLoginOutCallBack(SdkCenterManger.LoginOutCallBack reLoginCallBack) {
        loginOutCallBack = reLoginCallBack;
    }

    /**
     * 控制浮窗的开关
     *
     * @param activity activity
     * @param show     是否显示；
     */

    @Override
    public void controlFlowView(Activity activity, boolean show) {
        // Showing loads the stored account and password through PasteLoginApi, then starts
        // anti-addiction and the float window, both still gated on login. Hiding reverses the last
        // two.
        if (show) {
            PasteLoginApi.getInstance(activity).loadAccountPwd(activity);

            openAntiAddiction(activity);
            showFloatWindow(activity, null);
        } else {
            cancelAntiAddiction(activity);
            cancelFloatWindow(activity);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 2080 is the same value secretAgree puts in the consent intent; both request and result
        // codes must match for the callback to fire.
        if (requestCode == 2080 && resultCode == 2080) {
            secretCallback.onCallBack(Boolean.TRUE);
        }
    }

    /**
     * Listens for the package-scoped change-user action and goes through the SdkCenterManger
     * singleton, so its loginOut receives isChange TRUE.
     */
    private class ChangeUserReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.evlenor.change.user" + mActivity.getPackageName())) {
                SdkCenterManger.getInstance().controlFlowView(mActivity, false);
                SdkCenterManger.getInstance().loginOut(mActivity, true);
            }
        }
    }

    /**
     * Opens the consent screen with no callback and no receiver, so acceptance is not reported to
     * the caller.
     */
    public void secretAgree(Activity activity) {
        activity.startActivity(new Intent(activity, SecretActivity.class));
    }

    /**
     * The callback fires once with TRUE: at once if privacy was already accepted, otherwise when
     * the last consent notice (SecretActivityyy) broadcasts acceptance.
     */
    public void secretAgree(final Activity activity, Callback1 callback) {
        secretCallback = callback;
        secretCallbackk = callback;
        // If consent is already recorded, the callback fires at once and no receiver or activity
        // is created.
        if (!QxClientInfo.isAgreeSecret(activity)) {
            secretReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals("secretAgreeCallBack" + activity.getPackageName())) {
                        // Unregisters before calling back, so a repeated broadcast cannot fire the
                        // callback twice.
                        activity.unregisterReceiver(secretReceiver);
                        // 已注销，避免 DoRelease 再次注销
                        secretReceiver = null;
                        secretCallback.onCallBack(Boolean.TRUE);
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction("secretAgreeCallBack" + activity.getPackageName());
            registerAppReceiver(activity, secretReceiver, filter);

            Intent secret = new Intent(activity, SecretActivity.class);
            secret.putExtra("requestCode", 2080);
            activity.startActivity(secret);
        } else {
            secretCallback.onCallBack(Boolean.TRUE);
        }
    }

    public void initSplash(Activity activity, Callback1 callback){
        // The handler runs on the main looper. When the delayed message arrives, it removes the
        // overlay on the UI thread and then calls the callback with null.
        Handler handler = new Handler(activity.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(splashView != null && windowManager != null){
                            splashView.setVisibility(View.GONE);
                            splashView.removeAllViews();
                            // Exceptions from removeView are ignored, for example when the view is
                            // no longer attached.
                            try {
                                windowManager.removeView(splashView);
                            } catch (Exception e) {
                            }
                        }
                    }
                });
                callback.onCallBack(null);
            }
        };
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The overlay is built only once. splashView is never reset to null, so a later
                // call adds nothing and only waits 2000 ms before the callback.
                if(splashView == null){
                    splashView = new RelativeLayout(activity);
                    splashView.setBackgroundColor(Color.WHITE);
                    splashView.setLayoutParams(new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    ImageView logo = new ImageView(activity);
                    // getIdentifier returns 0 when no drawable of that name exists, and the logo
                    // then has no background.
                    int id = activity.getResources().getIdentifier("qx_logo", "drawable",
                            activity.getPackageName());
                    logo.setBackgroundResource(id);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    splashView.addView(logo, layoutParams);

                    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                    // Not focusable, so key input keeps going to the activity window below while
                    // the overlay covers it.
                    params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                    params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    params.height = WindowManager.LayoutParams.MATCH_PARENT;
                    params.x = 0;
                    params.y = 0;
                    params.gravity = Gravity.LEFT | Gravity.TOP;

                    windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                    windowManager.addView(splashView, params);
                }

                // Always scheduled, even when the overlay already existed, so the callback fires
                // about 2 seconds after every call.
                handler.sendEmptyMessageDelayed(1,2000);

            }
        });
    }

    public void animation(final Activity activity, final AnimationCallBack callBack) {
    }

}
