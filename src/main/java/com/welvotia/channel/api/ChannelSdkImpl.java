/*
 * Adapts the common SDK's channel interfaces to SdkCenterManger: each game-facing call copies its
 * model data into the platform's PayInfo or RoleData and forwards it. Platform callbacks are
 * turned back into sdkListener and platformCallback events. attachBaseContext must run first to
 * store the context that getPlatformName reads from. init must run before login, logout or pay,
 * because it stores the listener, the platform callback and the landscape flag those paths use.
 * The activity field is overwritten by init, login, pay and showExitView, so the logout callback
 * hides the floating ball on the most recent one.
 */
package com.welvotia.channel.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.evlenor.common.CQSDK;
import com.evlenor.common.api.module.fromid.ReadFromIdApi;
import com.evlenor.common.model.CommonSdkClientConfigInfo;
import com.evlenor.common.model.CQInitParams;
import com.evlenor.common.model.CQOrder;
import com.evlenor.common.model.CQRoleData;
import com.evlenor.common.model.User;
import com.evlenor.common.service.SDKManager;
import com.evlenor.common.service.distribute.IActivityCycle;
import com.evlenor.common.service.distribute.IApplication;
import com.evlenor.common.service.distribute.IChannel;
import com.evlenor.common.service.distribute.IPermission;
import com.evlenor.common.service.distribute.IPlatformCallback;
import com.evlenor.common.service.distribute.IQXSDK;
import com.evlenor.common.service.distribute.IRoleDataAnaly;
import com.evlenor.common.service.distribute.ISecret;
import com.evlenor.platform.SdkCenterManger;
import com.evlenor.platform.api.ExitCallBack;
import com.evlenor.platform.api.InitCallBack;
import com.evlenor.platform.api.LoginCallBack;
import com.evlenor.platform.entry.PayInfo;
import com.evlenor.platform.entry.PlatformSDKInitInfo;
import com.evlenor.platform.entry.RoleData;
import com.evlenor.utils.ConfigJsonCatchUtil;
import com.evlenor.utils.callback.Callback1;
import com.evlenor.utils.device.PhoneInfoManager;
import com.evlenor.utils.futils.FLoggerUtil;
import com.evlenor.utils.futils.LoggerUtil;
import com.evlenor.utils.httpdns.HttpsRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实现JHSDK的几个功能接口
 */
public class ChannelSdkImpl implements IChannel, IRoleDataAnaly, IApplication, IActivityCycle, IPermission, ISecret,
        IQXSDK {
    /**
     * Most recent Activity passed to init, login, pay or showExitView; the logout success callback
     * uses it to hide the floating ball.
     */
    protected Activity activity;
    /**
     * Set only in init; the init, exit and logout callbacks call it, so those paths need init to
     * have run.
     */
    protected CQSDK.onSDKListener sdkListener;
    /**
     * Set only in init; loginCallBack reports login success through it.
     */
    protected IPlatformCallback platformCallback;

    private SdkCenterManger sdkCenter;
    private CQOrder order;

    private CQInitParams initParams;
    private boolean landscape; // 横竖屏状态, true = 横屏, false = 竖屏


    private String platformName; // 平台名称
    public String uid = ""; // loginCallBack中赋值
    private boolean testEnvironment = false;
    private boolean logoutRequested = false; // 登出后置为true


    /**
     * Application context stored by attachBaseContext, used later to read the platform name from
     * config.
     */
    private Context context;


    @Override
    public void payCheck(Activity context, CQOrder ChargeInfo, Callback1 callback1) {
        PayInfo basePayInfo = new PayInfo();

        basePayInfo.setAmount(ChargeInfo.getAmount() / 100); // 分转元
        basePayInfo.setCallbackInfo(ChargeInfo.getOrderId());
        basePayInfo.setCallbackURL(ChargeInfo.getCallbackURL());
        basePayInfo.setServerId(ChargeInfo.getServerId());
        basePayInfo.setServerName(ChargeInfo.getServerName());
        basePayInfo.setRoleId(ChargeInfo.getRoleId());
        // The current time in milliseconds, as a decimal string.
        basePayInfo.setTimesTamp(System.currentTimeMillis() + "");
        basePayInfo.setChargeUrl(ChargeInfo.getChargeUrl());
        // Only the exact string "true" enables cut-pay; "TRUE", "1" or any other value gives
        // false.
        basePayInfo.setcPay(ChargeInfo.getCut_pay().equals("true"));
        basePayInfo.setProductName(ChargeInfo.getProductName());
        basePayInfo.setLanscape(landscape);

        // Unlike pay, no uid, order id or sale amount is set before this check.
        SdkCenterManger.getInstance().payCheck(context, basePayInfo, callback1);
    }


    /**
     * 上报角色创建信息
     *
     * @param context       当前Activity
     * @param sdkExtendData 角色数据
     */
    public void roleCreate(Activity context, CQRoleData sdkExtendData) {
        RoleData roleData = new RoleData();
        roleData.setRoleId(sdkExtendData.getRoleId());
        roleData.setRoleName(sdkExtendData.getRoleName());
        roleData.setRoleLevel(sdkExtendData.getRoleLevel());
        roleData.setServerId(sdkExtendData.getServceId());
        roleData.setServerName(sdkExtendData.getServceName());
        roleData.setUserMoney(sdkExtendData.getUserMoney());
        roleData.setVipLevel(sdkExtendData.getVipLevel());
        // Uses the same RoleData field mapping as submitGameData but reports a role creation
        // instead of a login.
        SdkCenterManger.getInstance().sendExtendDataRoleCreate(context, roleData);
        LoggerUtil.d("******demo role create******");
    }

    /**
     * 设置是否开启debug日志模式
     *
     * @param debug 为真开启日志
     */
    public void setDebug(boolean debug) {
        // Keeps the platform's debuggable flag and LoggerUtil.DEBUG in step.
        if (debug) {
            SdkCenterManger.getInstance().setDebuggable(true);
            LoggerUtil.DEBUG = true;
        } else {
            SdkCenterManger.getInstance().setDebuggable(false);
            LoggerUtil.DEBUG = false;
        }
    }


    private int defaultValue = 99;

    /**
     * 退出游戏
     *
     * @param context 当前Activity
     * @return 始终返回true
     */
    public boolean showExitView(Activity context) {
        this.activity = context;
        SdkCenterManger.getInstance().showExitView(context, new ExitCallBack() {
            @Override
            public void onFinish(String message, int code) {
                // Only code 0 counts as a confirmed exit; any other code notifies nothing.
                if (code == 0) {//退出
                    sdkListener.onExitSuccess();
                }
            }
        });
        return true;
    }


    /**
     * 显示隐私协议
     *
     * @param activity
     * @param callback1
     */
    public void showPrivacy(Activity activity, Callback1 callback1) {
        SDKManager.getInstance().showCommonSecretAgreeView(activity);
        // The callback gets true right after the agreement view is requested, without waiting for
        // the user's choice; onUserAgreement instead forwards the view's own result.
        callback1.onCallBack(true);
    }


    /**
     * 上报角色登录信息
     *
     * @param context       当前Activity
     * @param sdkExtendData 角色数据
     */
    public void submitGameData(Activity context, CQRoleData sdkExtendData) {
        RoleData roleData = new RoleData();
        roleData.setRoleId(sdkExtendData.getRoleId());
        roleData.setRoleName(sdkExtendData.getRoleName());
        roleData.setRoleLevel(sdkExtendData.getRoleLevel());
        roleData.setServerId(sdkExtendData.getServceId());
        roleData.setServerName(sdkExtendData.getServceName());
        roleData.setUserMoney(sdkExtendData.getUserMoney());
        roleData.setVipLevel(sdkExtendData.getVipLevel());

        SdkCenterManger.getInstance().submitExtendDataRoleLogin(context, roleData);
    }


    /**
     * @param application Application
     * @param context     Application的上下文
     */
    @Override
    public void attachBaseContext(Application application, Context context) {
        this.context = context;
        SdkCenterManger.getInstance().initPluginInApplication(context);
    }

    @Override
    public String getPlatformName() {
        // Read lazily and cached; an empty result is read again on the next call, and the read
        // needs the context stored by attachBaseContext.
        if (TextUtils.isEmpty(platformName)) {
            platformName = ConfigJsonCatchUtil.readConfigFromFile(context, "PLATFORM_NAME", "platform");
        }
        return platformName;
    }


    @Override
    public void init(Activity activity, CQInitParams callBackResultInfo, CQSDK.onSDKListener sdkListener, IPlatformCallback iPlatformCallback) {
        this.activity = activity;
        this.sdkListener = sdkListener;
        this.platformCallback = iPlatformCallback;
        this.sdkCenter = SdkCenterManger.getInstance();

        PlatformSDKInitInfo platformInitInfo = PlatformSDKInitInfo.getInstance();

        // 渠道基础信息类接管
        platformInitInfo.setResultInfo(callBackResultInfo.getResultInfo());
        CommonSdkClientConfigInfo commonSdkClientConfigInfo = CommonSdkClientConfigInfo.getInstance();

        platformInitInfo.setFromId(ReadFromIdApi.getRealFromId(activity));//基础渠道ID

        LoggerUtil.d("setFromId " + platformInitInfo.getFromId());

        platformInitInfo.setGameId(commonSdkClientConfigInfo.getGameId());//基础游戏ID
        LoggerUtil.d("setGameId " + commonSdkClientConfigInfo.getGameId());

        // 根据当前屏幕方向判断横竖屏
        landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        LoggerUtil.d("isLandScape " + landscape);
        platformInitInfo.setLandS(landscape);  // 保存设置的横竖屏状态
        testEnvironment = commonSdkClientConfigInfo.isTestEnvironment();
        platformInitInfo.setDebugEnvironment(testEnvironment); // 测试环境

        // 设置位置信息
        int[] phoneSpace = PhoneInfoManager.getHeigthAndWeigth(activity);
        // Example: if the helper returns [1080, 2400], the floating ball starts at x 540 and y
        // 2400, half the first value and the whole second value.
        int xLocation = phoneSpace[0] / 2;
        int yLocation = phoneSpace[1];

        platformInitInfo.setxLocation(xLocation);//悬浮球X轴位置
        platformInitInfo.setyLocation(yLocation);//悬浮球Y轴位置

        sdkCenter.init(activity, platformInitInfo, new InitCallBack() {
            @Override
            public void callback(int statusCode, String msg) {
                // Any nonzero status is reported as failure with code -1 and an empty message; the
                // platform's msg is not passed on.
                if (statusCode == 0) {//初始化成功
                    ChannelSdkImpl.this.sdkListener.onInitSuccess();
                } else {
                    ChannelSdkImpl.this.sdkListener.onInitFailed(-1, "");
                }
            }
        });

        // A fresh CQInitParams with landscape false, separate from both callBackResultInfo and the
        // detected orientation.
        initParams = new CQInitParams();
        initParams.setLandScape(false);

        sdkCenter.setLoginOutCallBack(new SdkCenterManger.LoginOutCallBack() {
            @Override
            public void onFailure(String msg, int code) {

            }

            @Override
            public void onSuccess(Object status) {
                // Every successful logout hides the floating ball on the latest activity and sets
                // the flag, but sdkListener.onLogout fires only when status is true.
                SdkCenterManger.getInstance().controlFlowView(ChannelSdkImpl.this.activity, false);
                logoutRequested = true;
                if ((boolean) status) {
                    ChannelSdkImpl.this.sdkListener.onLogout();
                }

            }

        });
    }


    /**
     * Depends on platformCallback from init. The uid comes from SdkCenterManger, not from logInfo,
     * and logInfo must be JSON text; if parsing fails, only the stack trace is printed and login
     * success is never reported.
     */
    private LoginCallBack loginCallBack = new LoginCallBack() {
        @Override
        public void callback(String logInfo) {
            try {
                uid = SdkCenterManger.getInstance().getUid();
                platformCallback.onLoginSuccess(uid, "", new JSONObject(logInfo), null, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    public void login(final Activity context) {
        this.activity = context;
        SdkCenterManger.getInstance().showloginView(context, loginCallBack);
    }


    @Override
    public void logout(Activity context) {
        logoutRequested = true;
        // The outcome arrives through the LoginOutCallBack registered in init.
        SdkCenterManger.getInstance().loginOut(context, false);
    }

    @Override
    public void onDestroy(Activity context) {
        try {
            // Release errors are caught and printed so that activity destruction continues.
            SdkCenterManger.getInstance().DoRelease(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pay(final Activity context, final CQOrder chargeInfo) {
        this.activity = context;
        this.order = chargeInfo;

        LoggerUtil.d("demo pay");
        FLoggerUtil.d("ChargeInfo" + chargeInfo.toString());

        PayInfo basePayInfo = new PayInfo();

        // Whatever loginCallBack last stored, or the initial empty string if no login has
        // completed.
        basePayInfo.setUid(uid);
        basePayInfo.setAmount(chargeInfo.getAmount() / 100);
        // The sale amount is cast to float before dividing, so 650 gives 6.5.
        basePayInfo.setSaleAmount((float) chargeInfo.getSaleAmount() / 100);
        basePayInfo.setOrderId(chargeInfo.getOrderId());
        basePayInfo.setCallbackInfo(chargeInfo.getOrderId());
        basePayInfo.setCallbackURL(chargeInfo.getCallbackURL());
        basePayInfo.setServerId(chargeInfo.getServerId());
        basePayInfo.setServerName(chargeInfo.getServerName());
        basePayInfo.setRoleId(chargeInfo.getRoleId());
        basePayInfo.setTimesTamp(System.currentTimeMillis() + "");
        basePayInfo.setChargeUrl(chargeInfo.getChargeUrl());
        basePayInfo.setcPay(chargeInfo.getCut_pay().equals("true"));
        basePayInfo.setProductName(chargeInfo.getProductName());
        basePayInfo.setLanscape(landscape);

        SdkCenterManger.getInstance().showChargeView(context, basePayInfo);
    }

    @Override
    public void roleLevelUpdate(Activity context, CQRoleData sdkExtendData) {
        // Only the activity is forwarded; the role data argument is not passed to the platform.
        SdkCenterManger.getInstance().sendExtendDataRoleLevelUpdate(context);
    }

    public void dispatchTouch(MotionEvent ev) {

    }

    @Override
    public void getOrderId(CQOrder order, Activity context, HttpsRequest.ResultInfoCallBack resultInfoCallBack) {

    }

    @Override
    public String getPlatformVersion() {
        // A fixed string, not read from the platform.
        return "1.0";
    }

    @Override
    public String getUserId() {
        // Read from the shared User singleton, not from the uid field set at login.
        return User.getInstance().userId;
    }

    @Override
    public boolean hasExitView() {
        // Always true, consistent with showExitView providing its own exit view.
        return true;
    }

    public void acceptSecretAgreement(Activity activity, Callback1 callBack) {
        // Accepts at once with true; no agreement view is shown.
        callBack.onCallBack(true);
    }

    @Override
    public boolean isNeedChargeSign() {
        // This channel never asks for a charge signature.
        return false;
    }

    @Override
    public void applicationOnCreate(Application application) {
        SdkCenterManger.getInstance().applicationOnCreate(application);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SdkCenterManger.getInstance().onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onPause(Activity activity) {
        // The floating ball is hidden on pause and shown again in onResume.
        SdkCenterManger.getInstance().controlFlowView(activity, false);
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        SdkCenterManger.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public void onResume(Activity activity) {
        SdkCenterManger.getInstance().controlFlowView(activity, true);
    }


    @Override
    public void onRestart(Activity activity) {

    }


    @Override
    public void onStop(Activity activity) {
        // Only stop is forwarded here; onStart, onRestart, onNewIntent and onConfigurationChanged
        // do nothing.
        SdkCenterManger.getInstance().onStop(activity);
    }


    @Override
    public void onUserAgreement(Activity activity, Callback1 callback) {
        // The view's result object is passed unchanged to the caller's callback.
        SDKManager.getInstance().showCommonSecretAgreeView(activity, new Callback1() {
            @Override
            public void onCallBack(Object o) {
                callback.onCallBack(o);
            }
        });
    }
}
