package com.evlenor.platform.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.evlenor.platform.api.ApiClient;
import com.evlenor.platform.api.ApiClientAccount;
import com.evlenor.platform.util.DialogHelper;
import com.evlenor.utils.futils.FLoggerUtil;
import com.evlenor.utils.httpdns.ResultInfo;
import com.evlenor.utils.ui.ResUtils;

/**
 * Builds the phone-number registration screen and binds its controls to the shared click listener
 * by integer tag. phoneRegister checks the phone number, the code and the agreement box, then
 * calls ApiClient.register with the code behind a progress dialog. waitCode requests a type-2
 * verification code. Both server results go to BaseStackView's handlers.
 */
public class PhoneRegisterView extends BaseStackView {

    private EditText phoneNumber;
    private EditText code;
    private CheckBox acceptAgreement;
    private TextView getCode;

    /**
     * Kept so the async registration callback can pass it to dealLoginOrRegisterResult.
     */
    private View.OnClickListener listener;
    public PhoneRegisterView(Activity context, View.OnClickListener listener) {
        super(context, "gowan_register_phone");
        this.listener = listener;
        initView(context, listener);
    }

    private void initView(Activity context, View.OnClickListener listener) {
        phoneNumber = contentView.findViewById(ResUtils.getResId(context, "id",
                "gowan_register_phone_number"));
        code = contentView.findViewById(ResUtils.getResId(context, "id",
                "gowan_register_phone_code"));
        acceptAgreement = contentView.findViewById(ResUtils.getResId(context, "id",
                "gowan_register_acceptAgreement"));

        TextView login = contentView.findViewById(ResUtils.getResId(context, "id",
                "gowan_register_phone_login"));
        TextView help = contentView.findViewById(ResUtils.getResId(context, "id",
                "gowan_register_phone_help"));
        TextView agreement = contentView.findViewById(ResUtils.getResId(context, "id",
                "gowan_register_phone_agreement"));
        TextView privacy = contentView.findViewById(ResUtils.getResId(context, "id",
                "gowan_register_phone_secret"));
        getCode = contentView.findViewById(ResUtils.getResId(context, "id",
                "gowan_register_phone_get_code"));
        Button register = contentView.findViewById(ResUtils.getResId(context, "id",
                "gowan_register_phone_register"));

        // Login is tag 2, help is 7, agreement is 9, privacy is 91, get-code is 12 and register is
        // 14.
        login.setTag(2);
        login.setOnClickListener(listener);

        help.setTag(7);
        help.setOnClickListener(listener);

        agreement.setTag(9);
        agreement.setOnClickListener(listener);
        privacy.setTag(91);
        privacy.setOnClickListener(listener);

        getCode.setTag(12);
        getCode.setOnClickListener(listener);

        register.setTag(14);
        register.setOnClickListener(listener);
    }

    /**
     * The phone and code are validated before the agreement box. The agreement check uses the base
     * class version, not the dialog-based one in the login view.
     */
    public void phoneRegister(final Activity context){
         if (phoneAndCodeValidation(context, phoneNumber.getText().toString(),
                code.getText().toString())
                 && acceptAgreementValidation(context, acceptAgreement)) {
             final Dialog dialog = DialogHelper.showProgress(context, "账号注册中", false);
             // timeout2 is only logged, while timeout is the value sent with the request.
             FLoggerUtil.d("timeout:" + timeout + " timeout_new:" + timeout2);
             ApiClient.getInstance(context).register(phoneNumber.getText().toString(),
                     code.getText().toString(), sign, timeout, new ApiClient.ResultInfoCallBack() {
                @Override
                public void onFinish(ResultInfo resultInfo) {
                    // Dismisses the progress dialog on every result, then hands the result on with
                    // flow code 3 for phone registration.
                    dialog.dismiss();
                    dealLoginOrRegisterResult(3, context, resultInfo,
                            listener);
                }
            });

        }
    }

    /**
     * Sends code type 2, the same as real-name registration, after only the phone number passes
     * validation.
     */
    public void waitCode(final  Activity context){
        if (phoneValidation(context, phoneNumber.getText().toString())) {
            final Dialog dialog = DialogHelper.showProgress(context, "", false);
            ApiClientAccount.getInstance(context).sendCode(phoneNumber.getText().toString(), 2,
                    new ApiClient.ResultInfoCallBack() {
                        @Override
                        public void onFinish(ResultInfo resultInfo) {
                            dialog.dismiss();
                            dealSendCode(context, resultInfo, getCode);
                        }
                    });
        }
    }
}
