/*
 * Builds the real-name registration screen, with fields for account name, password, real name and
 * ID number, and wires its buttons to a shared listener by integer tags. initView prefills a
 * random username. It adds a random password only when GowanService.initResult has regAutoPwdCfg
 * 1, and shows the phone-register entry only when phoneLoginCfg is 1. realNameRegister runs three
 * checks in order and stops at the first failure: username and password, then real name and ID,
 * then agreement. It then shows a progress dialog, sends all four fields through
 * ApiClient.registerRealName and hands the result to dealLoginOrRegisterResult with mode 4.
 */
package com.evlenor.platform.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.evlenor.platform.GowanService;
import com.evlenor.platform.api.ApiClient;
import com.evlenor.platform.entry.InitResult;
import com.evlenor.platform.util.DialogHelper;
import com.evlenor.platform.util.Utils;
import com.evlenor.utils.expand.AllCapTransformationMethod;
import com.evlenor.utils.httpdns.ResultInfo;
import com.evlenor.utils.ui.ResUtils;

/**
 * 填写账户信息,进行注册
 */

public class AccountRealNameRegisterView extends BaseStackView {
    private EditText userName, password, realName, idNumber;
    private CheckBox acceptAgreement;
    private View.OnClickListener listener;

    public AccountRealNameRegisterView(Activity context, View.OnClickListener listener) {
        super(context, "gowan_register_real_name_account");
        this.listener = listener;
        initView(context, listener);
    }

    private void initView(Activity context, View.OnClickListener listener) {
        userName = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_real_account_name_username"));
        userName.setTransformationMethod(new AllCapTransformationMethod());
        password = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_real_name_account_password"));
        realName = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_real_name"));
        idNumber = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_real_name_id_number"));
        acceptAgreement = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_acceptAgreement"));

        // 获取随机用户名和密码
        String userNameStr = Utils.getRandomUserNameOrPassword();
        userName.setText(userNameStr);
        InitResult initResult = GowanService.initResult;
        // initResult is a static field and may be null; in that case no password is generated and
        // the field keeps its layout default.
        if (initResult != null && initResult.getRegAutoPwdCfg() == 1) {
            String passwordStr = Utils.getRandomUserNameOrPassword();
            password.setText(passwordStr);
        }

        // 注册页面切换到手机登录 与 手机注册 ,开关控制
        InitResult phoneInitResult = GowanService.initResult;
        if (phoneInitResult != null && phoneInitResult.getPhoneLoginCfg() == 1) {
            // The same id is cast to TextView in portrait and to Button in landscape, so the
            // landscape layout must declare it as a Button or the cast throws ClassCastException.
            // Both variants get tag 16.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                TextView register = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_real_name_account_phone_register"));
                register.setVisibility(View.VISIBLE);
                register.setTag(16);
                register.setOnClickListener(listener);
            } else {
                Button register = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_real_name_account_phone_register"));
                register.setVisibility(View.VISIBLE);
                register.setTag(16);
                register.setOnClickListener(listener);
            }
        }
        TextView help = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_real_name_help"));
        TextView agreement = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_real_name_agreement"));
        Button register = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_real_name_account_register"));
        Button goLogin = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_real_name_account_login"));
        // Help and agreement reuse the values 7 and 9 that the login view gives its help and
        // agreement links; register is 17 and goLogin 11.
        help.setTag(7);
        help.setOnClickListener(listener);
        agreement.setTag(9);
        agreement.setOnClickListener(listener);
        register.setTag(17);
        register.setOnClickListener(listener);
        goLogin.setTag(11);
        goLogin.setOnClickListener(listener);
    }

    /**
     * 注册
     *
     * @param context
     */
    public void realNameRegister(final Activity context) {
        // Mode 4 matches the value passed to dealLoginOrRegisterResult in the callback below.
        boolean flag = userNameAndPasswordValidation(4, context, userName.getText().toString(), password.getText().toString());
        if (!flag) {
            return;
        }
        flag = realNameAndIdNumberValidation(context, realName.getText().toString(), idNumber.getText().toString());
        if (!flag) {
            return;
        }
        flag = acceptAgreementValidation(context, acceptAgreement);
        if (!flag) {
            return;
        }
        // The progress dialog is dismissed in the callback before the result is handled, on
        // success and failure alike. The callback reads the fields again when it runs.
        final Dialog dialog = DialogHelper.showProgress(context, "账号注册中", false);
        ApiClient.getInstance(context).registerRealName(userName.getText().toString(), password.getText().toString(),
                realName.getText().toString(), idNumber.getText().toString(),
                new ApiClient.ResultInfoCallBack() {
                    @Override
                    public void onFinish(ResultInfo resultInfo) {
                        dialog.dismiss();
                        dealLoginOrRegisterResult(4, context, resultInfo, userName.getText().toString(), password.getText().toString(), listener);
                    }
                });
    }
}
