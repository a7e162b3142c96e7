/*
 * Builds the account-and-password login screen on a BaseStackView layout, wiring its buttons to a
 * shared click listener by integer tags and handling the password-visibility toggle, the
 * saved-account dropdown and the age-rating badge. accountLogin is the entry point: it validates
 * the form, then requires the agreement checkbox (or a confirmation dialog that ticks it), then
 * calls apiLogin. apiLogin sends the credentials through ApiClient and branches on the result
 * code: 0 goes to dealLoginOrRegisterResult, 2001 goes to goRegister, and anything else shows the
 * server message as a toast. The constructor reads pasteData and privacyType before initView looks
 * up the views, so those fields are set before any handler runs.
 */
package com.evlenor.platform.ui.stackview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlenor.channel.R;
import com.evlenor.platform.adapter.SelectItemAdapter;
import com.evlenor.platform.api.ApiClient;
import com.evlenor.platform.entry.UserInfoInCache;
import com.evlenor.platform.sdkfuntion.pastelogin.PasteLoginApi;
import com.evlenor.platform.ui.dialog.RegisterDialog;
import com.evlenor.platform.ui.dialog.XieyiAgreeDialog;
import com.evlenor.platform.util.UserFileUtil;
import com.evlenor.utils.ConfigJsonCatchUtil;
import com.evlenor.utils.encode.EncoderUtil;
import com.evlenor.utils.encode.EncryptionUtil;
import com.evlenor.utils.expand.AllCapTransformationMethod;
import com.evlenor.utils.futils.FLoggerUtil;
import com.evlenor.utils.futils.LoggerUtil;
import com.evlenor.utils.httpdns.ResultInfo;
import com.evlenor.utils.ui.ResUtils;
import com.evlenor.utils.ui.ToastUtil;
import com.evlenor.utils.verify.StringUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号登录界面
 */
public class AccountLoginView extends BaseStackView {
    /**
     * Tracks which transformation the password field uses; starts false, so the first toggle
     * reveals the text.
     */
    private boolean isPasswordShown = false;
    private Activity mActivity;
    private EditText userName, password;
    private RelativeLayout userNameLayout, privacyLayout;
    private ImageView pullImage, isShowpwdImage;
    private CheckBox acceptAgreement;
    /**
     * Dropdown of saved accounts, built once in initPopupWindow; selectAccount only acts when it
     * is non-null.
     */
    private PopupWindow selectPopupWindow;
    private ImageButton imagePrivacy;
    private View.OnClickListener listener;
    private String pasteData;
    /**
     * Age-rating id from ConfigJsonCatchUtil; it must be read before initView, which passes it to
     * changePrivacyImg.
     */
    private int privacyType;
    private HideReturnsTransformationMethod method_show;

    public AccountLoginView(Activity context, View.OnClickListener listener) {
        super(context, "gowan_login_account");
        this.listener = listener;
        this.mActivity = context;
        pasteData = PasteLoginApi.getInstance(context).getAccountPwd(context);
        privacyType = ConfigJsonCatchUtil.getPrivacyTypeId(context);
        LoggerUtil.d("防沉迷privacyType:" + privacyType);
        initView(context, listener);
    }

    /**
     * Maps privacyType to a badge drawable: 1 shows the 8+ image, 2 the 12+ image, and 3 the 16+
     * image and also makes privacyLayout visible. Any other value, e.g. 0, hides both the layout
     * and the badge. Cases 1 and 2 leave privacyLayout's visibility as the layout declares it.
     */
    private void changePrivacyImg(Context context, int privacyType) {
        switch (privacyType) {
            case 1:
                imagePrivacy.setBackgroundResource(ResUtils.getResId(context, "drawable", "gowan_btn_privacy8"));
                LoggerUtil.d("当前防沉迷标识限制年龄8+");
                break;
            case 2:
                imagePrivacy.setBackgroundResource(ResUtils.getResId(context, "drawable", "gowan_btn_privacy12"));
                LoggerUtil.d("当前防沉迷标识限制年龄12+");
                break;
            case 3:
                privacyLayout.setVisibility(View.VISIBLE);
                imagePrivacy.setBackgroundResource(ResUtils.getResId(context, "drawable", "gowan_btn_privacy16"));
                LoggerUtil.d("当前防沉迷标识限制年龄16+");
                break;
            default:
                privacyLayout.setVisibility(View.GONE);
                imagePrivacy.setVisibility(View.GONE);
                LoggerUtil.d("当前无设置防沉迷标识");
                break;
        }
    }


    /**
     * 更改密码显示或隐藏
     */
    private void changePwdImage() {
        PasswordTransformationMethod method = PasswordTransformationMethod.getInstance();
        password.setTransformationMethod(method);
        // Flips isPasswordShown and swaps both icon and transformation: from shown it goes back to
        // PasswordTransformationMethod (masked, icon r2); from hidden it goes to
        // HideReturnsTransformationMethod (plain text, icon s2).
        if (isPasswordShown) {
            isShowpwdImage.setImageResource(R.drawable.r2);
            isPasswordShown = false;
            method = PasswordTransformationMethod.getInstance();
            password.setTransformationMethod(method);
        } else {
            isShowpwdImage.setImageResource(R.drawable.s2);
            isPasswordShown = true;
            method_show = HideReturnsTransformationMethod.getInstance();
            password.setTransformationMethod(method_show);
        }
        // After the swap the cursor is put at the end of the trimmed text, e.g. "ab  " puts it
        // after 'b'. The trimmed length never exceeds the real length, so the index stays valid. A
        // blank field is skipped.
        if (!(password.getText().toString().trim().equals(""))) {
            password.setSelection(password.getText().toString().trim().length());
        }
    }


    /**
     * 显示已保存的所有账号
     *
     * @param context
     */
    private void initPopupWindow(final Activity context) {
        // The list is captured once; the adapter and the item-click handler index into this same
        // list, so a clicked position maps to the entry shown.
        final ArrayList<UserInfoInCache> users = UserFileUtil.getInstance(context).getUsers();
        View view = LayoutInflater.from(context).inflate(ResUtils.getResId(context, "layout", "gowan_login_select"), null);
        ListView listView = view.findViewById(ResUtils.getResId(context, "id", "gowan_login_select_list_view"));
        SelectItemAdapter adapter = new SelectItemAdapter(context, users, new SelectItemAdapter.OnDeleteCurrentAccountListener() {
            @Override
            public void onClick(String deleteUserName) {
                // If the deleted account is the one currently typed in, both fields are cleared so
                // its credentials do not stay in the form.
                if (userName.getText().toString().equals(deleteUserName)) {
                    userName.setText("");
                    password.setText("");
                }
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Picking an entry fills both fields with the cached name and password, then
                // closes the dropdown.
                UserInfoInCache cache = users.get(position);
                String userNameStr = cache.getUserName();
                String userPwdStr = cache.getUserPassword();
                userName.setText(userNameStr);
                password.setText(userPwdStr);
                selectPopupWindow.dismiss();
            }
        });
        // Focusable popup sized to its content. The dismiss listener resets the arrow to point
        // down however the popup closes: item click, outside touch or selectAccount.
        selectPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        selectPopupWindow.setBackgroundDrawable(context.getResources().getDrawable(ResUtils.getResId(context, "drawable", "gowan_login_select_bg")));
        selectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                pullImage.setImageResource(ResUtils.getResId(context, "drawable", "gowan_login_register_arrow_down"));
            }
        });
    }


    private void initView(Activity context, View.OnClickListener listener) {
        userName = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_account_username"));
        // The transformation changes only how the username is displayed; getText still returns the
        // typed characters.
        userName.setTransformationMethod(new AllCapTransformationMethod());
        password = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_account_password"));
        userNameLayout = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_account_username_layout"));
        privacyLayout = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_account_privacy_layout"));
        TextView phoneLogin = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_account_phone_login"));
        TextView forgetPwd = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_account_forget_password"));
        Button loginBtn = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_account_login"));
        ImageView back = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_back_phonelogin"));
        TextView help = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_account_help"));
        pullImage = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_account_select"));
        isShowpwdImage = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_account_isshow_pwd"));
        acceptAgreement = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_acceptAgreement"));
        TextView userAgree = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_account_agreement"));
        TextView userSecret = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_account_secret"));
        // Each click reaches the shared listener carrying its tag: phoneLogin and back both use 2,
        // forgetPwd 4, login 5, help 7, userAgree 9, userSecret 91 and the badge 92.
        phoneLogin.setTag(2);
        phoneLogin.setOnClickListener(listener);
        forgetPwd.setTag(4);
        forgetPwd.setOnClickListener(listener);
        loginBtn.setTag(5);
        loginBtn.setOnClickListener(listener);
        back.setTag(2);
        back.setOnClickListener(listener);
        userAgree.setTag(9);
        userAgree.setOnClickListener(listener);
        userSecret.setTag(91);
        userSecret.setOnClickListener(listener);
        help.setTag(7);
        help.setOnClickListener(listener);
        // The dropdown arrow starts hidden, though the popup is still built and selectAccount can
        // still toggle it.
        pullImage.setVisibility(View.GONE);
        // imagePrivacy must be assigned before changePrivacyImg, which sets its background or
        // hides it.
        imagePrivacy = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_account_privacy"));
        changePrivacyImg(context, privacyType);
        imagePrivacy.setTag(92);
        imagePrivacy.setOnClickListener(listener);
        //是否显示密码
        isShowpwdImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changePwdImage();
            }
        });
        //初始化弹窗
        initPopupWindow(context);
    }

    /**
     * Returns true at once when the box is ticked. Otherwise it shows XieyiAgreeDialog and returns
     * false so accountLogin stops. If the user confirms, this view's box is ticked and apiLogin
     * runs directly, because the form check has already passed.
     */
    @SuppressLint("RestrictedApi")
    @Override
    protected boolean acceptAgreementValidation(final Activity context, CheckBox acceptAgreement) {
        if (!acceptAgreement.isChecked()) {
            XieyiAgreeDialog dialog = new XieyiAgreeDialog(context, false, true);
            dialog.show();
            dialog.setOnConfirmListener(new XieyiAgreeDialog.TipsActionListener() {
                @Override
                public void onConfirm() {
                    AccountLoginView.this.acceptAgreement.setChecked(true);
                    apiLogin(context);
                }
            });
            return false;
        }
        return true;
    }

    /**
     * 账号登录
     *
     * @param context
     */
    public void accountLogin(final Activity context) {
        // 验证表单数据
        boolean userNameFlag = userNameAndPasswordValidation(0, context, userName.getText().toString(), password.getText().toString());
        // The first argument, 0, is the same mode value that apiLogin later passes to
        // dealLoginOrRegisterResult; a failed check stops the login here.
        if (!userNameFlag) {
            return;
        }
        boolean agreementFlag = acceptAgreementValidation(context, acceptAgreement);
        if (!agreementFlag) {
            return;
        }
        apiLogin(context);
    }

    @Override
    public String decryptResponseResult(String data) throws JSONException {
        // Expects {"data":{"d":...,"ts":...}}; a missing key makes getJSONObject or getString
        // throw JSONException. The key comes from ts alone: its MD5 string is concatenated with
        // itself and passed through StringUtils.getEvenStr, and EncryptionUtil.decrypt uses that
        // key on d.
        JSONObject jsonObject = new JSONObject(data);
        JSONObject dataObj = jsonObject.getJSONObject("data");
        String d = dataObj.getString("d");
        String ts = dataObj.getString("ts");
        String md5Key = EncoderUtil.encodeByMD5(ts);
        String decryptAESKey = StringUtils.getEvenStr(md5Key + md5Key);
        String result = EncryptionUtil.decrypt(d, decryptAESKey);
        // Only a fixed message is logged, not the decrypted text.
        FLoggerUtil.d("decrypt result received");
        return result;
    }

    /**
     * 账号记录的选择
     *
     * @param context
     */
    public void selectAccount(Context context) {
        // Toggles the dropdown below userNameLayout and flips the arrow icon to match; nothing
        // happens if the popup was never built.
        if (selectPopupWindow != null) {
            if (selectPopupWindow.isShowing()) {
                pullImage.setImageResource(ResUtils.getResId(context, "drawable", "gowan_login_register_arrow_down"));
                selectPopupWindow.dismiss();
            } else {
                pullImage.setImageResource(ResUtils.getResId(context, "drawable", "gowan_login_register_arrow_up"));
                selectPopupWindow.showAsDropDown(userNameLayout);
            }
        }
    }

    private void apiLogin(final Activity context) {
        // The callback reads userName and password again when the result arrives, so it uses
        // whatever the fields hold then.
        ApiClient.getInstance(context).login(userName.getText().toString(), password.getText().toString(), new ApiClient.ResultInfoCallBack() {
            @Override
            public void onFinish(ResultInfo resultInfo) {
                int code = resultInfo.code;
                switch (code) {
                    case 0:
                        dealLoginOrRegisterResult(0, context, resultInfo, userName.getText().toString(),
                                AccountLoginView.this.password.getText().toString(), listener);
                        break;
                    // Code 2001 starts goRegister with the same field contents.
                    case 2001:
                        goRegister(context);
                        break;
                    default:
                        ToastUtil.getToastUtil().showToast(resultInfo.msg);
                        break;
                }
            }
        });
    }

    /**
     * 展示注册窗口
     *
     * @param context
     */
    public void goRegister(final Activity context) {
        // Calls register first and shows RegisterDialog in the callback whatever the result code,
        // prefilled with the current fields. Only when the user confirms are the stored resultInfo
        // and the dialog's name and password passed to dealLoginOrRegisterResult with mode 1.
        ApiClient.getInstance(context).register(userName.getText().toString(), password.getText().toString(), new ApiClient.ResultInfoCallBack() {
            @Override
            public void onFinish(final ResultInfo resultInfo) {
                RegisterDialog dialog = new RegisterDialog(context, false, true, userName.getText().toString(), password.getText().toString());
                dialog.show();
                dialog.setOnConfirmListener(new RegisterDialog.TipsActionListener() {
                    @Override
                    public void onConfirm(String userName, String password) {
                        dealLoginOrRegisterResult(1, context, resultInfo, userName, password, listener);
                    }
                });
            }
        });
    }
}
