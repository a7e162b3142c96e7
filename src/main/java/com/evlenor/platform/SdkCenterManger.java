/*
 * Acts as a process-wide singleton facade that game code calls for SDK setup, login, role
 * reporting, logout, payment and exit. Most entry points record a check flag and forward to the
 * SdkApiImpl instance it owns. Session getters read the static session held by GowanService. For
 * payment gating, payCheck asks ApiClient for a charge check and doPayCheckResult parses the
 * decrypted data into three pay flags; the callback gets true only when all three hold. The
 * charge-limit and real-name dialog methods share one baseHintDialog field, and init stores its
 * arguments so the main-thread handler can re-run init.
 */
package com.evlenor.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.evlenor.platform.api.AnimationCallBack;
import com.evlenor.platform.api.ApiClient;
import com.evlenor.platform.api.CommonGowanCallBack;
import com.evlenor.platform.api.ExitCallBack;
import com.evlenor.platform.api.InitCallBack;
import com.evlenor.platform.api.LoginCallBack;
import com.evlenor.platform.entry.PayInfo;
import com.evlenor.platform.entry.PlatformSDKInitInfo;
import com.evlenor.platform.entry.RoleData;
import com.evlenor.platform.entry.Session;
import com.evlenor.platform.ui.dialog.BaseHintDialog;
import com.evlenor.utils.callback.Callback1;
import com.evlenor.utils.futils.FLoggerUtil;
import com.evlenor.utils.httpdns.ResultInfo;
import com.evlenor.utils.ui.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK中心入口
 */
public class SdkCenterManger {

    /**
     * Arguments of the last init call, reused by the handler's re-init. showPersonView
     * dereferences mInfo, so init must run before it.
     */
    private PlatformSDKInitInfo mInfo;
    private InitCallBack mInitCallBack;
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static SdkCenterManger instance;
    /**
     * Orientation last passed to doPayCheckResult. The charge-limit dialogs pass it on when they
     * open AccountActivity.
     */
    private boolean isLandscape;

    public Activity mActivity;
    public Application mApplication;
    public boolean isChangeUser = false;

    /**
     * Each flag is set to true when its matching entry method (init, login, role
     * create/login/update, switch, exit) is called.
     */
    private boolean checkInit = false;
    private boolean checkLogin = false;
    private boolean checkRoleCreate = false;
    private boolean checkRoleLogin = false;
    private boolean checkRoleUpdate = false;
    private boolean checkSwitch = false;
    private boolean checkExit = false;
    private Boolean checkPass = false;
    private Boolean checkState = true;
    private Boolean[] check;
    /**
     * payCheck lets payment continue only when all three are true. doPayCheckResult sets the first
     * two to true and computes payAddictionConfig, and the over-limit dialog clears payCheckLimit.
     */
    boolean payCheckLimit;
    boolean payRealName;
    boolean payAddictionConfig;

    private Bitmap bitmap;
    private SdkApiImpl impl;

    // 收到消息1000时在主线程重新执行初始化
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                // Uses the activity, info and callback stored by the last init. Before any init
                // they are still null.
                impl.init(mActivity, mInfo, mInitCallBack);
            }
        }
    };

    /**
     * Implementations are handed to impl through setLoginOutCallBack.
     */
    public interface LoginOutCallBack {
        void onSuccess(Object obj);

        void onFailure(String msg, int code);
    }

    private SdkCenterManger() {
        // payAddictionConfig starts false, so it stays false until a check result parses
        // successfully.
        payAddictionConfig = false;
        impl = new SdkApiImpl();
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized SdkCenterManger getInstance() {
        if (instance == null) {
            instance = new SdkCenterManger();
        }
        return instance;
    }

    public boolean isAPPFirstLogin = true;


    /**
     * 设置调试模式
     *
     * @param isdebuggable
     */
    public void setDebuggable(boolean isdebuggable) {
        impl.setDebuggable(isdebuggable);
    }

    /**
     * 初始化操作
     *
     * @param context
     */
    public void init(final Activity context, final PlatformSDKInitInfo info, final InitCallBack initCallBack) {
        checkInit = true;
        mActivity = context;
        mInfo = info;
        mInitCallBack = initCallBack;
        impl.init(context, info, initCallBack);
    }


    /**
     * 设置注销登录回调
     *
     * @param reLoginCallBack
     */
    public void setLoginOutCallBack(LoginOutCallBack reLoginCallBack) {
        impl.setLoginOutCallBack(reLoginCallBack);
    }

    /**
     * 展示单独的隐私协议页面
     */
    public void showPrivacy(Activity context) {
        impl.secretAgree(context);
    }


    public void initPluginInApplication(Context context) {
    }


    /**
     * 在Activity的onStop中调用
     */
    public void onStop(Context context) {
        impl.onStop(context);
    }

    /**
     * 关于登录操作
     *
     * @param context
     * @param loginCallBack
     */
    public void showloginView(Activity context, LoginCallBack loginCallBack) {
        checkLogin = true;
        impl.showloginView(context, loginCallBack);
    }


    /**
     * 角色登录 数据提交
     *
     * @param context
     * @param info
     */
    public void submitExtendDataRoleLogin(Activity context, final RoleData info) {
        checkRoleLogin = true;
        impl.submitExtendDataRoleLogin(context, info);
    }

    /**
     * 创建角色 数据提交
     *
     * @param context
     */
    public void sendExtendDataRoleCreate(Activity context, final RoleData info) {
        checkRoleCreate = true;
        impl.sendExtendDataRoleCreate(context, info);
    }

    /**
     * 角色升级数据
     *
     * @param context
     */
    public void sendExtendDataRoleLevelUpdate(Activity context) {
        // Only records the flag; nothing is forwarded to impl.
        checkRoleUpdate = true;
    }


    /**
     * 注销登录
     *
     * @param context
     * @param isForce
     */
    public void loginOut(Activity context, boolean isForce) {
        checkSwitch = true;
        // Marks a user switch. This class sets it to true here and never resets it.
        isChangeUser = true;
        impl.loginOut(context, isForce);
    }

    /**
     * 释放资源
     */
    public void DoRelease(Context context) {
        impl.DoRelease(context);
    }

    /**
     * 获取玩家用户id
     */
    public String getUid() {
        if (GowanService.mSession == null) {
            return "";
        }
        // Concatenating with "" turns the sessionId into a String, so a value of 123 becomes
        // "123".
        return GowanService.mSession.sessionId + "";
    }

    /**
     * 获取玩家当前的实名认证状态
     *
     * @return true表示已经实名认证，false标识未实名
     */
    public boolean isRealName() {
        // Only realNameStatus exactly 1 counts as verified. A missing session returns false.
        return GowanService.mSession != null && GowanService.mSession.realNameStatus == 1;
    }

    /**
     * 获取玩家的年龄，未登录时返回0
     */
    public int getUserAge() {
        // Reads the static once, so the null check and the age read use the same session object.
        Session session = GowanService.mSession;
        if (session != null) {
            return session.age;
        } else {
            return 0;
        }
    }

    /***
     * @param decryptResult  充值解密过的信息
     * @param isLandScape  横竖屏
     */
    public void doPayCheckResult(final Activity context, PayInfo info, ResultInfo decryptResult, boolean isLandScape) {
        FLoggerUtil.d("decryptResult:" + decryptResult);
        isLandscape = isLandScape;
        try {
            // If data is not valid JSON, this throws before any flag changes, and the catch leaves
            // all three pay flags as they were.
            JSONObject json = new JSONObject(decryptResult.data);
            // Reset to true on every parsed check, so a false left by an earlier over-limit dialog
            // does not carry over.
            payCheckLimit = true;
            payRealName = true;
            // If wallow_cfg is missing, the JSONException is raised here, after the two flags
            // above are already true, so payAddictionConfig keeps its old value.
            payAddictionConfig = doPayAddictionConfig(context, json, info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocks payment by returning false only when wallow_cfg has a nonzero status and a type from
     * 3 to 6; each of these cases toasts the server's msg. For example, status 1 with type 2
     * returns true, and status 0 with type 3 also returns true.
     */
    private boolean doPayAddictionConfig(Activity context, JSONObject json, final PayInfo info) throws JSONException {
        JSONObject anti_wallow = json.getJSONObject("wallow_cfg");
        // optInt yields 0 for a non-numeric status, so that case is treated like status 0 and
        // allowed.
        if (anti_wallow.has("status") && anti_wallow.optInt("status") != 0) {
            int type = anti_wallow.optInt("type");

            if (type == 3) {
                ToastUtil.getToastUtil().showToast(anti_wallow.optString("msg"));
                return false;
            } else if (type == 4) {
                ToastUtil.getToastUtil().showToast(anti_wallow.optString("msg"));
                return false;
            } else if (type == 5) {
                ToastUtil.getToastUtil().showToast(anti_wallow.optString("msg"));
                return false;
            } else if (type == 6) {
                ToastUtil.getToastUtil().showToast(anti_wallow.optString("msg"));
                return false;
            }
        }
        return true;


    }

    public void controlFlowView(Activity context, boolean show) {
        impl.controlFlowView(context, show);


    }

    /**
     * state 0 shows nothing. state 1 shows a single-action dialog that opens AccountActivity.
     * state 2 with type 0 offers "continue" and "settings" buttons wired to the caller's
     * listeners. Any nonzero type shows the over-limit variant, and any other state shows nothing.
     */
    public void showChargeCheck(final Activity context, int state, int type, View.OnClickListener leftClick, View.OnClickListener rightClick) {
        // Closes any dialog this class is already showing, even for state 0, so at most one hint
        // dialog from here is visible.
        if (baseHintDialog != null) {
            baseHintDialog.dismiss();
            baseHintDialog = null;
        }
        switch (state) {
            case 0:
                //默认不处理
                break;
            case 1:
                baseHintDialog = new BaseHintDialog(context);
                if (type == 0) {
                    baseHintDialog.setTitle("请设置每日充值限额");
                    baseHintDialog.setContent("根据国家政策要求,游戏账号充值前需对每日充值额度进行限定");
                    baseHintDialog.setAction("前往设置限额");
                } else {
                    // Clears payCheckLimit; the next doPayCheckResult sets it back to true.
                    payCheckLimit = false;
                    baseHintDialog.setTitle("超过充值限额");
                    baseHintDialog.setContent("您的充值总金额已超过您设置的充值限制，建议前往设置中心进行限额修改");
                    baseHintDialog.setAction("调整充值限额");
                    baseHintDialog.showCloseImage();
                }

                baseHintDialog.setActionClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The field may already have been cleared or replaced by a later show
                        // call.
                        if (baseHintDialog != null) {
                            baseHintDialog.dismiss();

                        }
                        // Mode 3 with the orientation stored by the last doPayCheckResult.
                        AccountActivity.startAccountActivity(context, 3, Boolean.valueOf(isLandscape));

                    }
                });
                baseHintDialog.show();
                break;
            case 2:
                //弹出限额通知
                baseHintDialog = new BaseHintDialog(context);
                if (type == 0) {
                    baseHintDialog.setTitle("请设置每日充值限额");
                    baseHintDialog.setContent("根据国家政策要求,游戏账号充值前需对每日充值额度进行限定");
                    baseHintDialog.setAction("继续充值", "前往设置");
                    // The caller's listeners handle both bottom buttons, and nothing here
                    // dismisses the dialog for them.
                    baseHintDialog.setBottomActionClick(leftClick, rightClick);
                    baseHintDialog.showBottomAction();
                } else {
                    payCheckLimit = false;
                    baseHintDialog.setTitle("超过充值限额");
                    baseHintDialog.setContent("您的充值总金额已超过您设置的充值限制，建议前往设置中心进行限额修改");
                    baseHintDialog.setAction("调整限额设置");
                    baseHintDialog.showCloseImage();
                    baseHintDialog.setActionClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (baseHintDialog != null) {
                                baseHintDialog.dismiss();

                            }
                            AccountActivity.startAccountActivity(context, 3, Boolean.valueOf(isLandscape));

                        }
                    });
                }

                baseHintDialog.show();
                break;
            default:
                break;

        }
    }

    /**
     * state 1 offers a single action that opens the real-name page. state 2 shows two bottom
     * buttons handled by the caller. Any other state only closes the previous dialog.
     */
    public void showChargeCheckRealName(final Activity context, int state, View.OnClickListener leftClick, View.OnClickListener rightClick) {
        if (baseHintDialog != null) {
            baseHintDialog.dismiss();
            baseHintDialog = null;

        }
        switch (state) {
            case 0:
                //默认不处理
                break;
            case 1:
                //提示实名认证
                baseHintDialog = new BaseHintDialog(context);
                baseHintDialog.setTitle("请完善您的个人信息");
                baseHintDialog.setContent("根据国家政策要求,游戏充值时需使用有效身份证进行实名制验证,请补充提交您的个人信息");
                baseHintDialog.setAction("填写我的实名信息");
                baseHintDialog.setActionClick(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        //跳转到 实名认证
                        if (baseHintDialog != null) {
                            baseHintDialog.dismiss();

                        }
                        // Uses the overload that takes an extra 1 and null instead of the
                        // orientation flag.
                        AccountActivity.startAccountActivity(context, 3, 1, null);
                    }
                });
                baseHintDialog.show();
                break;
            case 2:
                //提示 回到游戏
                baseHintDialog = new BaseHintDialog(context);
                baseHintDialog.setTitle("请完善您的个人信息");
                baseHintDialog.setContent("根据国家政策要求,游戏充值时需使用有效身份证进行实名制验证,请补充提交您的个人信息");
                baseHintDialog.showBottomAction();
                baseHintDialog.setAction("返回游戏", "填写信息");
                baseHintDialog.setBottomActionClick(leftClick, rightClick);
                baseHintDialog.show();
                break;
            default:
                break;
        }

    }

    /**
     * Shared by both dialog methods; each replaces it after dismissing the previous one.
     */
    BaseHintDialog baseHintDialog = null;

    /**
     * 进行充值
     *
     * @param activity
     * @param info
     */

    public void showChargeView(final Activity activity, final PayInfo info) {
        // The path goes through doPay and goPay and ends in impl.showChargeView with the same
        // activity and info.
        doPay(activity, info, ApiClient.getInstance(activity).getChargeCheckResult());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        impl.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Asynchronous. The callback receives true only when a non-null result parses with all three
     * pay flags true, and false otherwise, including for a null result.
     */
    public void payCheck(final Activity context, final PayInfo info, final Callback1 callback1) {
        ApiClient.getInstance(context).chargeCheck(info.getAmount(), info.getUid(), new ApiClient.ResultInfoCallBack() {
            @Override
            public void onFinish(ResultInfo decryptResult) {
                if (decryptResult != null) {
                    // Passes the current isLandscape back in, so this path leaves the stored
                    // orientation unchanged.
                    doPayCheckResult(context, info, decryptResult, isLandscape);
                    // The flags are instance fields, so overlapping checks read whichever result
                    // was parsed last.
                    if (payCheckLimit && payRealName && payAddictionConfig) {
                        callback1.onCallBack(true);
                        return;
                    }
                    callback1.onCallBack(false);
                    return;
                }
                callback1.onCallBack(false);
            }
        });
    }


    private void doPay(final Activity context, final PayInfo info, String decryptResult) {
        goPay(context, info);
    }

    private void goPay(final Activity context, final PayInfo info) {
        impl.showChargeView(context, info);
    }

    /**
     * 创建浮标对象
     */
    public void createFloatView(int[] location) {
        // The location array is forwarded as given.
        impl.createFloatView(location);
    }

    /**
     * 展示重新登录窗口
     */
    public void showReloginView(Activity context, LoginCallBack loginCallBack) {
        // Marks a switch like loginOut, but does not set isChangeUser.
        checkSwitch = true;
        impl.showReLogionView(context, loginCallBack);

    }

    /**
     * 展示退出窗口
     */
    public void showExitView(Activity context, ExitCallBack callBack) {
        checkExit = true;
        impl.showExitView(context, callBack);
    }

    /**
     * 权限申请结果回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */

    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        impl.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    public void applicationOnCreate(Application application) {
        // Only stores the application; nothing else is initialised here.
        mApplication = application;

    }

    /**
     * 设置sdk通用回调接口
     */
    public void setCommonGowanSdkCallBack(CommonGowanCallBack callBack) {
        impl.setCommonGowanSdkCallBack(callBack);
    }

    /**
     * 隐私协议同意处理
     *
     * @param context  界面上下文
     * @param callback 结果回调
     */
    public void secretAgree(Activity context, Callback1 callback) {
        impl.secretAgree(context, callback);
    }


    /**
     * sdk宣传动画
     *
     * @param callBack
     */
    public void animation(final Activity activity, final AnimationCallBack callBack) {
        impl.animation(activity, callBack);
    }


    public void showPersonView(Activity context) {

        // Requires both a session object and the isLogin flag; otherwise it shows a toast and
        // returns.
        if (GowanService.mSession == null || !GowanService.isLogin) {
            ToastUtil.getToastUtil().showToast("请先登录");
            return;
        }
        // Takes the orientation from the init info, unlike the limit dialogs, which use
        // isLandscape.
        AccountActivity.startAccountActivity(context, 3, Boolean.valueOf(mInfo.isLandS()));
    }

}
