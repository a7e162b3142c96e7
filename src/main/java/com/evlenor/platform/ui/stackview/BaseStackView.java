/*
 * Shared base for the login-flow screens: it inflates a layout by name into contentView, checks
 * user input with toast feedback, and turns server ResultInfo replies into session state and a
 * next step. Next steps are dispatched by building a throwaway View with an integer tag and
 * clicking it, so the single OnClickListener passed in by the host decides what each tag does. The
 * static sign, timeout and timeout2 fields carry the SMS-code reply from dealSendCode to later
 * requests made by any subclass, and the static waitTime countdown is likewise shared.
 * saveLoginOrRegisterResult is the central path: it hands the data to ApiClient, applies the
 * anti-addiction config, then either routes to a real-name step or reports success and finishes
 * the activity.
 */
package com.evlenor.platform.ui.stackview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evlenor.platform.GowanService;
import com.evlenor.platform.LocalConfig;
import com.evlenor.platform.api.ApiClient;
import com.evlenor.platform.entry.LoginNotice;
import com.evlenor.platform.sdkfuntion.AntiAddictionSystem.AntiAddictionSystemManager;
import com.evlenor.platform.ui.dialog.TipsDialog;
import com.evlenor.platform.util.DialogHelper;
import com.evlenor.platform.util.Utils;
import com.evlenor.utils.encode.EncoderUtil;
import com.evlenor.utils.encode.EncryptionUtil;
import com.evlenor.utils.futils.FLoggerUtil;
import com.evlenor.utils.futils.LoggerUtil;
import com.evlenor.utils.httpdns.ResultInfo;
import com.evlenor.utils.ui.ResUtils;
import com.evlenor.utils.ui.ToastUtil;
import com.evlenor.utils.verify.StringUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseStackView {

    /**
     * Static, so a signature stored by one screen's dealSendCode is seen by every other subclass
     * until it is overwritten; it stays empty until a code request succeeds.
     */
    public static String sign;
    public static String timeout;
    /**
     * dealSendCode fills this from the same "timeout" key as timeout, so after that call the two
     * hold equal values.
     */
    public static String timeout2;
    /**
     * Root view of the screen; set by every constructor, and a blank View when no layout name is
     * given.
     */
    public View contentView;
    /**
     * Seconds left in the resend countdown; static, so every countdown in the process reads and
     * decrements this one counter, and setWaitTime resets it to 60 when a countdown reaches zero.
     */
    private static int waitTime = 60;

    public BaseStackView(Activity context, String layoutName) {
        initView(context, layoutName);
    }

    /**
     * The layout is found by name at runtime through getIdentifier, which returns 0 for a name
     * that does not exist.
     */
    private void initView(Activity context, String layoutName) {
        if (!TextUtils.isEmpty(layoutName)) {
            contentView = LayoutInflater.from(context)
                    .inflate(context.getResources().getIdentifier(layoutName, "layout", context.getPackageName()), null);
        } else {
            contentView = new View(context);
        }
    }

    public BaseStackView(Context context) {
        contentView = new View(context);
    }

    /**
     * Returns true only when every check passes; otherwise it toasts the first failing rule. The
     * checks run in order: emptiness, leading underscore, username rule for the type, then
     * password. Example: type 0 with "_abc" fails at the underscore check before the username rule
     * is consulted.
     */
    protected boolean userNameAndPasswordValidation(int type, Activity context, String userName, String password) {
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            ToastUtil.getToastUtil().showToast("用户名密码不能为空");
            return false;
        }
        //不能以_开头
        if ("_".equals(String.valueOf(userName.charAt(0)))) {
            ToastUtil.getToastUtil().showToast("用户名不能以_开头");
            return false;
        }
        // type 0 is a login, everything else uses the stricter registration rule
        if (type == 0 ?
                !Utils.usernameValidationForLogin(userName) :
                !Utils.usernameValidationForRegister(userName)) {
            ToastUtil.getToastUtil().showToast(
                    type == 0 ?
                            "用户名需为5-20位字母或数字或特殊字符#" :
                            "用户名需为5-20位字母与数字组合");
            return false;
        }

        // The password rule is the same for every type; only the username rule depends on it.
        if (!Utils.passwordValidation(password)) {
            ToastUtil.getToastUtil().showToast("登录密码需为6-20位字母或数字");
            return false;
        }
        return true;
    }

    /**
     * cbAgreement is dereferenced directly, so it must not be null.
     */
    protected boolean acceptAgreementValidation(Activity context, CheckBox cbAgreement) {
        if (!cbAgreement.isChecked()) {
            ToastUtil.getToastUtil().showToast("请勾选<游戏网络服务协议><隐私政策>。");
            return false;
        }
        return true;
    }

    /**
     * The format check runs only after both fields are known to be non-empty, so an empty name is
     * reported before a bad ID number.
     */
    protected boolean realNameAndIdNumberValidation(Activity context, String realName, String idNumber) {
        if (TextUtils.isEmpty(realName)) {
            ToastUtil.getToastUtil().showToast("姓名不能为空");
            return false;
        }
        if (TextUtils.isEmpty(idNumber)) {
            ToastUtil.getToastUtil().showToast("身份证号不能为空");
            return false;
        }
        if (!Utils.idNumberValidation(idNumber)) {
            ToastUtil.getToastUtil().showToast("身份证格式错误");
            return false;
        }

        return true;
    }

    protected boolean phoneValidation(Activity context, String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.getToastUtil().showToast("手机号不能为空");
            return false;
        }

        if (!Utils.phoneValidation(phoneNumber)) {
            ToastUtil.getToastUtil().showToast("手机号格式错误");
            return false;
        }
        return true;
    }

    /**
     * Both emptiness checks come before the format check, so an empty code is reported before a
     * malformed number; the code's content itself is not checked here.
     */
    protected boolean phoneAndCodeValidation(Activity context, String phoneNumber, String code) {
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.getToastUtil().showToast("手机号不能为空");
            return false;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.getToastUtil().showToast("验证码不能为空");
            return false;
        }
        if (!Utils.phoneValidation(phoneNumber)) {
            ToastUtil.getToastUtil().showToast("手机号格式错误");
            return false;
        }
        return true;
    }

    /**
     * Dispatches an action by synthesising a click: a detached View carries the tag, performClick
     * runs the listener synchronously, and the View is then dropped. The listener tells requests
     * apart by reading the tag.
     */
    protected void goLoginRealName(final Activity context, View.OnClickListener listener) {
        View view = new View(context);
        view.setTag(19);
        view.setOnClickListener(listener);
        view.performClick();
    }

    protected void dealLoginRealName(final Activity context, View.OnClickListener listener) {
        View view = new View(context);
        view.setTag(23);
        view.setOnClickListener(listener);
        view.performClick();
    }

    /**
     * Type 1 sends tag 19, the same tag goLoginRealName uses; any other type sends 20.
     */
    protected void dealRealName(int type, final Activity context, View.OnClickListener listener) {
        View view = new View(context);
        if (type == 1) {
            view.setTag(19);
        } else {
            view.setTag(20);
        }
        view.setOnClickListener(listener);
        view.performClick();
    }

    /**
     * Reached only from notifyLoginSuccess, when initResult carries a login notice.
     */
    private void dealLoginNotice(Activity context, View.OnClickListener listener) {
        View view = new View(context);
        view.setTag(22);
        view.setOnClickListener(listener);
        view.performClick();
    }

    /**
     * Greys out and disables the get-code button, then starts a one-second tick that re-posts
     * itself until waitTime reaches zero, at which point the button is restored. The runnable runs
     * on the view's thread and keeps a reference to getCode until it stops. Example: starting from
     * 60, the first tick after one second shows 59, and after 60 ticks the button shows its idle
     * text again.
     */
    protected void setWaitTime(final TextView getCode) {
        getCode.setTextColor(Color.parseColor("#a9aba9"));
        getCode.setBackgroundResource(ResUtils.getResId(getCode.getContext(), "drawable", "gowan_gray_shape"));
        getCode.setClickable(false);
        getCode.setText("等待" + waitTime + "s");
        getCode.postDelayed(new Runnable() {
            @Override
            public void run() {
                waitTime--;
                if (waitTime <= 0) {
                    waitTime = 60;
                    getCode.setText("获取验证码");
                    getCode.setClickable(true);
                    getCode.setTextColor(getCode.getResources().getColorStateList(ResUtils.getResId(getCode.getContext(), "drawable", "gowan_text_color_5_selector")));
                    getCode.setBackgroundResource(ResUtils.getResId(getCode.getContext(), "drawable", "gowan_org_gray_shape"));
                } else {
                    getCode.setText("等待" + waitTime + "s");
                    getCode.postDelayed(this, 1000);
                }
            }
        }, 1000);
        // The toast appears at once, before the first tick.
        ToastUtil.getToastUtil().showToast("验证码发送成功, 请注意查收。");
    }

    /**
     * Reports success through loginCallBack with JSON rebuilt from the current session, then
     * passes the age to commonCallBack if the session is marked real-named. It then either hands
     * off to the login-notice step or finishes the activity; the activity is finished even when
     * there is no session. loginCallBack must be set whenever a session exists.
     */
    public void notifyLoginSuccess(Activity context, View.OnClickListener listener) {
        if (GowanService.mSession != null) {
            JSONObject json = new JSONObject();
            try {
                json.put("ret", 0);
                json.put("msg", "登录成功");
                json.put("uid", "" + GowanService.mSession.sessionId);
                json.put("time", GowanService.mSession.timestamp);
                json.put("sign", GowanService.mSession.sign);
                json.put("real_pi", GowanService.mSession.real_pi);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            GowanService.loginCallBack.callback(json.toString());
            GowanService.isLogin = true;
        }
        if (GowanService.mSession != null && GowanService.mSession.realNameStatus == 1) {
            if (GowanService.commonCallBack != null) {
                GowanService.commonCallBack.realNameOnFinish(GowanService.mSession.age);
            }
        }
        if (GowanService.initResult != null && GowanService.initResult.getLoginNotice() != null) {
            dealLoginNotice(context, listener);
        } else {
            context.finish();
        }
    }

    /**
     * Unlike notifyLoginSuccess, this forwards the server's JSON as it came instead of rebuilding
     * it from the session, and it finishes the activity unconditionally.
     */
    public void notifyLoginSuccess2(Activity context, String jsontxt, View.OnClickListener listener) {
        FLoggerUtil.d("正确的json" + jsontxt);
        GowanService.loginCallBack.callback(jsontxt);
        GowanService.isLogin = true;
        context.finish();
    }

    /**
     * With code 0 it parses data, needs a "signature" key (if it is missing the parse throws, the
     * failure toast shows and no countdown starts), stores sign and both timeouts, then starts the
     * countdown. Any other code only toasts the server message and leaves the stored values
     * unchanged.
     */
    public void dealSendCode(final Activity context, ResultInfo result, TextView getCode) {
        if (result.code != 0) {
            ToastUtil.getToastUtil().showToast(result.msg);
        } else {
            try {
                JSONObject job = new JSONObject(result.data);
                sign = job.getString("signature");
                timeout = job.optString("timeout");
                timeout2 = job.optString("timeout");
                FLoggerUtil.d("本次短信验证时间Out为：" + timeout);
                setWaitTime(getCode);
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtil.getToastUtil().showToast("发送验证码失败" + ", " + result.msg);
            }
        }
    }

    /**
     * Called from saveLoginOrRegisterResult after a JSON error while the result was being handled.
     */
    private void toastFailedResult(int type, Activity context, String resultMsg) {
        StringBuilder res = new StringBuilder();
        if (TextUtils.isEmpty(resultMsg)) {
            res.append("网络异常, ");
        }
        ToastUtil.getToastUtil().showToast(res.toString());
    }

    /**
     * Passes null credentials, so ApiClient.saveData receives a null userName and password.
     */
    public boolean dealLoginOrRegisterResult(int type, Activity context, ResultInfo result, View.OnClickListener listener) {
        return saveLoginOrRegisterResult(type, context, result, null, null, listener);
    }

    public boolean dealLoginOrRegisterResult(int type, Activity context, ResultInfo result, String userName, String password, View.OnClickListener listener) {
        return saveLoginOrRegisterResult(type, context, result, userName, password, listener);
    }

    /**
     * Expects {"data":{"d":...,"ts":...}}; a missing key throws JSONException to the caller.
     */
    public String decryptResponseResult(String response) throws JSONException {
        JSONObject res = new JSONObject(response);
        JSONObject job = res.getJSONObject("data");
        String encrypted = job.getString("d");
        String time = job.getString("ts");
        // the key is derived from the MD5 of the response timestamp
        final String key = EncoderUtil.encodeByMD5(time);

        // rKey, not key, is what decrypt receives: the digest is joined to itself and passed
        // through StringUtils.getEvenStr first.
        final String rKey = StringUtils.getEvenStr(key + key);
        String decrypt = EncryptionUtil.decrypt(encrypted, rKey);
        FLoggerUtil.d("decrypt result: " + decrypt);
        return decrypt;

    }

    public void showLoginRealName(final Activity context, final View.OnClickListener listener) {
        goLoginRealName(context, listener);
    }

    /**
     * Does nothing, and leaves the activity open, when initResult has no notice. Confirming and
     * closing both finish the activity, so the notice is the last step before leaving.
     */
    public void showLoginNotice(final Activity context) {
        if (GowanService.initResult != null && GowanService.initResult.getLoginNotice() != null) {
            LoginNotice loginNotice = GowanService.initResult.getLoginNotice();
            TipsDialog mDialog = DialogHelper.showTipsOnlyNoCancel(context, loginNotice.getTitle(), loginNotice.getContent(), "好的, 我知道了");
            mDialog.setOnConfirmListener(new TipsDialog.TipsActionListener() {
                @Override
                public void onConfirm() {
                    context.finish();
                }
            });
            mDialog.setOnCloseListener(new TipsDialog.TipsCloseListener() {
                @Override
                public void onClose() {
                    context.finish();
                }
            });
        }
    }

    /**
     * Returns false when the server rejects the request, when the minor's notice is shown, or when
     * parsing fails; otherwise true. needSystem is set to true first and is cleared only by a
     * wallow_cfg status of "0". saveData is called before any branching, so it runs even when a
     * later step returns false.
     */
    public boolean saveLoginOrRegisterResult(int type, Activity context, ResultInfo result, String userName, String password, View.OnClickListener listener) {
        try {
            if (result.code != 0) {
                ToastUtil.getToastUtil().showToast(result.msg);
                return false;
            } else {
                AntiAddictionSystemManager.needSystem = true;
                ApiClient.getInstance(context).saveData(type, userName, password, result.data);
                JSONObject jsonObject = new JSONObject(result.data);
                // A missing or zero from_id leaves ApiClient.fromId unchanged; for example, 42
                // sets it to "42".
                if (jsonObject.has("from_id")) {
                    int fromId = jsonObject.optInt("from_id", 0);
                    if (fromId != 0) {
                        ApiClient.fromId = "" + fromId;
                    }
                }
                if (jsonObject.has("is_register") && jsonObject.optInt("is_register", 0) != 0) {
                    // report the registration to the optional advert SDK, if it is bundled
                    try {
                        // The class is looked up by name so the login path works whether or not it
                        // is on the classpath; every reflection failure is only printed and the
                        // login continues.
                        Class<?> observerClass = Class.forName("com.evlenor.common.service.advert.AdvertSdkObserverImpl");
                        Method getInstance = observerClass.getDeclaredMethod("getInstance", new Class[]{Context.class});
                        Object observer = getInstance.invoke(null, context);
                        Method reportRegisterEvent = observerClass.getMethod("reportRegisterEvent", Context.class);
                        reportRegisterEvent.setAccessible(true);
                        reportRegisterEvent.invoke(observer, context);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }

                }
                // Skipped entirely when LocalConfig.igonreAntiAddictionLogin is set. Status "0"
                // clears needSystem and falls through to the type routing; "2" decides by age; "3"
                // goes straight to the tag-19 real-name step; any other value falls through with
                // needSystem still true.
                if (jsonObject.has("wallow_cfg") && !LocalConfig.igonreAntiAddictionLogin) {
                    JSONObject object = jsonObject.optJSONObject("wallow_cfg");
                    if (object.optString("status").equals("0")) {
                        AntiAddictionSystemManager.needSystem = false;
                    } else if (object.optString("status").equals("2")) {
                        LoggerUtil.d("object:" + object.optString("msg"));
                        // Age is read from the top-level object, not from wallow_cfg; a missing
                        // age reads as 0 and takes the minor branch. Example: age 17 shows the
                        // dialog and returns false, while 18 reports success.
                        int age = jsonObject.optInt("age");
                        if (age >= 18) {
                            notifyLoginSuccess2(context, result.data, listener);
                            return true;//不弹窗，能玩
                        } else {

                            // The dialog cannot be cancelled with back, and its only button sets
                            // oneClickvalue, so the activity stays open. Any exception while
                            // building or showing it is logged and false is still returned.
                            try {
                                new AlertDialog.Builder(context).setTitle("温馨提示")
                                        .setMessage("您目前为未成年人账号，已被纳入防沉迷系统。根据国家新闻出版署发布的《关于防止未成年人沉迷网络游戏的通知》、《关于进一步严格管理 切实防止未成年人沉迷网络游戏的通知》，每周五、周六、周日和法定节假日每日20时至21时向未成年人提供1小时网络游戏服务。其他时间段本游戏将无法为未成年人用户提供游戏服务。")
                                        .setCancelable(false)
                                        .setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                LocalConfig.oneClickvalue = true;
                                            }
                                        })
                                        .show();
                            } catch (Exception e) {
                                LoggerUtil.d(e);
                            }
                            return false;

                        }
                    } else if (object.optString("status").equals("3")) {
                        dealRealName(1, context, listener);
                        return true;
                    }

                }
                // Types 0, 2, 6 and 7 go to the login real-name step when the session's
                // loginRealNameCfg is non-zero. Types 1 and 3 first check the registration UI
                // config, where 2 takes the tag-19 real-name step. Any other type, or a case where
                // neither config applies, reports success. mSession is dereferenced here without a
                // check, so it must already be set.
                if (type == 0
                        || type == 2
                        || type == 6
                        || type == 7) {
                    if (GowanService.mSession.loginRealNameCfg != 0) {
                        dealLoginRealName(context, listener);
                        return true;
                    }
                } else if (type == 1
                        || type == 3) {
                    if (GowanService.initResult != null && GowanService.initResult.getRegUiCfg() == 2) {

                        dealRealName(1, context, listener);
                        return true;
                    } else if (GowanService.mSession.loginRealNameCfg != 0) {
                        dealLoginRealName(context, listener);
                        return true;
                    }
                }
                notifyLoginSuccess2(context, result.data, listener);
                return true;

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        toastFailedResult(type, context, result.msg);
        return false;

    }
}
