/*
 * Lets a signed-in user change the password in one of two panels: with a code sent to the bound
 * phone, or by entering an old and a new password. The two header labels act as tabs: onClick
 * hides every panel and shows the chosen one, and each panel is inflated from its ViewStub on
 * first use with UpdateClick attached to its buttons. UpdateClick validates the input, stores it
 * in fields and calls apiUpdatePassword, which reads mode, new_password, old_password, code and
 * code_sign, so these must be set first. GowanService.mSession supplies the phone, user name and
 * current password, and it is updated on success. The flags isSendCode and isUpdatePwdSending stop
 * a second request while one is pending.
 */
package com.evlenor.platform.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlenor.platform.AccountActivity;
import com.evlenor.platform.GowanService;
import com.evlenor.platform.api.ApiClient;
import com.evlenor.platform.api.ApiClientAccount;
import com.evlenor.platform.util.DialogHelper;
import com.evlenor.utils.futils.LoggerUtil;
import com.evlenor.utils.httpdns.ResultInfo;
import com.evlenor.utils.ui.ToastUtil;

import org.json.JSONObject;

public class PasswordAmendView extends BaseAccountView implements View.OnClickListener {


    /**
     * Set only by the two-argument constructor. The bind-phone button in the no-phone panel pushes
     * BindPhoneView onto it.
     */
    public AccountActivity mAccountActivity;
    private EditText et_oldPassword;
    private EditText et_newPassword;
    private EditText et_code;
    private EditText et_code_newpwd;
    private EditText et_username;
    private LinearLayout ll_phone;
    private LinearLayout ll_phone_nodata;

    private Button btnPhoneUpdatePwd;
    private Button btnUserUpdate;
    private Button btnGetCode;

    /**
     * Kept so the timer's own onFinish can cancel it.
     */
    private CountDownTimer countDownTimer;

    private boolean isSendCode;
    TextView checkPhoneView;
    TextView checkUserPwdView;
    /**
     * Highlight colour for the active tab label, loaded in init; the inactive label is set to
     * black.
     */
    int color = 0;

    public PasswordAmendView(Context context) {
        super(context);
        init(context, null);
    }

    public PasswordAmendView(Context context, AccountActivity mAccountActivity) {
        super(context);
        this.mAccountActivity = mAccountActivity;
        init(context, mAccountActivity);
    }

    public PasswordAmendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, null);
    }

    public PasswordAmendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, null);
    }

    /**
     * The phone tab starts selected: its label is coloured, and initPhoneView picks a panel by
     * whether a phone is bound. The refresh callback registered with the base class restores that
     * same state and hides the password panel.
     */
    private void init(Context context, AccountActivity mAccountActivity) {
        color = getContext().getResources().getColor(getResources().getIdentifier("gowan_gonelue_nav", "color", getContext().getPackageName()));
        LayoutInflater.from(getContext()).inflate(getResources().getIdentifier("gowan_password_amend", "layout", getContext().getPackageName()), this);
        checkPhoneView = findViewById(getResources().getIdentifier("gowan_check_phone", "id", getContext().getPackageName()));
        checkUserPwdView = findViewById(getResources().getIdentifier("gowan_check_userpwd", "id", getContext().getPackageName()));
        checkPhoneView.setTextColor(color);
        initPhoneView();
        checkPhoneView.setOnClickListener(this);
        checkUserPwdView.setOnClickListener(this);
        setOnRefreshView(new OnRefreshView() {
            @Override
            public void onRefreshView() {
                checkPhoneView.setTextColor(color);
                checkUserPwdView.setTextColor(Color.BLACK);
                if (userPwdView != null) {
                    userPwdView.setVisibility(View.GONE);
                }
                initPhoneView();
                LoggerUtil.d("PasswordAmendView.refreshBindView");
            }
        });
    }

    /**
     * 0 for an old-password change and 1 for a phone-code change; apiUpdatePassword sends it, and
     * its success path checks for 2.
     */
    private int mode;
    private String new_password = "";
    private String old_password = "";

    @Override
    public void onClick(View v) {
        // Both labels and all panels are reset first, so only the chosen tab shows afterwards. The
        // null checks cover panels whose ViewStub hasn't been inflated yet.
        checkPhoneView.setTextColor(Color.BLACK);
        checkUserPwdView.setTextColor(Color.BLACK);
        if (ll_phone != null)
            ll_phone.setVisibility(View.GONE);
        if (ll_phone_nodata != null)
            ll_phone_nodata.setVisibility(View.GONE);
        if (userPwdView != null) {
            userPwdView.setVisibility(View.GONE);
        }
        if (v == checkPhoneView) {
            checkPhoneView.setTextColor(color);
            initPhoneView();
        } else if (v == checkUserPwdView) {
            checkUserPwdView.setTextColor(color);
            initUserPwdDataView();
        }
    }

    /**
     * Shared by the get-code and both update buttons; the clicked view picks the branch.
     */
    class UpdateClick implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (v == btnUserUpdate) {
                // Checks run in this order and stop at the first failure. For example, old
                // "abc123" with new "abc12" passes the empty and space checks, then fails the
                // length check because 5 < 6. The equality check compares with the session's
                // stored password, not with the typed old password.
                mode = 0;
                new_password = et_newPassword.getText().toString();
                old_password = et_oldPassword.getText().toString();
                if (TextUtils.isEmpty(old_password)) {
                    ToastUtil.getToastUtil().showToast("旧密码不能为空");
                    return;
                }
                if (old_password.contains(" ") || new_password.contains(" ")) {
                    ToastUtil.getToastUtil().showToast("密码不能有空格");
                    return;
                }
                if (TextUtils.isEmpty(new_password)) {
                    ToastUtil.getToastUtil().showToast("新密码不能为空");
                    return;
                }
                if (new_password.equals(GowanService.mSession.password)) {
                    ToastUtil.getToastUtil().showToast("新密码与旧密码不能一致");
                    return;
                }
                if (new_password.length() < 6) {
                    showPasswordLengthShort();
                    return;
                }
                // Set before the request and cleared first in apiUpdatePassword's callback, so
                // rapid taps send a single request.
                if (isUpdatePwdSending) {
                    return;
                }
                isUpdatePwdSending = true;
                apiUpdatePassword();
            } else if (v == btnPhoneUpdatePwd) {
                mode = 1;
                // code is kept in a field because apiUpdatePassword reads it. Here the length
                // check runs before the code_sign check.
                code = et_code.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.getToastUtil().showToast("验证码不能为空");
                    return;
                }
                new_password = et_code_newpwd.getText().toString();
                if (new_password.length() < 6) {
                    showPasswordLengthShort();
                    return;
                }
                // code_sign is filled only after a successful code request, so this blocks an
                // update before any code was fetched.
                if (TextUtils.isEmpty(code_sign)) {
                    ToastUtil.getToastUtil().showToast("请获取验证码");
                    return;
                }
                if (new_password.equals(GowanService.mSession.password)) {
                    ToastUtil.getToastUtil().showToast("新密码与旧密码不能一致");
                    return;
                }
                if (isUpdatePwdSending) {
                    return;
                }
                isUpdatePwdSending = true;
                apiUpdatePassword();
            } else if (v == btnGetCode) {
                // Blocks repeat requests. The flag is cleared when the countdown finishes, when the
                // request fails, or after a successful password update.
                if (isSendCode) {
                    return;
                }
                isSendCode = true;
                // The progress dialog is stored in loadDialog and dismissed first in the callback.
                loadDialog = DialogHelper.showProgress(getContext(), "", false);
                loadDialog.show();
                // Requests a code for the session's bound phone number.
                ApiClientAccount.getInstance(getContext()).sendCode(GowanService.mSession.phone, 5,
                        new ApiClient.ResultInfoCallBack() {

                            @Override
                            public void onFinish(ResultInfo resultInfo) {
                                try {
                                    if (loadDialog != null) {
                                        loadDialog.dismiss();
                                    }
                                    // On success, data must be JSON with a "signature" key; a
                                    // parse failure goes to the catch, which frees the button. The
                                    // signature is kept for apiUpdatePassword, and a 60-second
                                    // countdown starts on the button.
                                    if (resultInfo.code == 0) {
                                        JSONObject jsonObject = new JSONObject(resultInfo.data);
                                        code_sign = jsonObject.getString("signature");
                                        ToastUtil.getToastUtil().showToast(resultInfo.msg);
                                        countDownTimer(accountActivity, btnGetCode);
                                    } else {
                                        // A server rejection is routed through handler with what =
                                        // 2, which clears isSendCode and shows the server message.
                                        Message msg = new Message();
                                        msg.what = 2;
                                        msg.obj = resultInfo.msg;
                                        handler.sendMessage(msg);
                                    }
                                } catch (Exception e) {
                                    isSendCode = false;
                                    ToastUtil.getToastUtil().showToast("发送验证码失败");
                                }
                            }
                        });
            }
        }

    }

    private String code = "";
    private String code_sign = "", code_timeout = "";

    private void initEmailView() {

    }


    private boolean isUpdatePwdSending;

    /**
     * Runs for 60000 ms with 1000 ms ticks. Each tick disables the button and shows whole seconds
     * left, so 42500 ms shows "42秒". onFinish clears isSendCode and re-enables the button. The
     * activity argument isn't read.
     */
    private void countDownTimer(final Activity activity, final Button codeTxt) {
        countDownTimer = new CountDownTimer(1000 * 60, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (codeTxt != null) {
                    codeTxt.setClickable(false);
                    String text = (millisUntilFinished / 1000) + "秒";
                    codeTxt.setText(text);
                }
            }

            @Override
            public void onFinish() {
                if (codeTxt != null) {
                    isSendCode = false;
                    codeTxt.setText("重新获取");
                    codeTxt.setClickable(true);
                }
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }
        }.start();
    }

    View userPwdView;

    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds this view,
     * so messages posted here update the button on that thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // what == 1: obj must be an Integer: -1 resets the label to "重新获取", and any other
            // value is shown as seconds. what == 2: a failed code request; obj is the server's
            // message, and a new code may be requested.
            if (msg.what == 1) {
                if (btnGetCode != null) {
                    int seconds = (Integer) msg.obj;
                    if (seconds == -1) {
                        btnGetCode.setText("重新获取");
                    } else {
                        btnGetCode.setText(seconds + "秒");
                    }
                }
            } else if (msg.what == 2) {
                isSendCode = false;
                ToastUtil.getToastUtil().showToast((String) msg.obj);
            }
        }

    };

    /**
     * Sends all six stored values whatever the mode. The callback clears isUpdatePwdSending before
     * anything else, so any outcome allows another attempt.
     */
    private void apiUpdatePassword() {
        loadDialog = DialogHelper.showProgress(getContext(), "", false);
        loadDialog.show();

        ApiClientAccount.getInstance(getContext()).updatePassword(mode, new_password, old_password,
                code, code_sign, code_timeout,
                new ApiClient.ResultInfoCallBack() {
                    @Override
                    public void onFinish(ResultInfo resultInfo) {
                        isUpdatePwdSending = false;
                        if (loadDialog != null) {
                            loadDialog.dismiss();
                        }
                        // A null result and a nonzero code both report an error and leave the
                        // typed input in place for a retry.
                        if (resultInfo == null) {
                            showUpdatePwdErr();
                        } else {
                            if (resultInfo.code != 0) {
                                showUpdatePwdErr(resultInfo.msg);
                            } else {
                                // On success, the code button label is reset through handler, and
                                // the session password becomes the new one, so later same-password
                                // checks compare against it. The inputs are cleared, and the
                                // locked old-password field shows the new password.
                                isSendCode = false;
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = -1;
                                handler.sendMessage(msg);
                                GowanService.mSession.password = new_password;
                                GowanService.mSession.newPassword = new_password;
                                new_password = "";
                                old_password = "";
                                if (et_newPassword != null) {
                                    et_newPassword.setText("");
                                }
                                if (et_oldPassword != null) {
                                    et_oldPassword.setText(GowanService.mSession.password);
                                }
                                if (et_code != null) {
                                    et_code.setText("");
                                }
                                if (et_code_newpwd != null) {
                                    et_code_newpwd.setText("");
                                }
                                // Mode 2 shows the email confirmation. Otherwise, closing the
                                // success dialog pops this view from the account activity's stack.
                                if (mode == 2) {//邮箱
                                    showEmailDialogOk();
                                } else {
                                    showUpdatePwdOk(new HintDialogCallback() {
                                        @Override
                                        public void dismiss() {
                                            if (accountActivity != null) {
                                                accountActivity.popViewFromStack();
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }
                });

    }

    /**
     * Inflates the password panel once; a non-null userPwdView marks it as done, so later calls
     * only make it visible.
     */
    private void initUserPwdDataView() {
        if (userPwdView == null) {
            ((ViewStub) findViewById(getResources()
                    .getIdentifier("viewstub_pwd_data", "id", getContext().getPackageName()))).inflate();
            et_username = findViewById(getResources()
                    .getIdentifier("gowan_et_username", "id", getContext().getPackageName()));
            userPwdView = findViewById(getResources()
                    .getIdentifier("gowan_ll_userpwd", "id", getContext().getPackageName()));
            btnUserUpdate = findViewById(getResources()
                    .getIdentifier("gowan_user_update_pwd", "id", getContext().getPackageName()));
            et_newPassword = findViewById(getResources()
                    .getIdentifier("gowan_et_newPassword", "id", getContext().getPackageName()));
            et_oldPassword = findViewById(getResources()
                    .getIdentifier("gowan_et_oldPassword", "id", getContext().getPackageName()));
            btnUserUpdate.setOnClickListener(new UpdateClick());
            String pw = GowanService.mSession.password;
            // The old-password field is filled from the session and locked, so the user can't edit
            // it.
            if (pw != null) {
                // login types 0 and 2 don't show the stored password
                if (GowanService.mSession.loginType == 2 || GowanService.mSession.loginType == 0) {
                    // For these login types the session password is cleared as well as hidden, and
                    // the field shows this hint text instead.
                    pw = "手机号登录不展示密码";
                    et_oldPassword.setText(pw);
                    GowanService.mSession.password = "";
                } else {
                    et_oldPassword.setText(pw);
                }
                et_oldPassword.setEnabled(false);
            }
            // The user name appears as a hint in a disabled field.
            et_username.setHint(GowanService.mSession.userName);
            et_username.setEnabled(false);
        }
        userPwdView.setVisibility(View.VISIBLE);
    }

    /**
     * Inflates the phone-code panel once, keyed on ll_phone, shows the bound number and attaches
     * UpdateClick to both buttons.
     */
    private void initPhoneDataView() {
        if (ll_phone == null) {
            ((ViewStub) findViewById(getResources().getIdentifier("viewstub_phone_data", "id", getContext().getPackageName()))).inflate();
            btnPhoneUpdatePwd = findViewById(getResources().getIdentifier("gowan_phone_update_pwd", "id", getContext().getPackageName()));
            btnGetCode = findViewById(getResources().getIdentifier("gowan_get_code", "id", getContext().getPackageName()));
            TextView tv_mobile = findViewById(getResources().getIdentifier("gowan_tv_mobile", "id", getContext().getPackageName()));
            et_code = findViewById(getResources().getIdentifier("gowan_et_code", "id", getContext().getPackageName()));
            et_code_newpwd = findViewById(getResources().getIdentifier("gowan_et_newpwd", "id", getContext().getPackageName()));
            ll_phone = findViewById(getResources().getIdentifier("gowan_ll_phone", "id", getContext().getPackageName()));
            tv_mobile.setText(GowanService.mSession.phone);
            btnGetCode.setOnClickListener(new UpdateClick());
            btnPhoneUpdatePwd.setOnClickListener(new UpdateClick());
        }
        ll_phone.setVisibility(View.VISIBLE);
    }

    /**
     * Shown when no phone is bound; its button opens BindPhoneView through mAccountActivity.
     */
    private void initPhoneNoDataView() {
        if (ll_phone_nodata == null) {
            ((ViewStub) findViewById(getResources().getIdentifier("viewstub_phone_nodata", "id", getContext().getPackageName()))).inflate();
            ll_phone_nodata = findViewById(getResources().getIdentifier("gowan_ll_phone_nodata", "id", getContext().getPackageName()));
            Button goBindPhone = findViewById(getResources().getIdentifier("gowan_go_bind_phone", "id", getContext().getPackageName()));
            goBindPhone.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mAccountActivity.pushView2Stack(new BindPhoneView(getContext(), mAccountActivity));
                }
            });
        }
        ll_phone_nodata.setVisibility(View.VISIBLE);
    }

    /**
     * Hides both phone panels, then shows the code panel if the session has a phone and the bind
     * prompt if not. TextUtils.isEmpty treats null and "" alike.
     */
    private void initPhoneView() {
        if (ll_phone_nodata != null) {
            ll_phone_nodata.setVisibility(View.GONE);
        }
        if (ll_phone != null) {
            ll_phone.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(GowanService.mSession.phone)) {
            initPhoneDataView();
        } else {
            initPhoneNoDataView();
        }
    }

}
