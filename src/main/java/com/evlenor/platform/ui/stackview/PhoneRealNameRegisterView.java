/*
 * Builds the phone registration screen that also asks for a real name and an ID number, and binds
 * its controls to the shared click listener by integer tag. realNameRegister checks the phone and
 * code, then the name and ID, then the agreement box, before calling ApiClient.registerRealName
 * behind a progress dialog. waitCode requests a type-2 verification code for the entered number.
 * Both server results go to BaseStackView's handlers.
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

import com.evlenor.platform.api.ApiClient;
import com.evlenor.platform.api.ApiClientAccount;
import com.evlenor.platform.util.DialogHelper;
import com.evlenor.utils.httpdns.ResultInfo;
import com.evlenor.utils.ui.ResUtils;

public class PhoneRealNameRegisterView extends BaseStackView {

    private EditText phoneNumber;
    private EditText code;
    private EditText realName;
    private EditText idNumber;

    private CheckBox acceptAgreement;
    private TextView getCode;

    /**
     * Kept so the async registration callback can pass it to dealLoginOrRegisterResult.
     */
    private View.OnClickListener listener;
    public PhoneRealNameRegisterView(Activity context, View.OnClickListener listener) {
        super(context, "gowan_register_real_name_phone");
        this.listener = listener;
        initView(context, listener);
    }
    private void initView(Activity context, View.OnClickListener listener) {
        phoneNumber = contentView.findViewById(ResUtils.getResId(context, "id",
                "gowan_register_real_name_phone_number"));
        code = contentView.findViewById(ResUtils.getResId(context, "id",
                "gowan_register_real_name_phone_code"));
        realName = contentView.findViewById(ResUtils.getResId(context, "id",
                "gowan_register_real_name"));
        idNumber = contentView.findViewById(ResUtils.getResId(context, "id",
                "gowan_register_real_name_id_number"));
        acceptAgreement = contentView.findViewById(ResUtils.getResId(context, "id",
                "gowan_register_acceptAgreement"));

        // The login control has the same id in both orientations but is looked up as a TextView in
        // portrait and as a Button in landscape. Both get tag 2 and the shared listener. The local
        // variable is not used after this block.
        TextView login = null;
        //横竖屏分别处理

        if (context.getResources().getConfiguration().orientation == Configuration
                .ORIENTATION_PORTRAIT) {
            //说明是竖屏
            login = contentView.findViewById(ResUtils.getResId(context, "id",
                    "gowan_register_real_name_phone_login"));
            login.setTag(2);
            login.setOnClickListener(listener);
        } else {
            Button btnLogin = contentView.findViewById(ResUtils.getResId(context, "id",
                    "gowan_register_real_name_phone_login"));
            btnLogin.setTag(2);
            btnLogin.setOnClickListener(listener);
        }

        TextView help = contentView.findViewById(ResUtils.getResId(context, "id",
                "gowan_register_real_name_help"));

        TextView agreement = contentView.findViewById(ResUtils.getResId(context, "id",
                "gowan_register_real_name_agreement"));

        getCode = contentView.findViewById(ResUtils.getResId(context, "id",
                "gowan_register_real_name_phone_get_code"));
        Button register = contentView.findViewById(ResUtils.getResId(context, "id",
                "gowan_register_real_name_phone_register"));

        // Help is tag 7, agreement is 9, get-code is 12 and register is 18. This register button
        // uses 18, while the plain phone register view uses 14.
        help.setTag(7);
        help.setOnClickListener(listener);

        agreement.setTag(9);
        agreement.setOnClickListener(listener);

        getCode.setTag(12);
        getCode.setOnClickListener(listener);

        register.setTag(18);
        register.setOnClickListener(listener);
    }


    /**
     * The three checks short-circuit in order: phone and code, then real name and ID number, then
     * the agreement box. The first failure stops the call.
     */
    public void realNameRegister(final Activity context){
         if (phoneAndCodeValidation(context, phoneNumber.getText().toString(),
                code.getText().toString())
                 && realNameAndIdNumberValidation(context, realName.getText().toString(),
                 idNumber.getText().toString())
                 && acceptAgreementValidation(context, acceptAgreement)) {
             final Dialog dialog = DialogHelper.showProgress(context, "账号注册中", false);
             // sign and timeout are inherited fields, sent together with the name and ID number.
             ApiClient.getInstance(context).registerRealName(phoneNumber.getText().toString(),
                     code.getText().toString(), sign, timeout, realName.getText().toString(),
                     idNumber.getText().toString(), new ApiClient.ResultInfoCallBack() {
                @Override
                public void onFinish(ResultInfo resultInfo) {
                    // Dismisses the progress dialog on every result, then hands the result on with
                    // flow code 5, which marks this as real-name registration.
                    dialog.dismiss();
                    dealLoginOrRegisterResult(5, context, resultInfo,
                            listener);
                }
            });

        }
    }

    /**
     * The agreement box is not checked before sending the code. Only the phone number is
     * validated.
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
