/*
 * Runs the SDK's login, registration and real-name flow inside one activity by swapping page
 * objects (BaseStackView subclasses) into a single FrameLayout container. onCreate builds the
 * container, then initLoginView picks the first page from the saved session: phone login when no
 * user is stored, token login when the session has no stoken or this is not the app's first login,
 * otherwise auto login. Pages are built with this activity passed in. Their clickable views carry
 * an integer tag from the constants below, and onClick switches on that tag either to swap in
 * another page or to call an action on the page that owns it. currentView tracks the page on
 * screen and feeds back-key handling and the real-name page's notion of where it came from.
 */
package com.evlenor.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evlenor.platform.entry.PlatformSDKInitInfo;
import com.evlenor.platform.ui.dialog.BaseHintDialog;
import com.evlenor.platform.ui.stackview.AccountLoginView;
import com.evlenor.platform.ui.stackview.AccountRealNameRegisterView;
import com.evlenor.platform.ui.stackview.AccountRegisterView;
import com.evlenor.platform.ui.stackview.AutoLoginView;
import com.evlenor.platform.ui.stackview.BaseStackView;
import com.evlenor.platform.ui.stackview.PasswordForgetUpdateView;
import com.evlenor.platform.ui.stackview.PhoneLoginView;
import com.evlenor.platform.ui.stackview.PhoneRealNameRegisterView;
import com.evlenor.platform.ui.stackview.PhoneRegisterView;
import com.evlenor.platform.ui.stackview.RealNameView;
import com.evlenor.platform.ui.stackview.TokenLoginView;
import com.evlenor.utils.expand.CopyUtil;
import com.evlenor.utils.futils.LoggerUtil;
import com.evlenor.utils.storage.SpUtils;
import com.evlenor.utils.ui.DimensionUtil;
import com.evlenor.utils.ui.ResUtils;
import com.evlenor.utils.ui.ToastUtil;
import com.evlenor.utils.verify.StringUtils;

/**
 * 登录界面
 * @see #tokenLoginView        快捷登录
 * @see AutoLoginView     自动登录
 * @see PhoneLoginView    手机登录
 * @see AccountLoginView  账号登录
 * @see AccountRegisterView  账号注册
 * @see PhoneRegisterView 手机注册
 * @see RealNameView      实名验证
 */
public class LoginActivity extends Activity implements View.OnClickListener {
    /**
     * Click code that hides the whole container instead of switching pages; its value fills the
     * gap between 26 and 28 in the OPERATE_ sequence.
     */
    public static final int QUICK_LOGIN=27;

    /**
     * Click codes read back from View.getTag() in onClick; they are switch case labels, so every
     * value must stay distinct, which is why the register-declaration extras use 91 and 92 instead
     * of following 9.
     */
    public static final int OPERATE_SWITCH_ACCOUNT = 1;//切换账号
    public static final int OPERATE_JUMP_PHONE_LOGIN = 2;//跳转手机号登录
    public static final int OPERATE_SELECT_ACCOUNT = 3;//选择已注册的账号
    public static final int OPERATE_JUMP_FORGET_PASSWORD = 4;//跳到忘记密码页面
    public static final int OPERATE_ACCOUNT_LOGIN = 5;//账号登录
    public static final int OPERATE_JUMP_ACCOUNT_REGISTER = 6;//跳转账号注册
    public static final int OPERATE_HELP = 7;//帮助
    public static final int OPERATE_JUMP_PHONE_REGISTER = 8;//跳转手机注册页面
    public static final int OPERATE_DECLARE_REGISTER_AGREEMENT = 9;//注册声明-用户协议
    public static final int OPERATE_DECLARE_REGISTER_SECRET = 91;//注册声明-隐私政策
    public static final int OPERATE_DECLARE_SECRET_DIALOG = 92;//注册声明-年龄弹窗
    public static final int OPERATE_ACCOUNT_REGISTER = 10;//账号注册
    public static final int OPERATE_JUMP_ACCOUNT_LOGIN = 11;//跳转账号登录
    public static final int OPERATE_GET_CODE = 12;//获取短信验证码或重新获取短信验证码
    public static final int OPERATE_PHONE_LOGIN = 13;//手机号验证码登录
    public static final int OPERATE_PHONE_REGISTER = 14;//手机号验证码注册
    public static final int OPERATE_JUMP_ACCOUNT_REAL_NAME_REGISTER = 15;//跳转账号实名注册
    public static final int OPERATE_JUMP_PHONE_REAL_NAME_REGISTER = 16;//跳转手机实名注册
    public static final int OPERATE_ACCOUNT_REAL_NAME_REGISTER = 17;//账号实名注册
    public static final int OPERATE_PHONE_REAL_NAME_REGISTER = 18;//手机号实名注册
    public static final int OPERATE_JUMP_REAL_NAME_ADD_REGISTER = 19;//跳转选择实名页面
    public static final int OPERATE_JUMP_REAL_NAME_ADD_LOGIN = 20;//跳转选择实名页面-登录界面
    public static final int OPERATE_REAL_NAME_ADD = 21;//实名
    public static final int OPERATE_SHOW_LOGIN_NOTICE = 22;//展示登录后公告
    public static final int OPERATE_SHOW_LOGIN_REAL_NAME = 23;//展示登录后实名
    public static final int OPERATE_SHOW_LOGIN_WX = 24;//展示登录后微信


    public static final int OPERATE_FORGET_PASSWORD_UPDATE = 25;//忘记密码更新
    public static final int OPERATE_JUMP_ACCOUNT_RELOGIN = 26;//跳转切换账号重新登录
    public static final int OPERATE_QUICK_TRY_GAME = 28;//快速试玩
    public static final int OPERATE_JUMP_TOKEN_LOGIN = 29;//跳转token快捷登录

    /**
     * Page instances. Some are created once and reused, keeping their entered state. Others, such
     * as the phone and token login pages, are rebuilt on every jump so they start fresh.
     */
    private TokenLoginView tokenLoginView;
    private PhoneLoginView phoneLoginView;
    private AutoLoginView autoLoginView;
    private AccountLoginView accountLoginView;
    private AccountRegisterView accountRegisteView;
    private PhoneRegisterView phoneRegisteView;
    private AccountRealNameRegisterView accountRealNameRegisteView;
    private PhoneRealNameRegisterView phoneRealNameRegisterView;
    private RealNameView realNameView;
    /**
     * Bare page with no form of its own, used as a host on which post-login steps (notice,
     * real-name prompt, login success) are run.
     */
    private BaseStackView emptyView;
    private PasswordForgetUpdateView passwordForgetUpdateView;

    /**
     * Set only by replaceView, so it always names the page whose content is in the container.
     */
    private BaseStackView currentView;

    /**
     * Created in onCreate before initLoginView, because replaceView adds every page's content to
     * it.
     */
    private FrameLayout containerView;

    /**
     * 初始化登录相关页面
     */
    private void initLoginView() {
        LoggerUtil.d("展示sdk ui");
        getIntent().getIntExtra("type",0);
        // Net effect is that isChangeUser is true after this point whatever its prior value.
        if(!SdkCenterManger.getInstance().isChangeUser){
            SdkCenterManger.getInstance().isChangeUser=true;
        }
        // Loads the stored user before mSession is read below, so the choice of first page
        // reflects the saved login.
        GowanService.autoLoadUser(this);
        // No session object or an empty user name counts as no saved user; isLogin is cleared and
        // the phone login page is shown.
        if (GowanService.mSession == null || TextUtils.isEmpty(GowanService.mSession.userName)) {
            // 无已保存用户，展示手机登录
            GowanService.isLogin = false;
            replaceView(phoneLoginView = new PhoneLoginView(this, this));
        } else {
            // 登录
            if (TextUtils.isEmpty(GowanService.mSession.stoken) || !SdkCenterManger.getInstance().isAPPFirstLogin) {
                LoggerUtil.d("切换账号登录");
                // 无Token或非首次登录
                replaceView(tokenLoginView = new TokenLoginView(this, this));
            } else {
                LoggerUtil.d("自动登录");
                // 自动登录界面
                if (autoLoginView == null) {
                    autoLoginView = new AutoLoginView(this, this);
                }
                replaceView(autoLoginView);
            }
        }
        // Cleared after the choice, so a later onCreate of this activity with the same user goes
        // to token login rather than auto login.
        SdkCenterManger.getInstance().isAPPFirstLogin=false;
    }

    /**
     * Increments a per-page counter in shared preferences under "log2_" plus the page type; for
     * type 5 the key is "log2_5", and a stored 3 becomes 4. Types used in onClick are 1, 2, 4, 5,
     * 6 and 7.
     */
    private void recordLog(Context mContext, int pageType) {
        int logCount = SpUtils.getIntValue(mContext, "log2_" + pageType);
        SpUtils.setIntValue(mContext, "log2_" + pageType, logCount + 1);
    }

    /**
     * Detaches the previous page's content before adding the new one, because a FrameLayout would
     * otherwise stack both. setContentView is called again on the same container each time, and
     * the background is a semi-transparent grey behind the page.
     */
    private void replaceView(BaseStackView view) {
        containerView.removeAllViews();
        containerView.addView(view.contentView);
        setContentView(containerView);
        containerView.requestFocus();
        currentView = view;
        containerView.setBackgroundColor(Color.parseColor("#99999999"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 with returned data is treated as success; a result that carries no
        // data, or any other request code, takes the failure branch.
        if (requestCode == 0 && data != null) {
            LoggerUtil.d("实名验证成功");
            if (emptyView == null) {
                emptyView = new BaseStackView(this);
            }
            replaceView(emptyView);
            // Completes login with the session's stored login JSON on the blank host page.
            emptyView.notifyLoginSuccess2(this, GowanService.mSession.loginJson, this);
        } else {
            LoggerUtil.d("实名验证失败");
            if (emptyView == null) {
                emptyView = new BaseStackView(this);
            }
            replaceView(emptyView);
            // Shows the real-name prompt again so the user can retry.
            emptyView.showLoginRealName(this, this);
        }
    }

    @Override
    public void onBackPressed() {
        // 返回键不关闭页面，仅取消自动登录
        if (currentView != null && autoLoginView != null && currentView == autoLoginView){
                autoLoginView.cancelTask();
        }
    }

    @Override
    public void onClick(View v) {
        // Every view that reports to this listener must carry an Integer tag; a missing tag fails
        // on unboxing and a non-Integer tag fails the cast.
        int tag = (int) v.getTag();
        switch (tag) {
            // 切换账号
            case OPERATE_SWITCH_ACCOUNT:
                // Action cases check the page for null because the page that owns the action may
                // not have been created yet.
                if (autoLoginView != null) {
                    autoLoginView.switchAccount(this);
                }
                break;

            // 跳转手机号登录
            case OPERATE_JUMP_PHONE_LOGIN:
                // A new instance each time, so fields typed on an earlier phone login page are not
                // carried over.
                replaceView(phoneLoginView = new PhoneLoginView(this, this));
                break;

            // 选择已经注册的用户
            case OPERATE_SELECT_ACCOUNT:
                if (accountLoginView != null) {
                    accountLoginView.selectAccount(this);
                }
                break;

            // 跳转到忘记密码
            case OPERATE_JUMP_FORGET_PASSWORD:
                // The forget-password page is created once and reused on later jumps.
                recordLog(this, 5);
                if (passwordForgetUpdateView == null) {
                    passwordForgetUpdateView = new PasswordForgetUpdateView(this, this);
                }
                replaceView(passwordForgetUpdateView);
                break;

            // 账号登录
            case OPERATE_ACCOUNT_LOGIN:
                if (accountLoginView != null) {
                    accountLoginView.accountLogin(this);
                }
                break;

            // 跳转到账号注册
            case OPERATE_JUMP_ACCOUNT_REGISTER:
                recordLog(this, 2);
                if (accountRegisteView == null) {
                    accountRegisteView = new AccountRegisterView(this, this);
                }
                replaceView(accountRegisteView);
                break;

            // 帮助
            case OPERATE_HELP: {
                recordLog(this, 6);
                // The help value is either a web link, opened in WebviewPageActivity, or plain
                // text, shown in a dialog with a copy button.
                if (GowanService.initResult.getHelpUrl().startsWith("http") || GowanService.initResult.getHelpUrl().startsWith("https")) {
                    Intent intent = new Intent(this, WebviewPageActivity.class);
                    intent.putExtra("webview_url", GowanService.initResult.getHelpUrl());
                    intent.putExtra("flag", 1);
                    startActivity(intent);
                } else {
                    final BaseHintDialog helpDialog = new BaseHintDialog(this);
                    helpDialog.setDialog(new LinearLayout.LayoutParams(DimensionUtil.dip2px(this, 280), LinearLayout.LayoutParams.MATCH_PARENT), "帮助", GowanService.initResult.getHelpUrl(), "一键复制", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Copies the part of the help text picked out by matchStr with this
                            // pattern, not the whole text.
                            String str = StringUtils.matchStr(".*?qq：", GowanService.initResult.getHelpUrl());
                            CopyUtil.copy(getApplicationContext(), str);
                            ToastUtil.getToastUtil().showToast("已复制到粘贴板");
                            helpDialog.dismiss();
                        }
                    });
                    helpDialog.show();
                    // Lets a tap outside the dialog dismiss it without copying.
                    helpDialog.setCanceledOnTouchOutside(true);
                }
            }
            break;

            // 跳转到手机号注册
            case OPERATE_JUMP_PHONE_REGISTER:
                recordLog(this, 4);
                if (phoneRegisteView == null) {
                    phoneRegisteView = new PhoneRegisterView(this, this);
                }
                replaceView(phoneRegisteView);
                break;

            // 用户声明
            case OPERATE_DECLARE_REGISTER_AGREEMENT:
                recordLog(this, 7);
                Intent extintent = new Intent(this, WebviewPageActivity.class);
                // Prefers the agreement URL from PlatformSDKInitInfo; if that call throws, the
                // init result's agreement URL is used instead.
                try {
                    extintent.putExtra("webview_url", PlatformSDKInitInfo.getInstance().getXieyiUrl());
                } catch (Exception e) {
                    extintent.putExtra("webview_url", GowanService.initResult.getAgreementUrl());
                }
                extintent.putExtra("flag", 1);
                startActivity(extintent);
                break;

            // 隐私
            case OPERATE_DECLARE_REGISTER_SECRET:
                Intent intent = new Intent(this, WebviewPageActivity.class);
                // Same fallback order as the agreement case: the init-info privacy URL first, then
                // the init result's secret URL.
                try {
                    intent.putExtra("webview_url", PlatformSDKInitInfo.getInstance().getYinsiUrl());
                } catch (Exception e) {
                    intent.putExtra("webview_url", GowanService.initResult.getSecretUrl());
                }
                intent.putExtra("flag", 1);
                startActivity(intent);
                break;

            // 年龄弹窗
            case OPERATE_DECLARE_SECRET_DIALOG:
                Intent ageWarnIntent = new Intent(this, WebviewPageActivity.class);
                ageWarnIntent.putExtra("webview_url", Constants.getSdkAgeWarnUrl());
                ageWarnIntent.putExtra("flag", 1);
                startActivity(ageWarnIntent);

                break;

            // 账号注册
            case OPERATE_ACCOUNT_REGISTER:
                if (accountRegisteView != null) {
                    accountRegisteView.accountRegister(this);
                }
                break;

            // 跳转到账号登录界面
            case OPERATE_JUMP_ACCOUNT_LOGIN:
                recordLog(this, 1);
                if (accountLoginView == null) {
                    accountLoginView = new AccountLoginView(this, this);
                }
                replaceView(accountLoginView);
                break;

            // 获取手机验证码或重新获取手机验证码
            case OPERATE_GET_CODE:
                // Four pages share this click code for their get-code buttons, so the clicked
                // view's id is matched against resource ids looked up by name to find the page
                // that should start its countdown.
                int viewId = v.getId();
                if (viewId == ResUtils.getResId(this, "id", "gowan_login_phone_get_code")) {
                    phoneLoginView.waitCode(this);
                } else if (viewId == ResUtils.getResId(this, "id", "gowan_register_phone_get_code")) {
                    phoneRegisteView.waitCode(this);
                } else if (viewId == ResUtils.getResId(this, "id", "gowan_register_real_name_phone_get_code")) {
                    phoneRealNameRegisterView.waitCode(this);
                } else if (viewId == ResUtils.getResId(this, "id", "gowan_password_forget_get_code")) {
                    passwordForgetUpdateView.waitCode(this);
                }
                break;

            // 手机号登录
            case OPERATE_PHONE_LOGIN:
                if (phoneLoginView != null) {
                    phoneLoginView.phoneLogin(this);
                }
                break;

            // 手机号注册
            case OPERATE_PHONE_REGISTER:
                if (phoneRegisteView != null) {
                    phoneRegisteView.phoneRegister(this);
                }
                break;

            // 跳转账号实名注册
            case OPERATE_JUMP_ACCOUNT_REAL_NAME_REGISTER:
                if (accountRealNameRegisteView == null) {
                    accountRealNameRegisteView = new AccountRealNameRegisterView(this, this);
                }
                replaceView(accountRealNameRegisteView);
                break;

            // 跳转手机验证码实名注册
            case OPERATE_JUMP_PHONE_REAL_NAME_REGISTER:
                if (phoneRealNameRegisterView == null) {
                    phoneRealNameRegisterView = new PhoneRealNameRegisterView(this, this);
                }
                replaceView(phoneRealNameRegisterView);
                break;

            // 账号实名注册
            case OPERATE_ACCOUNT_REAL_NAME_REGISTER:
                if (accountRealNameRegisteView != null) {
                    accountRealNameRegisteView.realNameRegister(this);
                }
                break;

            // 手机号实名注册
            case OPERATE_PHONE_REAL_NAME_REGISTER:
                if (phoneRealNameRegisterView != null) {
                    phoneRealNameRegisterView.realNameRegister(this);
                }
                break;

            // 注册账号后，选择实名添加
            case OPERATE_JUMP_REAL_NAME_ADD_REGISTER:
                // Checked before replaceView, so currentView is still the page the user came from:
                // token login gives loginPage 0, phone login 1, account login 2, and anything else
                // falls back to 0.
                if (realNameView == null) {
                    realNameView = new RealNameView(this, this);
                }
                if (currentView == tokenLoginView) {
                    realNameView.loginPage = 0;
                } else if (currentView == phoneLoginView) {
                    realNameView.loginPage = 1;
                } else if (currentView == accountLoginView) {
                    realNameView.loginPage = 2;
                } else {
                    realNameView.loginPage = 0;
                }
                realNameView.realNameType = 1;
                replaceView(realNameView);
                break;

            // 实名认证弹窗的实名认证
            case OPERATE_JUMP_REAL_NAME_ADD_LOGIN: {
                // Hands real-name entry to AccountActivity rather than swapping pages here.
                AccountActivity.startAccountActivity(this, 3, 1, "2");
            }
            break;

            // 实名添加
            case OPERATE_REAL_NAME_ADD: {
                if (realNameView != null) {
                    realNameView.addRealName(this);
                }
            }
            break;

            // 展示登录后公告
            case OPERATE_SHOW_LOGIN_NOTICE:
                // The blank host page is created once and shared by the notice, real-name and
                // login-success steps.
                if (emptyView == null) {
                    emptyView = new BaseStackView(this);
                }
                replaceView(emptyView);
                emptyView.showLoginNotice(this);
                break;

            // 展示登录后实名
            case OPERATE_SHOW_LOGIN_REAL_NAME:
                if (emptyView == null) {
                    emptyView = new BaseStackView(this);
                }
                replaceView(emptyView);
                emptyView.showLoginRealName(this, this);
                break;

            // 更新忘记密码
            case OPERATE_FORGET_PASSWORD_UPDATE:
                if (passwordForgetUpdateView != null) {
                    passwordForgetUpdateView.updatePwd(this);
                }
                break;

            case OPERATE_JUMP_ACCOUNT_RELOGIN:
                // Unlike the plain jump to account login, this always builds a new account login
                // page, discarding any earlier instance.
                replaceView(accountLoginView = new AccountLoginView(this, this));
                break;
            case QUICK_LOGIN:
                // Only hides the container; the current page is kept, and onResume makes it
                // visible again.
                hideView();
                break;
            // 快速试玩
            case OPERATE_QUICK_TRY_GAME:
                if (phoneLoginView != null) {
                    phoneLoginView.quickRegister(this);
                }
                break;
            // 跳转快捷登录
            case OPERATE_JUMP_TOKEN_LOGIN:
                // Reloads the stored user before building the token page, so the page is built
                // after the saved session is refreshed.
                GowanService.autoLoadUser(this);
                replaceView(tokenLoginView = new TokenLoginView(this, this));
                break;
            default:

                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The container must exist before initLoginView, which adds the first page to it.
        containerView=new FrameLayout(this);
        initLoginView();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, undoing any hide from the QUICK_LOGIN click.
        showView();
        LoggerUtil.d("show sdkui");
    }
    private void hideView(){
        containerView.setVisibility(View.GONE);
    }
    private void showView(){
        containerView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
