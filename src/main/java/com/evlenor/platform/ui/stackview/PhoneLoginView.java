/*
 * Builds the phone-number login screen and runs its three server actions: phone login, quick
 * account registration and sending a verification code. Each control gets an integer tag and the
 * shared click listener, so the listener can tell which control was clicked. GowanService session
 * and init data decide the prefilled phone number, whether the back button shows, and which tag
 * the register link carries. Each action checks its inputs and the agreement checkbox, may show a
 * progress dialog, and hands the async server result to BaseStackView's handlers along with the
 * listener. If the box is unticked at login or register, a confirmation dialog ticks it and reruns
 * that action.
 */
package com.evlenor.platform.ui.stackview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlenor.channel.R;
import com.evlenor.platform.GowanService;
import com.evlenor.platform.api.ApiClient;
import com.evlenor.platform.api.ApiClientAccount;
import com.evlenor.platform.entry.InitResult;
import com.evlenor.platform.ui.dialog.RegisterDialog;
import com.evlenor.platform.ui.dialog.XieyiAgreeDialog;
import com.evlenor.platform.util.DialogHelper;
import com.evlenor.utils.futils.FLoggerUtil;
import com.evlenor.utils.httpdns.ResultInfo;
import com.evlenor.utils.ui.ResUtils;
import com.evlenor.utils.ui.ToastUtil;

public class PhoneLoginView  extends BaseStackView {

    /**
     * Input fields and controls are looked up once in initView and read again each time an action
     * method runs.
     */
    private EditText phoneNumber;
    private EditText code;
    private CheckBox acceptAgreement;
    private TextView getCode;
    Button phoneLoginBtn;

    /**
     * The click listener from the constructor, kept so the async result callbacks can pass it on
     * to dealLoginOrRegisterResult.
     */
    private View.OnClickListener listener;
    public PhoneLoginView(Activity context, View.OnClickListener listener) {
        super(context, "gowan_login_phone");
        this.listener = listener;
        initView(context, listener);
    }

    /**
     * Colors part of a text as a clickable span and returns the whole text. Empty text, or a start
     * at or past the end, returns the text with no span.
     */
    public  static SpannableString formatMessage(final Context context, String
            text, int start, int len) {
        if (TextUtils.isEmpty(text) || start >= text.length()) {
            return new SpannableString(text);
        } else {
            SpannableString ss = new SpannableString(text);
            int end = start + len;
            // If start + len runs past the text, end drops to length - 1, so the last character
            // stays unstyled. For example, length 10, start 6 and len 5 give end 9, not 11.
            if (end > text.length()) {
                end = text.length() - 1;
            }
            // The click does nothing, so this span only changes the color through updateDrawState
            // and removes any shadow.
            ss.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(context.getResources().getColor(R.color.S));
                    ds.clearShadowLayer();
                }

                @Override
                public void onClick(View view) {}
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return ss;
        }
    }

    /**
     * Resource ids are looked up by name through ResUtils, so every name here must exist in the
     * layout given to the super constructor.
     */
    private void initView(Context context, View.OnClickListener listener) {
        phoneNumber = contentView.findViewById(ResUtils.getResId(context, "id",
                "gowan_login_phone_number"));
        // Prefills the phone number from the current session, but only when a session exists and
        // its phone is not empty.
        if(GowanService.mSession != null && !TextUtils.isEmpty(GowanService.mSession.phone)){
            phoneNumber.setText(GowanService.mSession.phone);
        }
        code = contentView.findViewById(ResUtils.getResId(context, "id",
                "gowan_login_phone_code"));
        acceptAgreement =  contentView.findViewById(ResUtils.getResId(context, "id",
                "gowan_register_acceptAgreement"));

        TextView register = contentView.findViewById(ResUtils.getResId(context, "id",
                "gowan_login_phone_phone_register"));
        InitResult initResult = GowanService.initResult;

        if(initResult != null){
            initResult.getPhoneLoginCfg();
        }

        getCode =  contentView.findViewById(ResUtils.getResId(context, "id",
                "gowan_login_phone_get_code"));
        phoneLoginBtn = contentView.findViewById(ResUtils.getResId(context, "id",
                "gowan_login_phone_game_login"));
        ImageView back = contentView.findViewById(ResUtils.getResId(context, "id",
                "gowan_back_quicklogin"));

        Button accountLogin =  contentView.findViewById(ResUtils.getResId(context, "id",
                "gowan_login_phone_account_login"));
        TextView agreement =  contentView.findViewById(ResUtils.getResId(context, "id",
                "gowan_register_account_agreement"));
        TextView privacy =  contentView.findViewById(ResUtils.getResId(context, "id",
                "gowan_register_account_secret"));
        TextView quicklogin = contentView.findViewById(ResUtils.getResId(context, "id",
                "gowan_quicklogin"));
        // The register link's tag depends on the init config. It is 16 when getRegUiCfg() returns
        // 1, and 8 for any other value or when init data is missing.
        if(initResult != null){
            if(initResult.getRegUiCfg() == 1){
                register.setTag(16);
            }else{
                register.setTag(8);
            }
        }else{
            register.setTag(8);
        }
        register.setOnClickListener(listener);

        getCode.setTag(12);
        getCode.setOnClickListener(listener);

        phoneLoginBtn.setTag(13);
        phoneLoginBtn.setOnClickListener(listener);
        // Back only appears when the session holds a non-empty stoken. Without one it is hidden
        // and gets no listener.
        if(GowanService.mSession != null && !TextUtils.isEmpty(GowanService.mSession.stoken)) {
            back.setTag(29);
            back.setOnClickListener(listener);
        }else{
            back.setVisibility(View.GONE);
        }

        accountLogin.setTag(11);
        accountLogin.setOnClickListener(listener);

        agreement.setTag(9);
        agreement.setOnClickListener(listener);
        privacy.setTag(91);
        privacy.setOnClickListener(listener);

        quicklogin.setTag(28);
        quicklogin.setOnClickListener(listener);
    }

    /**
     * Returns true only when the box is already ticked. Otherwise it shows the agreement dialog
     * and returns false, so the caller stops.
     */
    @SuppressLint("RestrictedApi")
    protected boolean acceptAgreementValidation(final Activity context, final CheckBox
            acceptAgreement, int type) {
        if (!acceptAgreement.isChecked()) {
            XieyiAgreeDialog dialog = new XieyiAgreeDialog(context, false, true);
            dialog.show();
            dialog.setOnConfirmListener(new XieyiAgreeDialog.TipsActionListener() {
                @Override
                public void onConfirm() {
                    // On confirm, the box is ticked before the action reruns, so the nested
                    // validation passes and the dialog does not show again. Type 1 reruns
                    // quickRegister and any other type reruns phoneLogin.
                    PhoneLoginView.this.acceptAgreement.setChecked(true);
                    if(type == 1){
                        quickRegister(context);
                    }else{
                        phoneLogin(context);
                    }
                }
            });
            return false;
        }
        return true;
    }
    public void phoneLogin(final Activity context){
        // The && short-circuits, so the agreement dialog shows only after the phone and code have
        // passed validation.
        if (phoneAndCodeValidation(context, phoneNumber.getText().toString(),
                code.getText().toString())
                && acceptAgreementValidation(context, acceptAgreement, 0)) {
            final Dialog dialog = DialogHelper.showProgress(context, "账号登录中", false);
            FLoggerUtil.d("timeout:" + timeout + " timeout_new:" + timeout2);
            // sign and timeout come from BaseStackView. timeout2 is only logged, not sent.
            ApiClient.getInstance(context).login(phoneNumber.getText().toString(),
                    code.getText().toString(), sign, timeout, new ApiClient.ResultInfoCallBack() {
                @Override
                public void onFinish(ResultInfo resultInfo) {
                    // The progress dialog is dismissed before the result is handled, whether the
                    // call succeeded or failed. Flow code 2 marks this as a phone login.
                    dialog.dismiss();
                    dealLoginOrRegisterResult(2, context, resultInfo,
                            listener);
                }
            });

        }
    }

    /**
     * Asks for the agreement first, then collects a username and password in RegisterDialog and
     * registers them. No progress dialog is shown here.
     */
    public void quickRegister(final Activity context){
        if (!acceptAgreementValidation(context, acceptAgreement,1)) {
            return;
        }
        RegisterDialog dialog = new RegisterDialog(context, false, true, "", "");
        dialog.show();
        dialog.setOnConfirmListener(new RegisterDialog.TipsActionListener() {
            @Override
            public void onConfirm(final String username, final String password) {
                ApiClient.getInstance(context).register(username, password,
                        new ApiClient.ResultInfoCallBack() {
                            @Override
                            public void onFinish(ResultInfo result) {
                                // Only a result code of 0 reaches dealLoginOrRegisterResult, with
                                // flow code 1 and the new credentials. A non-zero result gets no
                                // further handling here.
                                if (result.code == 0) {
                                    dealLoginOrRegisterResult(1, context, result, username, password, listener);
                                }
                            }
                        });
            }
        });
    }

    /**
     * Unlike the register views, this one checks the agreement box before validating the phone
     * number, and shows a toast instead of the dialog when the box is unticked.
     */
    public void waitCode(final  Activity context){
        if(acceptAgreement.isChecked()){
            if (phoneValidation(context, phoneNumber.getText().toString())) {
                final Dialog dialog = DialogHelper.showProgress(context, "", false);
                // Code type 1 is sent here, while both register views send type 2. The result and
                // the get-code view go to dealSendCode.
                ApiClientAccount.getInstance(context).sendCode(phoneNumber.getText().toString(), 1,
                        new ApiClient.ResultInfoCallBack() {
                            @Override
                            public void onFinish(ResultInfo resultInfo) {
                                dialog.dismiss();
                                dealSendCode(context, resultInfo, getCode);
                            }
                        });
            }
        }else{
            ToastUtil.getToastUtil().showToast("需勾选<游戏网络服务协议><隐私政策>");
        }

    }
}
