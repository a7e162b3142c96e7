/*
 * Screen for setting a recharge limit, with an on/off switch, a choice of amounts and a submit
 * button. On creation, GetRechargeLimit fetches the preset amounts in the background and builds
 * limitList. That list feeds a ListDialog whose choice sets rechargeLimit, either directly or
 * through a custom-amount dialog. Submitting runs SetRechargeLimit, which stores the amount in the
 * shared session and pops the view on success. cancelRechargeLimit posts "-1" (no limit) when the
 * switch is off. rechargeLimit holds the amount as text, and "-1" means no limit.
 */
package com.evlenor.platform.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlenor.platform.GowanService;
import com.evlenor.platform.api.ApiClientAccount;
import com.evlenor.platform.ui.dialog.ListDialog;
import com.evlenor.platform.ui.dialog.SetLimitDialog;
import com.evlenor.platform.util.DialogHelper;
import com.evlenor.utils.futils.LoggerUtil;
import com.evlenor.utils.ui.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeLimitView extends BaseAccountView implements View.OnClickListener {

    /**
     * These labels mean "no limit" and "custom". List entries are matched against them with
     * contains, so entries that include them also trigger their branches.
     */
    private static final String LIMIT_NOLIMIT = "不限额";
    private static final String LIMIT_USER_DEFINED = "自定义";

    private Drawable drOn, drOff;
    private boolean isStateOn;

    private Button postView;
    private TextView gowan_sp_money;

    private RelativeLayout rl_money, rl_switch;
    private LinearLayout ll_post;

    private ImageButton ibSwitch;
    private boolean isPosting;
    /**
     * Stays null until GetRechargeLimit succeeds. The list dialog is built only after that, so the
     * item and custom-amount handlers can use the list safely.
     */
    private List<String> limitList = null;

    /**
     * Set to true on creation and cleared by cancelRechargeLimit. It is only written here.
     */
    public boolean isShowing;

    private String rechargeLimit;

    public RechargeLimitView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        inflate(getContext(), getResources().getIdentifier("gowan_recharge_limit", "layout", getContext().getPackageName()), this);
        this.postView = findViewById(getResources().getIdentifier("gowan_btn_post", "id", getContext().getPackageName()));
        this.rl_money = findViewById(getResources().getIdentifier("gowan_rl_money", "id", getContext().getPackageName()));
        this.rl_switch = findViewById(getResources().getIdentifier("gowan_rl_switch", "id", getContext().getPackageName()));
        this.gowan_sp_money = findViewById(getResources().getIdentifier("gowan_sp_money", "id", getContext().getPackageName()));
        this.ibSwitch = findViewById(getResources().getIdentifier("gowan_ib_switch", "id", getContext().getPackageName()));
        this.ll_post = findViewById(getResources().getIdentifier("gowan_ll_post", "id", getContext().getPackageName()));

        postView.setOnClickListener(this);
        ibSwitch.setOnClickListener(this);
        rl_money.setOnClickListener(this);
        rl_switch.setOnClickListener(this);
        gowan_sp_money.setText("");
        drOn = context.getResources().getDrawable(getResources().getIdentifier("gowan_voice_on", "drawable", getContext().getPackageName()));
        drOff = context.getResources().getDrawable(getResources().getIdentifier("gowan_voice_off", "drawable", getContext().getPackageName()));
        isStateOn = false;
        isShowing = true;
        // Passing false gives the "on" state: switch shows drOn, amount and submit rows visible,
        // isStateOn true.
        refreshBindView(false);
        new GetRechargeLimit().execute();
    }

    public RechargeLimitView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public RechargeLimitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private ListDialog listDialog;

    private void initListDialog() {
        listDialog = new ListDialog(accountActivity);
        listDialog.setData(limitList);
        listDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listDialog.hide();
                LoggerUtil.d(limitList.get(position));
                listDialog.setSelectPosition(position);
                // Picking the custom entry opens the amount dialog. Picking the no-limit label
                // stores "-1". Any other entry is stored as its own text, so choosing "当前额度：200"
                // ("current limit: 200") stores text that fails the integer check when submitted.
                if (limitList.get(position).contains(LIMIT_USER_DEFINED)) {
                    showLimitDialog();
                } else {
                    rechargeLimit = limitList.get(position);
                    if (limitList.get(position).contains(LIMIT_NOLIMIT)) {
                        rechargeLimit = "-1";
                    }
                    setCurrentLimit(limitList.get(position));

                }
            }
        });
    }

    /**
     * The argument is inverted relative to the result: true turns the switch off and hides the
     * rows, and false turns it on.
     */
    private void refreshBindView(boolean isOn) {
        if (isOn) {
            ibSwitch.setImageDrawable(drOff);
            ll_post.setVisibility(View.GONE);
            rl_money.setVisibility(View.GONE);
            isStateOn = false;
        } else {
            ibSwitch.setImageDrawable(drOn);
            ll_post.setVisibility(View.VISIBLE);
            rl_money.setVisibility(View.VISIBLE);
            isStateOn = true;
        }
    }

    /**
     * Numbers map to labels: -1 shows the current-limit-unlimited text, 0 shows "未设置" (not set),
     * and 500 shows "当前额度：500" (current limit: 500). Non-numeric text is shown as it is, except
     * the bare no-limit label, which gets the current-limit prefix.
     */
    private void setCurrentLimit(String limit) {
        if (gowan_sp_money != null) {
            try {
                int value = Integer.parseInt(limit);
                if (value < 0) {
                    gowan_sp_money.setText("当前额度：不限额");
                } else if (value == 0) {
                    gowan_sp_money.setText("未设置");
                } else {
                    gowan_sp_money.setText("当前额度：" + value);
                }
            } catch (Exception err) {
                if (limit.equals(LIMIT_NOLIMIT)) {
                    gowan_sp_money.setText("当前额度：不限额");
                } else {
                    gowan_sp_money.setText(limit);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == this.postView) {
            // A second tap while a post is running is ignored. The parse only checks that
            // rechargeLimit is an integer; a null or label value shows a "please choose an amount"
            // toast instead of posting.
            if (isPosting) return;
            try {
                Integer.parseInt(rechargeLimit);
            } catch (Exception err) {
                ToastUtil.getToastUtil().showToast("请选择额度");
                return;
            }
            isPosting = true;
            new SetRechargeLimit().execute();
        } else if (rl_money == view) {
            // The dialog exists only after the presets have loaded, so tapping the amount row
            // earlier does nothing.
            if (listDialog != null) {
                listDialog.show();
            }
        } else if (view == rl_switch || view == ibSwitch) {
            if (isStateOn) {
                ibSwitch.setImageDrawable(drOff);
                ll_post.setVisibility(View.GONE);
                rl_money.setVisibility(View.GONE);
                isStateOn = false;
            } else {
                ibSwitch.setImageDrawable(drOn);
                ll_post.setVisibility(View.VISIBLE);
                rl_money.setVisibility(View.VISIBLE);
                isStateOn = true;
            }
        }
    }

    /**
     * Meant for when the screen is closed. If the switch is off, it sets and posts "-1" (no limit)
     * unless a post is already running. If the switch is on, nothing is sent.
     */
    public void cancelRechargeLimit() {
        isShowing = false;
        if (!isStateOn) {
            rechargeLimit = "-1";
            if (isPosting) return;
            try {
                Integer.parseInt(rechargeLimit);
            } catch (Exception err) {
                ToastUtil.getToastUtil().showToast("请选择额度");
                return;
            }
            isPosting = true;
            new SetRechargeLimit().execute();
        }
    }

    SetLimitDialog setLimitDialog;

    /**
     * The dialog is built once and reused. Its action handler reads the typed amount into
     * rechargeLimit, and an empty entry keeps the dialog open with a toast.
     */
    public void showLimitDialog() {
        LoggerUtil.d("showLimitDialog");
        if (setLimitDialog == null) {
            setLimitDialog = new SetLimitDialog(getContext());
            setLimitDialog.setTitle("请输入额度");
            setLimitDialog.setAction("确定");
            setLimitDialog.setActionClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rechargeLimit = setLimitDialog.getLimit();
                    if (TextUtils.isEmpty(rechargeLimit)) {
                        ToastUtil.getToastUtil().showToast("请输入额度");
                        return;
                    } else {
                        setLimitDialog.hide();
                        // The last entry is always the custom one, so it is replaced rather than
                        // appended. For example, [..., "自定义"] becomes [..., "自定义额度：300"], which
                        // still contains the custom label, so picking it again reopens this
                        // dialog.
                        limitList.remove(limitList.size() - 1);
                        limitList.add("自定义额度：" + rechargeLimit);
                        setCurrentLimit(rechargeLimit);
                    }
                }
            });
        }
        setLimitDialog.show();
    }

    /**
     * Shows a progress dialog and runs in the background. The string it returns is read as a JSON
     * object with an integer "code" field.
     */
    class SetRechargeLimit extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //旋转菊花
            loadDialog = DialogHelper.showProgress(getContext(), "", false);
            loadDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                LoggerUtil.d("额度：" + rechargeLimit);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            isPosting = false;

            if (loadDialog != null) {
                loadDialog.dismiss();
            }

            // A null result or a non-zero code shows the error hint. Malformed JSON is only
            // printed, with no message shown.
            if (result == null) {
                showRechargeLimitErr();
            } else {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    int retCode = jsonObj.getInt("code");
                    if (retCode == 0) {
                        if (GowanService.mSession != null) {
                            // rechargeLimit already passed the integer check before this task
                            // started, so parsing it here succeeds.
                            GowanService.mSession.chargeLimit = Integer.parseInt(rechargeLimit);
                            // Only an existing "current limit" entry at the head is updated. If
                            // the list started without one (session limit 0), none is added here.
                            if (limitList.size() > 0 && limitList.get(0).contains("当前额度")) {
                                String newLimit = "当前额度：" + GowanService.mSession.chargeLimit;
                                limitList.remove(0);
                                limitList.add(0, newLimit);
                            }
                        }
                        // The success hint pops this view off the account activity's stack when it
                        // is dismissed.
                        showRechargeLimitOk(new HintDialogCallback() {

                            @Override
                            public void dismiss() {
                                accountActivity.popViewFromStack();
                            }

                        });
                    } else {
                        showRechargeLimitErr();
                    }
                } catch (JSONException err) {
                    err.printStackTrace();
                }

            }
        }
    }

    /**
     * The result is read as a JSON array of preset amounts in string form.
     */
    class GetRechargeLimit extends AsyncTask<Integer, Void, String> {

        @Override
        protected String doInBackground(Integer... params) {
            ApiClientAccount apiClient = ApiClientAccount.getInstance(getContext());
            return apiClient.parseJsonData(null);
        }

        @Override
        protected void onPostExecute(String result) {
            if (result == null) {
                ToastUtil.getToastUtil().showToast("获取限额出错");
            } else {
                try {
                    JSONArray listLimit = new JSONArray(result);
                    limitList = new ArrayList<>();
                    for (int i = 0; i < listLimit.length(); i++) {
                        String limit = listLimit.getString(i);
                        // "-1" from the server is shown as the no-limit label, and item clicks map
                        // that label back to "-1".
                        if (limit.equals("-1")) {
                            limitList.add(LIMIT_NOLIMIT);
                        } else {
                            limitList.add(limit);
                        }
                    }
                    // The session's limit is read without a null check, unlike in
                    // SetRechargeLimit. A non-zero limit is put at the head, so [100, -1] with a
                    // session limit of 200 becomes ["当前额度：200", "100", "不限额", ...].
                    int chargeLimit = GowanService.mSession.chargeLimit;
                    if (chargeLimit != 0) {
                        if (GowanService.mSession.chargeLimit == -1) {
                            limitList.add(0, "当前额度：不限额");
                        } else {
                            limitList.add(0, "当前额度：" + GowanService.mSession.chargeLimit);
                        }
                    }

                    // The custom entry must stay last, because the custom-amount dialog replaces
                    // the final element.
                    limitList.add("自定义");
                    setCurrentLimit("" + GowanService.mSession.chargeLimit);
                    initListDialog();
                } catch (JSONException err) {
                    err.printStackTrace();
                }

            }
        }
    }
}
