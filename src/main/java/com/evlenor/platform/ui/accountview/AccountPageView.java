/*
 * Builds the account-centre page: header labels for account name, ID and masked phone from
 * GowanService.mSession, plus a grid of four feature entries fed by AccountCenterAdapter. Long
 * presses on the header copy the account name or ID to the clipboard, or show diagnostic ids in a
 * toast. The goto methods push lazily created sub-views onto the AccountActivity stack, and
 * refreshView re-reads the phone and redraws the grid after the session changes. The activity used
 * by navigation and the clipboard is the one stored by setActivity, not the one passed to the
 * constructors, which goes only to the adapter.
 */
package com.evlenor.platform.ui.accountview;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlenor.platform.AccountActivity;
import com.evlenor.platform.GowanService;
import com.evlenor.platform.adapter.AccountCenterAdapter;
import com.evlenor.platform.api.fromid.ReadFromIdApi;
import com.evlenor.platform.ui.BaseAccountView;
import com.evlenor.platform.ui.PasswordAmendView;
import com.evlenor.platform.ui.RealNameView;
import com.evlenor.platform.ui.RechargeLimitView;
import com.evlenor.platform.ui.UserInfoUpdateView;
import com.evlenor.utils.RefInvoke;
import com.evlenor.utils.device.DeviceUtils;
import com.evlenor.utils.storage.SpUtils;
import com.evlenor.utils.ui.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountPageView extends BaseAccountView implements View.OnClickListener {
    private String[] itemNames = null;
    private String[] itemIcons = null;
    /**
     * Grid data: each entry is a one-key map from item label to icon resource name, in the order
     * set by initItemsData.
     */
    private Map<Integer, TextView> mapItemName = null;
    private List<Map<String, String>> adapterList = new ArrayList<Map<String, String>>();

    private PasswordAmendView passwordView;
    private RealNameView realNameView;
    public UserInfoUpdateView infoUpdateView;
    public RechargeLimitView rechargeLimitView;

    private AccountActivity accountActivity;

    private TextView tvPhone;
    private void init(final Context context, AccountActivity accountActivity) {
        LayoutInflater.from(context).inflate(getResources().getIdentifier("gowan_account_page", "layout", context.getPackageName()), this, true);

        TextView tvAccount = findViewById(getResources()
                .getIdentifier("gowan_tv_account", "id", context.getPackageName()));
        tvPhone = findViewById(getResources()
                .getIdentifier("gowan_tv_phone", "id", context.getPackageName()));
        TextView tvId = findViewById(getResources()
                .getIdentifier("gowan_tv_id", "id", context.getPackageName()));
        ImageView catImage = findViewById(getResources().getIdentifier("gowan_cat", "id", context.getPackageName()));

        GridView itemGrid = findViewById(getResources()
                .getIdentifier("gowan_item_layout", "id", context.getPackageName()));

        // Shows the reflectively read dynamic id, the configured id, the utma value and the stored
        // OAID in a single toast. Returning false leaves the long press unconsumed.
        catImage.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                StringBuilder sb = new StringBuilder();
                String utma = DeviceUtils.getUtma(context);
                sb.append("utma：").append(utma);
                ToastUtil.getToastUtil().showToast("当前账号绑定的动态融合包id为：" + RefInvoke.invokeStaticMethod("com.evlenor.common.api.module.fromid.ReadFromIdApi", "getRealFromId", Context.class, context) + " 固定包id：" + ReadFromIdApi.getConfigFromId(context) + " " + sb.toString()+" "+ SpUtils.getStringValue(context,SpUtils.KEY_OAID));
                return false;
            }
        });

        tvAccount.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String text = GowanService.mSession.userName;
                // Uses the activity stored by setActivity, so this handler depends on setActivity
                // having been called before the press.
                ClipboardManager cmbClipboard = (ClipboardManager) AccountPageView.this.accountActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                cmbClipboard.setPrimaryClip(ClipData.newPlainText("label", text));
                ToastUtil.getToastUtil().showToast("已复制到剪贴板");
                return true;
            }
        });

        tvId.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String text = "" + GowanService.mSession.sessionId;
                ClipboardManager cmbClipboard = (ClipboardManager) AccountPageView.this.accountActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                cmbClipboard.setPrimaryClip(ClipData.newPlainText("label", text));
                ToastUtil.getToastUtil().showToast("已复制到剪贴板");
                return true;
            }
        });

        // Only an 11-character phone is shown, as the first 3 and last 4 characters around four
        // asterisks, e.g. 13812345678 becomes 138****5678; an empty or other-length value hides
        // the label.
        if (TextUtils.isEmpty(GowanService.mSession.phone)){
            tvPhone.setVisibility(View.GONE);
        }else{
            String phone = GowanService.mSession.phone;
            if (phone != null && phone.length() == 11) {
                StringBuilder masked = new StringBuilder();
                masked.append(phone.substring(0, 3));
                masked.append("****");
                masked.append(phone.substring(7));
                tvPhone.setText("认证手机：" + masked.toString());
            }else{
                tvPhone.setVisibility(View.GONE);
            }
        }

        tvAccount.setText("账号：" + GowanService.mSession.userName);
        tvId.setText("ID：" + GowanService.mSession.sessionId);
        initItemsData();
        // The adapter is rebuilt and reattached on every pass, so after the fourth pass the grid
        // holds all four entries. If itemNames were empty, accountCenterAdapter would stay null.
        for (int i = 0; i < itemNames.length; ++i) {
            Map<String, String> map = new HashMap<String, String>();
            map.put(itemNames[i], itemIcons[i]);
            adapterList.add(map);

            accountCenterAdapter = new AccountCenterAdapter(context, adapterList, accountActivity);
            itemGrid.setAdapter(accountCenterAdapter);
        }
    }

    /**
     * The two arrays are parallel: the same index pairs a label with its drawable name, and the
     * loop in init indexes itemIcons by itemNames.length, so their lengths must match.
     */
    private void initItemsData() {
        itemNames = new String[]{
                "修改密码", "绑定手机", "实名认证", "客服中心"
        };

        itemIcons = new String[]{
                "gowan_icon_updatepwd", "gowan_icon_bind_phone", "gowan_icon_real_name", "gowan_icon_service"
        };
    }

    /**
     * Each sub-view is created on first request and reused afterwards, so state left on it carries
     * over to the next push.
     */
    private View initPasswordCheckPhoneView() {
        if (passwordView == null)
            passwordView = new PasswordAmendView(getContext());
        return passwordView;
    }

    /**
     * The tag only takes effect when the view is first created; later calls with a different tag
     * get the earlier instance back unchanged.
     */
    private View initRealNameView(String tag) {
        if (realNameView == null){
            realNameView = new RealNameView(getContext(), accountActivity, tag);
        }
        return realNameView;
    }

    private View initRechargeLimitView(){
        if (rechargeLimitView == null){
            rechargeLimitView = new RechargeLimitView(getContext());
        }

        return rechargeLimitView;
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void setActivity(AccountActivity accountActivity) {
        this.accountActivity = accountActivity;
    }

    /*
     * 调转到“充值额度”页面
     * */
    public void gotoRechargeLimitView() {
        // A config value of 0 disables the page; in that case the call does nothing.
        if (GowanService.mSession.chargeLimitViewCfg != 0){
            accountActivity.pushView2Stack(initRechargeLimitView());
        }
    }

    /*
     * 修改密码页面
     * */
    public void gotoUpdatePWD() {
        accountActivity.pushView2Stack(initPasswordCheckPhoneView());
    }

    public void gotoRealNameView(String tag) {
        accountActivity.pushView2Stack(initRealNameView(tag));
    }

    /**
     * Repeats the masking from init but also sets the label visible again, since an earlier call
     * may have hidden it. notifyDataSetChanged then redraws the grid from the existing
     * adapterList.
     */
    @Override
    public void refreshView() {
        String phone = GowanService.mSession.phone;
        if (TextUtils.isEmpty(phone)){
            tvPhone.setVisibility(GONE);
        }else{
            if (phone != null && phone.length() == 11) {
                StringBuilder masked = new StringBuilder();
                masked.append(phone.substring(0, 3));
                masked.append("****");
                masked.append(phone.substring(7));
                tvPhone.setVisibility(View.VISIBLE);
                tvPhone.setText("认证手机：" + masked.toString());
            }else{
                tvPhone.setVisibility(GONE);
            }
        }
        accountCenterAdapter.notifyDataSetChanged();
    }

    public boolean isSubView;

    public AccountCenterAdapter accountCenterAdapter ;

    /**
     * All three constructors hand the activity to init for the adapter; navigation still needs
     * setActivity.
     */
    public AccountPageView(Context context, AccountActivity accountActivity) {
        super(context);
        init(context, accountActivity);
    }

    public AccountPageView(Context context, AttributeSet attrs, AccountActivity accountActivity) {
        super(context, attrs);
        init(context, accountActivity);
    }

    public AccountPageView(Context context, AttributeSet attrs, int defStyleAttr, AccountActivity accountActivity) {
        super(context, attrs, defStyleAttr);
        init(context, accountActivity);
    }
}
