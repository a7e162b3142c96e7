/*
 * Shows a real-name entry page from the gowan_real_name_add layout and submits the entered name
 * and ID number for verification. initView wires the commit button to the shared click listener
 * and picks a cancel behaviour from the session's loginRealNameCfg. addRealName validates the
 * fields, calls the account API and, in its callback, reads the real_certify, age and wallow
 * fields of the response. Every outcome ends in one of three ways: a toast, notifyLoginSuccess2
 * with the stored login JSON, or a modal notice whose exit button sends a tagged view to the same
 * listener. GowanService.mSession is read throughout, and its age and realNameStatus fields are
 * written here.
 */
package com.evlenor.platform.ui.stackview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evlenor.platform.GowanService;
import com.evlenor.platform.api.ApiClient;
import com.evlenor.platform.api.ApiClientAccount;
import com.evlenor.platform.entry.Session;
import com.evlenor.platform.util.DialogHelper;
import com.evlenor.utils.futils.LoggerUtil;
import com.evlenor.utils.httpdns.ResultInfo;
import com.evlenor.utils.ui.ResUtils;
import com.evlenor.utils.ui.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameView extends BaseStackView {
    /**
     * Copied from the session's loginRealNameCfg in initView. 0 and 1 give cancel a
     * return-to-login path, 2 makes cancel continue straight into login success, and any other
     * value leaves cancel with no listener at all.
     */
    public int realNameState;
    /**
     * Passed unchanged as the type argument of the realName API call. Nothing in this class
     * assigns it, so it stays 0 unless a caller sets it before addRealName.
     */
    public int realNameType;
    // 该实名验证登录页面标识
    public int loginPage = 0;

    private Button cancel;
    private EditText realName;
    private EditText idNumber;

    /**
     * Shared navigation handler; views reach it with a numeric tag set just before the click.
     */
    private View.OnClickListener listener;

    public RealNameView(Activity context, View.OnClickListener listener) {
        super(context, "gowan_real_name_add");
        this.listener = listener;
        initView(context, listener);
    }

    private void initView(final Activity context, final View.OnClickListener listener) {
        realName = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_real_name_add_name"));
        idNumber = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_real_name_add_id_number"));
        Button commit = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_real_name_add_commit"));
        cancel = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_real_name_add_cancel"));

        // Commit only carries a tag into the shared listener rather than calling addRealName
        // itself, so that listener decides when submission happens.
        commit.setTag(21);
        commit.setOnClickListener(listener);

        // mSession is read without a null check, so a session must exist before this view is
        // built.
        realNameState = GowanService.mSession.loginRealNameCfg;
        if (realNameState == 1 || realNameState == 0 /*强制实名启用*/) {
            LoggerUtil.d("强制实名启用-暂不实名前往登录页面");

            // loginPage 由调用方在构造之后设置，所以点击时才按它选择返回页面
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is chosen at click time, not at setup. If loginPage is outside 0..2,
                    // whatever tag the button already has (or none) is passed on.
                    if (loginPage == 0) {
                        cancel.setTag(29);
                    }else if (loginPage == 1) {
                        cancel.setTag(2);
                    }else if (loginPage == 2) {
                        cancel.setTag(11);
                    }
                    // Forwards the cancel view itself, so the listener sees the tag that was just
                    // set.
                    listener.onClick(v);
                }
            });

        }else if (realNameState == 2 /*强制实名关闭*/) {
            LoggerUtil.d("强制实名关闭-暂不实名前往游戏");

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skips verification entirely and finishes login with the stored login JSON.
                    notifyLoginSuccess2(context, GowanService.mSession.loginJson, listener);
                }
            });
        }
    }

    /**
     * Submits only when realNameAndIdNumberValidation accepts both fields. A null session returns
     * silently with no toast.
     */
    public void addRealName(final Activity context) {
        Session session = GowanService.mSession;
        if (session == null) return;
        if (realNameAndIdNumberValidation(context, realName.getText().toString(), idNumber.getText().toString())) {
            // The progress dialog is non-cancelable and is dismissed first thing in the callback,
            // before any parsing that could throw.
            final Dialog dialog = DialogHelper.showProgress(context, "实名验证中", false);
            ApiClientAccount.getInstance(context).realName(realName.getText().toString(), idNumber.getText().toString(), realNameType, new ApiClient.ResultInfoCallBack() {
                @Override
                public void onFinish(ResultInfo response) {
                    try {
                        LoggerUtil.d("real name result-----------------------------------");
                        dialog.dismiss();
                        // A nonzero code shows the server message and stops; only code 0 reaches
                        // the JSON handling.
                        if (response.code == 0) {
                            JSONObject jsonObject = new JSONObject(response.data);
                            String status = jsonObject.optString("real_certify");
                            String age = jsonObject.optString("age");
                            LoggerUtil.d("real name status: " + status);
                            LoggerUtil.d("real name age: " + age);

                            // wallow holds a nested JSON object as text and is parsed a second
                            // time. If it fails to parse, the JSONException falls through to the
                            // generic failure toast.
                            if (jsonObject.has("wallow")) {
                                String wallow = jsonObject.getString("wallow");
                                JSONObject wallowJson = new JSONObject(wallow);
                                int wallowStatus = wallowJson.optInt("status");
                                wallowJson.optString("msg");

                                // Wallow status 2 with an age present takes priority over
                                // real_certify. Age alone picks between the minor notice and login
                                // success, and the method returns without checking status or
                                // setting realNameStatus.
                                if (wallowStatus == 2 && jsonObject.has("age")) {
                                    GowanService.mSession.age = jsonObject.getInt("age");
                                    if (GowanService.mSession.age < 18) {
                                        // Non-cancelable notice whose only button exits, so a
                                        // minor never reaches notifyLoginSuccess2 from this
                                        // branch.
                                        new AlertDialog.Builder(context)
                                                .setTitle("温馨提示")
                                                .setMessage("您目前为未成年人账号，已被纳入防沉迷系统。根据国家新闻出版署发布的《关于防止未成年人沉迷网络游戏的通知》、《关于进一步严格管理 切实防止未成年人沉迷网络游戏的通知》，每周五、周六、周日和法定节假日每日20时至21时向未成年人提供1小时网络游戏服务。")
                                                .setCancelable(false)
                                                .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // A throwaway view carries tag 26 into the shared
                                                        // listener, reusing the same dispatch that the
                                                        // layout buttons use.
                                                        View view = new View(context);
                                                        view.setTag(26);
                                                        view.setOnClickListener(listener);
                                                        view.performClick();
                                                    }
                                                }).show();
                                    } else {
                                        notifyLoginSuccess2(context, GowanService.mSession.loginJson, listener);
                                    }
                                    return;
                                }
                            }

                            // real_certify is compared as text. A missing field (optString yields
                            // an empty string) or any value other than "1" falls through to the
                            // failure toast.
                            if (status.equals("1")) {   // 实名验证成功
                                GowanService.mSession.realNameStatus = 1;
                                LoggerUtil.d("实名验证成功：" + status);
                                ToastUtil.getToastUtil().showToast("实名验证成功");
                                if (jsonObject.has("age")) {
                                    LoggerUtil.d("实名验证成功: " + age);
                                    // getInt throws if age is present but not numeric. That case
                                    // also ends in the failure toast, after realNameStatus was
                                    // already set to 1 and the success toast shown.
                                    GowanService.mSession.age = jsonObject.getInt("age");
                                    // Example: age 17 shows the minor notice, while age 18
                                    // proceeds to login success.
                                    if (GowanService.mSession.age < 18) {
                                        LoggerUtil.d("real name age-未成年: " + GowanService.mSession.age);

                                        new AlertDialog.Builder(context)
                                                .setTitle("温馨提示")
                                                .setMessage("您目前为未成年人账号，已被纳入防沉迷系统。根据国家新闻出版署发布的《关于防止未成年人沉迷网络游戏的通知》、《关于进一步严格管理 切实防止未成年人沉迷网络游戏的通知》，每周五、周六、周日和法定节假日每日20时至21时向未成年人提供1小时网络游戏服务。")
                                                .setCancelable(false)
                                                .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        View view = new View(context);
                                                        view.setTag(26);
                                                        view.setOnClickListener(listener);
                                                        view.performClick();
                                                    }
                                                }).show();
                                    } else {
                                        notifyLoginSuccess2(context, GowanService.mSession.loginJson, listener);
                                    }
                                    return;
                                }
                                // Verified but with no age field: login completes without any age
                                // check.
                                notifyLoginSuccess2(context, GowanService.mSession.loginJson, listener);
                                return;
                            }
                        } else {
                            ToastUtil.getToastUtil().showToast(response.msg);
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Reached on JSON errors and on code-0 responses whose status is not "1". The
                    // server message is appended after a comma, so msg "error" yields "实名验证失败,
                    // error".
                    String errMsg = ", " + response.msg;
                    ToastUtil.getToastUtil().showToast("实名验证失败" + errMsg);
                }
            });
        }
    }
}
