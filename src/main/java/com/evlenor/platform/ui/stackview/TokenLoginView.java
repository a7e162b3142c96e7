/*
 * Logs a user back in with a stored token: a cached account is picked, then the session's stoken,
 * sessionId and timestamp go to phoneAutoLogin. initView fills the account label from
 * GowanService.mSession, sends the phone-login button to the shared listener by tag, and builds
 * the account popup once. Choosing a popup entry copies that account's token data into the
 * session, which apiLogin reads on the next tap. Deleting the displayed account reloads the
 * session's default user or, if none is left, switches to phone login. decryptResponseResult
 * overrides the base hook to unwrap a payload keyed by its timestamp.
 */
package com.evlenor.platform.ui.stackview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlenor.platform.GowanService;
import com.evlenor.platform.adapter.SelectItemAdapter;
import com.evlenor.platform.api.ApiClient;
import com.evlenor.platform.entry.UserInfoInCache;
import com.evlenor.platform.util.UserFileUtil;
import com.evlenor.utils.encode.EncoderUtil;
import com.evlenor.utils.encode.EncryptionUtil;
import com.evlenor.utils.expand.AllCapTransformationMethod;
import com.evlenor.utils.futils.FLoggerUtil;
import com.evlenor.utils.httpdns.ResultInfo;
import com.evlenor.utils.ui.ResUtils;
import com.evlenor.utils.ui.ToastUtil;
import com.evlenor.utils.verify.StringUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenLoginView extends BaseStackView {

    private TextView userName;
    private RelativeLayout userNameLayout;
    private RelativeLayout privacyLayout;
    private TextView phoneLogin;
    /**
     * Built once in initPopupWindow from the user list fetched at that moment.
     */
    private PopupWindow selectPopupWindow;
    private ImageView pullImage;
    private boolean flag = false;

    private CheckBox acceptAgreement;
    private ImageView isShowpwdImage;
    private HideReturnsTransformationMethod method_show;
    private String pasteData;

    private View.OnClickListener listener;
    private Activity mActivity;

    public TokenLoginView(Activity context, View.OnClickListener listener) {
        super(context, "jihui_login_token");
        this.listener = listener;
        mActivity = context;
        initView(context, listener);
    }

    /**
     * Fetches the cached accounts once and shares that same list between the adapter and the item
     * click handler, so a list position maps directly to an entry.
     */
    private void initPopupWindow(final Activity context) {
        final ArrayList<UserInfoInCache> users;
        users = UserFileUtil.getInstance(context).getUsers();
        View popView = LayoutInflater.from(context).inflate(ResUtils.getResId(context, "layout", "gowan_login_select"), null);
        ListView mListView = popView.findViewById(ResUtils.getResId(context, "id", "gowan_login_select_list_view"));
        TextView listViewTip = popView.findViewById(ResUtils.getResId(context, "id", "login_select_list_view_tip"));

        SelectItemAdapter adapter = new SelectItemAdapter(context, users, new SelectItemAdapter.OnDeleteCurrentAccountListener() {
            @Override
            public void onClick(String deleteUsername) {
                // Matches by substring because the label may read "name(123****8901)" rather than
                // the bare name. Any deleted name contained in the shown label also triggers the
                // reload.
                String currentUserInfo = userName.getText().toString();
                if (currentUserInfo.contains(deleteUsername)) {

                    // Reloads the session's default user. An empty userName afterwards means no
                    // account is left, so the popup closes and the flow switches to phone login.
                    GowanService.autoLoadUser(context);

                    String newUserInfo = GowanService.mSession.userName;
                    if (!TextUtils.isEmpty(newUserInfo)) {
                        userName.setText(newUserInfo);
                    } else {
                        selectPopupWindow.dismiss();
                        phoneLogin.performClick();
                    }
                }
            }
        });
        mListView.setAdapter(adapter);

        // The tip row is shown only when the adapter reports exactly four entries.
        if (mListView.getCount() == 4) {    // 账号列表大于三个
            listViewTip.setVisibility(View.VISIBLE);
        }else {
            listViewTip.setVisibility(View.GONE);
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserInfoInCache selectUser = users.get(position);
                String username = selectUser.getUserName();
                // Selecting an entry rewrites the session's login credentials, which apiLogin
                // sends on the next login tap.
                GowanService.mSession.userName = username;
                if (TextUtils.isEmpty(selectUser.getPhone())) {
                    userName.setText(username);
                } else {
                    String phone = selectUser.getPhone();
                    // Only 11-character phones are masked, with characters 3–6 replaced by stars,
                    // so 12345678901 shows as 123****8901. Any other length shows just the name.
                    if (phone != null && phone.length() == 11) {
                        phone = phone.substring(0, 3) + "****" + phone.substring(7);
                        userName.setText(username + "(" + phone + ")");
                    }
                    else userName.setText(username);
                }
                GowanService.mSession.stoken = selectUser.getStoken();
                // Long.parseLong throws NumberFormatException if the cached user id isn't numeric,
                // and nothing here catches it.
                GowanService.mSession.sessionId = Long.parseLong(selectUser.getUserId());
                GowanService.mSession.timestamp = selectUser.getLoginTimeStr();
                selectPopupWindow.dismiss();
            }
        });
        // The popup is focusable, so an outside tap or the back key dismisses it, and the dismiss
        // listener then resets the arrow icon.
        selectPopupWindow = new PopupWindow(popView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        selectPopupWindow.setBackgroundDrawable(context.getResources().getDrawable(ResUtils.getResId(context, "drawable", "gowan_login_select_bg")));
        selectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                pullImage.setImageResource(ResUtils.getResId(context,"drawable","gowan_login_register_arrow_down"));
            }
        });
    }

    private void initView(final Activity context, final View.OnClickListener listener) {
        userName = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_account_username"));
        // Capitals are only a display transformation; the stored text keeps its case, so the
        // contains check on delete compares the raw text.
        userName.setTransformationMethod(new AllCapTransformationMethod());
        userNameLayout = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_account_username_layout"));
        privacyLayout = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_account_privacy_layout"));

        // Same masking rule as a popup selection, applied to whatever session was loaded before
        // this view was built.
        if (GowanService.mSession != null) {
            if (TextUtils.isEmpty(GowanService.mSession.phone)) {
                userName.setText(GowanService.mSession.userName);
            } else {

                String phone = GowanService.mSession.phone;
                if (phone != null && phone.length() == 11) {
                    phone = phone.substring(0, 3) + "****" + phone.substring(7);
                    userName.setText(GowanService.mSession.userName + "(" + phone + ")");
                }
                else userName.setText(GowanService.mSession.userName);
            }
        }

        phoneLogin = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_account_phone_login"));
        Button accountLogin = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_account_login"));
        pullImage = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_account_select"));

        acceptAgreement = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_register_acceptAgreement"));

        // Phone login goes straight to the shared listener by tag, while account login is handled
        // inside this class.
        phoneLogin.setTag(2);
        phoneLogin.setOnClickListener(listener);

        // This button calls apiLogin directly, without the agreement check that accountLogin
        // performs.
        accountLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apiLogin(mActivity);
            }
        });

        pullImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAccount(mActivity);
            }
        });

        // Must run after userName, pullImage and phoneLogin are assigned, because the popup
        // callbacks use all three.
        initPopupWindow(context);
    }

    /**
     * Public entry that lets apiLogin run only when acceptAgreementValidation passes for the
     * checkbox.
     */
    public void accountLogin(final Activity context) {
        if (acceptAgreementValidation(context, acceptAgreement)) {
            apiLogin(context);
        }
    }

    /**
     * 重写父类方法 解析Token方式返回结果
     * @param string 原始结果
     * @return 解析后参数
     * @throws JSONException
     */
    @Override
    public String decryptResponseResult(String string) throws JSONException {
        // Expects {"data":{"d":…,"ts":…}}. d is the cipher text, and the key is the MD5 of ts,
        // concatenated with itself and passed through StringUtils.getEvenStr. A missing data, d or
        // ts throws JSONException to the caller.
        JSONObject object = new JSONObject(string).getJSONObject("data");
        String encrypted = object.getString("d");
        String encodeMD5 = EncoderUtil.encodeByMD5(object.getString("ts"));
        encodeMD5 = encodeMD5 + encodeMD5;
        String decrypt = EncryptionUtil.decrypt(encrypted, StringUtils.getEvenStr(encodeMD5));
        FLoggerUtil.d("decrypt result: "+ decrypt);
        return decrypt;
    }

    // ==================================选择记录登录弹框=======================================
    public void selectAccount(Context context) {
        // Toggles the popup below the username row and flips the arrow icon to match; does nothing
        // if the popup was never built.
        if (selectPopupWindow != null) {
            if (selectPopupWindow.isShowing()) {
                pullImage.setImageResource(ResUtils.getResId(context, "drawable", "gowan_login_register_arrow_down"));
                selectPopupWindow.dismiss();
            }
            else {
                pullImage.setImageResource(ResUtils.getResId(context, "drawable", "gowan_login_register_arrow_up"));
                selectPopupWindow.showAsDropDown(userNameLayout);
            }
        }
    }

    /**
     * Sends whatever token data the session holds at the moment of the tap, which is either the
     * last popup choice or the session loaded at start. sessionId and timestamp are sent as
     * strings, and mSession must be non-null.
     */
    private void apiLogin(final Activity context) {
        /** 请求API登录接口 */
        ApiClient.getInstance(context).phoneAutoLogin(GowanService.mSession.stoken, GowanService.mSession.sessionId + "",
                GowanService.mSession.timestamp + "", new ApiClient.ResultInfoCallBack() {
                    @Override
                    public void onFinish(ResultInfo response) {
                        // Code 0 hands the response to dealLoginOrRegisterResult with type 0; any
                        // other code just shows the server message.
                        if (response.code == 0) {
                            dealLoginOrRegisterResult(0, context, response, listener);
                        }else {
                            ToastUtil.getToastUtil().showToast(response.msg);
                        }
                    }
                });
    }
}
