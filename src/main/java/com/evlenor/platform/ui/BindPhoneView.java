/*
 * Shows one screen that either binds a phone number to the current session's account or unbinds
 * the number already there. It picks the mode from whether GowanService.mSession.phone is empty. A
 * code button checks the number; for unbinding it first shows a confirm dialog. sendSMS then asks
 * the server for an SMS code, stores the returned signature and starts a 60-second countdown on
 * that button. The submit button sends the number, the code and that signature to bindPhone or
 * unbindPhone. dealApiResult then updates the session phone, shows the result dialog and flips the
 * screen to the other mode.
 */
package com.evlenor.platform.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evlenor.platform.AccountActivity;
import com.evlenor.platform.GowanService;
import com.evlenor.platform.api.ApiClient;
import com.evlenor.platform.api.ApiClientAccount;
import com.evlenor.platform.ui.dialog.BaseHintDialog;
import com.evlenor.platform.util.DialogHelper;
import com.evlenor.platform.util.UserFileUtil;
import com.evlenor.platform.util.Utils;
import com.evlenor.utils.futils.LoggerUtil;
import com.evlenor.utils.httpdns.ResultInfo;
import com.evlenor.utils.ui.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机视图
 */
public class BindPhoneView extends BaseAccountView  implements View.OnClickListener{
    /**
     * Submit button; its label and the API call it makes depend on isBindPhone.
     */
    private Button bindView;
    private TextView hintView;
    /**
     * Phone input: editable and empty in bind mode, disabled and filled with the session phone in
     * unbind mode.
     */
    private EditText etPhoneNumber;
    private EditText etCode;
    /**
     * Code button for bind mode; btnGetCodeUnbind is its unbind-mode twin, and only one of the two
     * is visible at a time.
     */
    private Button btnGetCode;

    private Button btnGetCodeUnbind;

    /**
     * Holds the most recent countdown started by countDownTimer.
     */
    private CountDownTimer countDownTimer;
    /**
     * True in bind mode (session has no phone), false in unbind mode; it chooses the submit call,
     * the error dialog and the next mode after success.
     */
    private boolean isBindPhone;
    /**
     * Set while an SMS code request is in flight so repeated taps are ignored; cleared in the
     * callback's finally block and by either mode init.
     */
    private boolean isSendCode;
    /**
     * Progress dialog shared by the code request and the submit; each new request overwrites it,
     * and dealApiResult or the sendSMS callback dismisses it.
     */
    Dialog loadDialog;
    /**
     * Set when a submit starts and cleared once a non-null result has been handled.
     */
    private boolean isSendBindPhoneing;
    /**
     * Set to true after a successful bind or unbind, just before the screen switches mode.
     */
    private boolean isRefreshBindView;



    /**
     * Signature from the last successful sendCode reply; it is sent with the number and code to
     * bindPhone or unbindPhone, and stays null until a code request succeeds.
     */
    private String codeSign;

    /**
     * Host activity used for titles, navigation and the user file; only the two-argument
     * constructor sets it, so it is null when the view is built from XML.
     */
    private AccountActivity accountActivity;
    /**
     * Confirm dialog for unbinding, kept in a field so its button listeners can dismiss it.
     */
    BaseHintDialog hintDialog;

    /**
     * accountActivity must be assigned before init, because init ends in refreshBindStatus, which
     * sets the activity title.
     */
    public BindPhoneView(Context context, AccountActivity accountActivity) {
        super(context);
        this.accountActivity = accountActivity;
        init(context);
    }

    /**
     * Inflation constructor; accountActivity stays null, so title changes and stack navigation are
     * skipped.
     */
    public BindPhoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BindPhoneView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Switches to unbind mode: shows the bound number read-only, clears the code and shows only
     * btnGetCodeUnbind; it reads GowanService.mSession.phone directly, so the session must exist.
     */
    private void initUnBindView(){
        isSendCode = false;
        LoggerUtil.d("初始化解绑视图");
        isBindPhone = false;
        hintView.setText("您的账号已绑定手机\n解除绑定会降低账户的安全等级");
        bindView.setText("解除绑定");
        if(accountActivity!= null){
            accountActivity.setTitle("解绑手机");
        }
        etCode.setText("");
        etPhoneNumber.setText(GowanService.mSession.phone);
        etPhoneNumber.setEnabled(false);
        btnGetCodeUnbind.setText("获取验证码");
        btnGetCode.setVisibility(GONE);
        btnGetCodeUnbind.setVisibility(VISIBLE);
    }

    /**
     * Resetting isSendCode here lets a new code request go out right after a mode change.
     */
    private void initBindView(){
        isSendCode = false;
        isBindPhone = true;
        hintView.setText("绑定手机可提升账户安全等级\n请按提示输入进行验证绑定");
        bindView.setText("绑定手机");
        if(accountActivity!= null){
            accountActivity.setTitle("绑定手机");
        }
        etCode.setText("");
        etPhoneNumber.setText("");
        etPhoneNumber.setEnabled(true);
        btnGetCode.setText("获取验证码");
        // 显示 btnGetCode 隐藏btnGetCodeUnbind
        btnGetCode.setVisibility(VISIBLE);
        btnGetCodeUnbind.setVisibility(GONE);
    }

    /**
     * True only when the number is non-empty and Utils.phoneValidation accepts it; the empty check
     * runs first.
     */
    private boolean checkPhoneNumber(String number){
        if(TextUtils.isEmpty(number)){
            return false;
        }else if(!Utils.phoneValidation(number)){
            return false;
        }else {
            return true;
        }
    }

    /**
     * True selects bind mode and false selects unbind mode; after a successful bind, dealApiResult
     * passes false, so the screen moves on to unbinding the number just bound.
     */
    private void refreshBindView(boolean isBind){
        if(isBind){
            initBindView();
        }else{
            initUnBindView();
        }
    }

    /**
     * Inflates gowan_bound_phone and finds each view by name through getIdentifier in the host
     * package, then wires the three buttons to onClick and picks the starting mode.
     */
    private void init(Context context){
        LayoutInflater.from(getContext()).inflate(getResources().getIdentifier("gowan_bound_phone", "layout",
                getContext().getPackageName()), this);
        bindView = findViewById(getResources().getIdentifier("gowan_btn_bind", "id", getContext().getPackageName()));

        btnGetCode = findViewById(getResources().getIdentifier("gowan_get_code", "id",
                getContext().getPackageName()));
        btnGetCodeUnbind = findViewById(getResources().getIdentifier("gowan_get_code_unbind", "id",
                getContext().getPackageName()));

        etPhoneNumber = findViewById(getResources().getIdentifier("gowan_phone_number", "id",
                getContext().getPackageName()));
        etCode = findViewById(getResources().getIdentifier("gowan_et_code", "id", getContext().getPackageName()));
        hintView = findViewById(getResources().getIdentifier("gowan_hint", "id", getContext().getPackageName()));

        bindView.setOnClickListener(this);
        btnGetCode.setOnClickListener(this);
        btnGetCodeUnbind.setOnClickListener(this);
        // Must run after all views are found, since both mode inits write to them.
        refreshBindStatus();
    }

    @Override
    public void onClick(View view) {
        // Checks for an empty number, then an invalid number, then an empty code, and shows one
        // toast for the first failure; only a fully valid form reaches the server.
        if(view == bindView){
            // Stored in fields rather than locals so dealApiResult can write the bound number into
            // the session.
            phoneNumber = etPhoneNumber.getText().toString();
            code = etCode.getText().toString();
            if(phoneNumber.isEmpty()){
                ToastUtil.getToastUtil().showToast("手机号码不能为空");
            }else if(!checkPhoneNumber(phoneNumber)){
                ToastUtil.getToastUtil().showToast("手机号码不正确");
            }else if(TextUtils.isEmpty(code)){
                ToastUtil.getToastUtil().showToast("验证码不能为空");
            }else {
                isSendBindPhoneing = true;
                // Both calls pass codeSign from the last sendSMS, and either reply goes to
                // dealApiResult.
                if(isBindPhone){
                    loadDialog = DialogHelper.showProgress(getContext(), "", false);
                    loadDialog.show();
                    ApiClientAccount.getInstance(getContext()).bindPhone(phoneNumber, code,codeSign,
                            new ApiClient.ResultInfoCallBack() {
                        @Override
                        public void onFinish(ResultInfo result) {
                            dealApiResult(result);
                        }
                    });
                }else {
                    loadDialog = DialogHelper.showProgress(getContext(), "", false);
                    loadDialog.show();
                    ApiClientAccount.getInstance(getContext()).unbindPhone(phoneNumber, code,codeSign,
                            new ApiClient.ResultInfoCallBack() {
                        @Override
                        public void onFinish(ResultInfo resultInfo) {
                            dealApiResult(resultInfo);
                        }
                    });
                }
            }
        }else if(view == btnGetCode){
            // Flag 1 asks for a bind code and flag 2 for an unbind code; sendSMS maps them to code
            // types 3 and 4.
            sendBindPhone(1);
        }else if(view== btnGetCodeUnbind){
            sendBindPhone(2);
        }
    }

    String phoneNumber;
    String code;
    int color = 0;

    /**
     * Handles the bind or unbind reply: it closes the progress dialog, hides the keyboard, then
     * branches. A null result shows the current mode's error dialog, code 0 means success, and any
     * other code toasts result.msg and keeps the mode.
     */
    private void dealApiResult(ResultInfo result){
        if(loadDialog != null){
            loadDialog.dismiss();
        }
        try {
            // Wrapped in try so a failure while hiding the keyboard cannot stop the result from
            // being shown.
            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(result == null){
            if(isBindPhone){
                showBindPhoneErr();
            }else{
                showUnBindPhoneErr();
            }
        }else{
            // 成功
            if(result.code == 0){
                if(isBindPhone){
                    if(GowanService.mSession != null){
                        // Keeps the session phone in step with the server, so refreshBindStatus
                        // and initUnBindView see the new number.
                        GowanService.mSession.phone = phoneNumber;
                    }
                    showBindPhoneOk(new BaseAccountView.HintDialogCallback() {
                        @Override
                        public void dismiss() {
                            if(accountActivity!=null){
                                accountActivity.popViewFromStack();
                            }
                        }
                    });


                }else {
                    // After an unbind, both the session and the locally saved user file drop the
                    // phone.
                    GowanService.mSession.phone = "";
                    UserFileUtil.getInstance(accountActivity).deleteUserPhone(accountActivity);

                    try {
                        // result.data must be a JSON object; its user_name and password go to the
                        // success dialog, and a parse failure is rethrown as an unchecked
                        // exception.
                        final JSONObject jsonObject = new JSONObject(result.data);
                        final String userName = jsonObject.optString("user_name");
                        final String pwd = jsonObject.optString("password");
                        showUnBindPhoneOk(userName, pwd, new BaseAccountView.HintDialogCallback() {
                            @Override
                            public void dismiss() {
                                if(accountActivity!=null){
                                    accountActivity.popViewFromStack();
                                }
                            }
                        });
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }
                // Flips the mode: isBindPhone true (just bound) gives refreshBindView(false), the
                // unbind screen, and the reverse.
                isRefreshBindView = true;
                refreshBindView(!isBindPhone);
            }else {
                ToastUtil.getToastUtil().showToast(result.msg);
            }
            isSendBindPhoneing = false;
        }
    }

    /**
     * Ignores the tap while a code request is pending, then checks the number. For unbinding (flag
     * 2) a hint dialog comes first: one button sends the SMS, the other leaves this view and opens
     * the password update screen. Binding sends at once.
     */
    private void sendBindPhone(final int flag){

        LoggerUtil.d("点击发送验证码 " + flag);
        if (isSendCode) {
            return;
        }
        // Final so the dialog listener sends the number as it was at tap time.
        final String phoneNumber = etPhoneNumber.getText().toString();
        if (!checkPhoneNumber(phoneNumber)) {
            ToastUtil.getToastUtil().showToast("手机号码不正确");
        }else {
            if(flag == 2){
                hintDialog = showUnBindPhoneHint(GowanService.mSession.userName, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hintDialog.dismiss();
                        sendSMS(flag, phoneNumber);
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hintDialog.dismiss();
                        if(accountActivity!=null){
                            accountActivity.popViewFromStack();
                            accountActivity.gotoUpdatePWD();
                        }

                    }
                });
            }else{

                sendSMS(flag, phoneNumber);
            }
        }
    }

    /**
     * Marks a request as in flight, shows progress and calls sendCode with code type 3 for flag 1
     * (bind) or 4 for flag 2 (unbind).
     */
    private void sendSMS(final int flag, final String phoneNumber){
        isSendCode = true;

        loadDialog = DialogHelper.showProgress(getContext(), "", false);
        loadDialog.show();

        int codeType;
        if(flag== 1){
            // 绑定
            codeType = 3;
        }else{
            // 解绑
            codeType = 4;
        }
        ApiClientAccount.getInstance(getContext()).sendCode(phoneNumber, codeType, new ApiClient.ResultInfoCallBack() {
            @Override
            public void onFinish(ResultInfo result) {
                // code --- 0 成功 其他返回错误模式
                try{
                    if(loadDialog != null){
                        loadDialog.dismiss();
                    }
                    // On code 0 the data JSON must contain signature, which is kept in codeSign
                    // for the submit; if getString throws, the catch logs it, codeSign stays as it
                    // was and no countdown starts.
                    if(result.code == 0){
                        JSONObject jsonObject = new JSONObject(result.data);
                        codeSign = jsonObject.getString("signature");
                        ToastUtil.getToastUtil().showToast(result.msg);
                        // The countdown runs on the button that was tapped; for example, flag 2
                        // counts down on btnGetCodeUnbind.
                        if(flag == 1){
                            countDownTimer(accountActivity, btnGetCode);
                        }else {
                            countDownTimer(accountActivity, btnGetCodeUnbind);
                        }
                    }else {
                        // Failure text goes through the handler as message 2, which shows it as a
                        // toast.
                        Message message = new Message();
                        message.what = 2;
                        message.obj = result.msg;
                        handler.sendMessage(message);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }finally {
                    // Always cleared, even after a parse error, so the user can ask for a code
                    // again.
                    isSendCode = false;
                }
            }
        });
    }

    /**
     * An empty or null session phone means bind mode, anything else unbind mode;
     * GowanService.mSession must be non-null.
     */
    public void refreshBindStatus(){
        if(TextUtils.isEmpty(GowanService.mSession.phone)){
            refreshBindView(true);
        }else{
            refreshBindView(false);
        }
    }

    /**
     * Runs 60 seconds with a tick every second. The button is unclickable and shows the whole
     * seconds left, for example 42500 ms left shows 42秒. At the end it reads 重新获取 and becomes
     * clickable again.
     */
    private void countDownTimer(Activity activity, final Button codeTxt){
        countDownTimer = new CountDownTimer(60*1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(codeTxt != null){
                    codeTxt.setClickable(false);
                    String text = millisUntilFinished/1000 + "秒";
                    codeTxt.setText(text);
                }
            }

            @Override
            public void onFinish() {
                if(codeTxt != null){
                    codeTxt.setText("重新获取");
                    codeTxt.setClickable(true);
                }
                if(countDownTimer != null){
                    countDownTimer.cancel();
                }
            }
        }.start();
    }

    /**
     * Created on the constructing thread, normally the main thread, so handleMessage can touch
     * views. Messages 1 and 3 show the time left on btnGetCode or btnGetCodeUnbind, or 重新获取 when
     * obj is -1. Message 2 toasts obj as text. Message 4 resets btnGetCode when obj is 1,
     * otherwise btnGetCodeUnbind.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://计时
                case 3://计时
                    int time = (int) msg.obj;
                    if (time == -1) {
                        if (msg.what == 1) {
                            btnGetCode.setText("重新获取");
                        } else {
                            btnGetCodeUnbind.setText("重新获取");
                        }

                    } else {
                        if (msg.what == 1) {
                            btnGetCode.setText(time + "秒");
                        } else {
                            btnGetCodeUnbind.setText(time + "秒");
                        }
                    }
                    break;
                case 2://显示提示信息
                    String tip = (String) msg.obj;
                    ToastUtil.getToastUtil().showToast(tip);
                    break;
                case 4:
                    if ((Integer) msg.obj == 1) {
                        btnGetCode.setText("获取验证码");
                    } else {
                        btnGetCodeUnbind.setText("获取验证码");
                    }
                    break;
            }
        }
    };

}
