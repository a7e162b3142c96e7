/*
 * Forgotten-password screen: the user requests an SMS code, then submits phone, code and new
 * password, and on success is logged in with the password the server returns. The controls are
 * tagged and wired to the host's listener, which tells clicks apart by tag; waitCode and updatePwd
 * are the actions this class exposes. The signature and timeout from the code request are kept in
 * the inherited static fields and sent with the update. A successful update passes the login
 * result to dealLoginOrRegisterResult as a type 0 login.
 */
package com.evlenor.platform.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlenor.platform.api.ApiClient;
import com.evlenor.platform.api.ApiClientAccount;
import com.evlenor.platform.util.DialogHelper;
import com.evlenor.utils.futils.FLoggerUtil;
import com.evlenor.utils.httpdns.ResultInfo;
import com.evlenor.utils.ui.ResUtils;
import com.evlenor.utils.ui.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordForgetUpdateView extends BaseStackView {
    private EditText phoneNumber;
    private EditText code;
    private EditText etNewPwd;
    private TextView getCode;
    /**
     * Kept so the nested login callback can pass it on to dealLoginOrRegisterResult.
     */
    private View.OnClickListener listener;

    public PasswordForgetUpdateView(Activity context, View.OnClickListener listener) {
        super(context, "gowan_password_forget");
        this.listener = listener;
        initView(context, listener);
    }

    /**
     * Runs after super has inflated the layout; each findViewById result is used without a null
     * check, so the layout must contain every id.
     */
    private void initView(Context context, View.OnClickListener listener) {
        phoneNumber = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_phone_number"));
        code = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_phone_code"));
        etNewPwd = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_et_newpwd"));

        TextView register = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_phone_phone_register"));
        ImageView back = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_back_accountlogin"));
        TextView help = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_phone_help"));
        getCode = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_password_forget_get_code"));
        Button login = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_password_update_pwd"));


        // Each tag identifies its control to the one shared listener.
        register.setTag(11);
        register.setOnClickListener(listener);
        help.setTag(7);
        help.setOnClickListener(listener);
        getCode.setTag(12);
        getCode.setOnClickListener(listener);
        login.setTag(25);
        login.setOnClickListener(listener);
        back.setTag(2);
        back.setOnClickListener(listener);
    }

    /**
     * Returns early until sign is non-empty, which a successful dealSendCode arranges; since sign
     * is static, a signature obtained on another screen also passes. Only phone and code are
     * checked here, not the new password.
     */
    public void updatePwd(final Activity context) {
        if (TextUtils.isEmpty(sign)) {
            ToastUtil.getToastUtil().showToast("请先获取验证码");
            return;
        }
        if (phoneAndCodeValidation(context, phoneNumber.getText().toString(), code.getText().toString())) {
            final Dialog dialog = DialogHelper.showProgress(context, "更改密码中", false);
            FLoggerUtil.d("timeout:"+timeout+" timeout_new:"+timeout2);
            ApiClient.getInstance(context).forgetPasswordUpdate(phoneNumber.getText().toString(), etNewPwd.getText().toString(), code.getText().toString(), sign, timeout, new ApiClient.ResultInfoCallBack() {
                @Override
                public void onFinish(ResultInfo result) {
                    dialog.dismiss();
                    try {
                        if (result.code != 0) {
                            ToastUtil.getToastUtil().showToast(result.msg);
                        } else {
                            // result.data is parsed twice; a missing key gives an empty string,
                            // not an error.
                            final String password = new JSONObject(result.data).optString("password");
                            final String account = new JSONObject(result.data).optString("user_name");
                            // log in straight away with the new password
                            final Dialog loginDialog = DialogHelper.showProgress(context, "登录中", false);
                            // Logs in with the phone number as the name and the password from the
                            // server, but passes the returned user_name to
                            // dealLoginOrRegisterResult as the account.
                            ApiClient.getInstance(context).login(phoneNumber.getText().toString(), password,
                                    new ApiClient.ResultInfoCallBack() {
                                        @Override
                                        public void onFinish(ResultInfo result) {
                                            loginDialog.dismiss();
                                            dealLoginOrRegisterResult(0, context, result, account, password, listener);
                                        }
                                    });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * The progress dialog is dismissed in the callback before dealSendCode stores sign and timeout
     * and starts the countdown on getCode.
     */
    public void waitCode(final Activity context) {
        if (phoneValidation(context, phoneNumber.getText().toString())) {
            final Dialog dialog = DialogHelper.showProgress(context, "", false);
            ApiClientAccount.getInstance(context).sendCode(phoneNumber.getText().toString(), 7, new ApiClient.ResultInfoCallBack() {
                @Override
                public void onFinish(ResultInfo result) {
                    dialog.dismiss();
                    dealSendCode(context, result, getCode);
                }
            });

        }
    }
}
