/*
 * Hosts the user center as one panel whose content is a stack of views. Callers open it through
 * the static starters, which put page_index, open_view and extend into an Intent. onCreate sizes
 * the panel, quits when there is no session, seeds the stack with the account page and then pushes
 * the page picked by page_index. pushView2Stack and popViewFromStack keep centerView showing only
 * the top of mViewStack. Back handling, from the hardware key or backView, first steps back inside
 * a web page, then closes a directly opened sub-view, and otherwise pops. Static fields share the
 * latest instance, screen size and orientation across calls.
 */
package com.evlenor.platform;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlenor.platform.api.ApiClient;
import com.evlenor.platform.api.ApiClientAccount;
import com.evlenor.platform.ui.BaseAccountView;
import com.evlenor.platform.ui.CustomerServiceView;
import com.evlenor.platform.ui.UserInfoUpdateView;
import com.evlenor.platform.ui.WebViewPage;
import com.evlenor.platform.ui.accountview.AccountPageView;
import com.evlenor.platform.ui.accountview.CustomerView;
import com.evlenor.platform.util.LogUtil;
import com.evlenor.utils.httpdns.ResultInfo;
import com.evlenor.utils.ui.ToastUtil;

import java.util.List;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户中心
 **/
public class AccountActivity extends Activity implements View.OnClickListener {

    /**
     * Filled by initLayout from the default display metrics and overwritten on every onCreate.
     */
    public static int screenWidth, screenHeight;
    /**
     * onCreate replaces this with the "isLands" extra; without the extra it keeps the last value,
     * as the orientation overload of startAccountActivity sets it, or true when there is none.
     */
    private static Boolean isLanscp;
    /**
     * Set in onCreate to the most recently created instance and returned by getInstance.
     */
    private static AccountActivity mInstance;
    public static List<BaseAccountView.OnRefreshView> onRefreshViews;

    private Stack<View> mViewStack = new Stack<>();
    private RelativeLayout centerView;
    private LinearLayout account_parent;
    private LinearLayout backView;
    public TextView accountTitle;

    private View mCurrentView;
    private WindowManager windowManager;
    private AccountPageView accountPageView;
    private CustomerView customerView;
    private UserInfoUpdateView userInfoUpdateView;
    private int openViewId;
    private String extend;


    /**
     * Starts for a result with request code 0. open_view is only added when nonzero and extend
     * only when non-empty, so onCreate reads 0 and null for them. No isLands extra is added, so
     * onCreate falls back to the static isLanscp.
     */
    public static void startAccountActivity(Activity activity, int page_index, int openViewId, String extend) {
        Intent intent = new Intent(activity, AccountActivity.class);
        intent.putExtra("page_index", page_index);
        if (openViewId != 0) {
            intent.putExtra("open_view", openViewId);
        }
        if (!TextUtils.isEmpty(extend)) {
            intent.putExtra("extend", extend);
        }
        activity.startActivityForResult(intent, 0);
    }

    /**
     * The orientation is stored before the start because the Intent built below carries no isLands
     * extra, so onCreate uses this value as its default.
     */
    public static void startAccountActivity(Activity activity, int page_index, Boolean islanscp) {
        isLanscp = islanscp;
        startAccountActivity(activity, page_index, 0, null);
    }


    public static AccountActivity getInstance() {
        return mInstance;
    }

    /**
     * 关闭个人中心，回调游戏
     *
     * @param code 返回给调用方的结果码
     */
    public void finishResult(int code) {
        // The result code handed to setResult is always 0; the caller's value travels only in the
        // "code" extra.
        Intent intent = new Intent();
        intent.putExtra("code", code);
        AccountActivity.this.setResult(0, intent);
        finish();
    }

    /**
     * 打开个人中心
     * page_index：3 个人中心拉拉页，4 客服页（4/5 大小），5 客服中心
     * open_view：1 实名认证，2 防沉迷
     */
    public static void showAccountView(final Context activity, boolean isLands, int page_index, int open_view, String extend) {

        // The component is resolved from the given context's package name. Starting from the
        // application context needs FLAG_ACTIVITY_NEW_TASK, and no result comes back on this path,
        // unlike startAccountActivity.
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(activity.getPackageName(), AccountActivity.class.getName()));
        intent.putExtra("isLands", isLands);
        intent.putExtra("page_index", page_index);
        if (open_view != 0) {
            intent.putExtra("open_view", open_view);
        }
        if (!TextUtils.isEmpty(extend)) {
            intent.putExtra("extend", extend);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.getApplicationContext().startActivity(intent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInstance = this;
        // Reset on each new instance so openSubView can run once for it.
        isOpenSubView = false;
        setContentView(getResources().getIdentifier("gowan_account", "layout", getPackageName()));
        // The extra wins when present; otherwise the previous static value is kept, and null
        // becomes true.
        isLanscp = getIntent().getBooleanExtra("isLands", isLanscp == null || isLanscp);
        openViewId = getIntent().getIntExtra("open_view", 0);
        if (getIntent().hasExtra("extend")) {
            extend = getIntent().getStringExtra("extend");
        }

        // Runs before the session check because it only needs the layout and intent.
        initLayout();  //初始化用户中心大小
        // Without a session the activity finishes before any view or stack entry is created.
        if (GowanService.mSession == null) {
            this.finish();
            return;
        }
        findViews();   //初始化组件信息
        initViews();   //启动拉拉页
        // The account page is already on the stack here. Page 3 pushes it again, page 4 or 5 puts
        // another view above it so back returns to it, and any other value leaves only the account
        // page showing.
        changePage(getIntent().getIntExtra("page_index", 0));

    }

    private void initLayout() {
        windowManager = getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        account_parent = findViewById(getResources().getIdentifier("gowan_account_parent_inner", "id", getPackageName()));
        if (getIntent().getIntExtra("page_index", 0) == 4) {
            // Page 4 takes 80% of each screen side plus 5dp on the height, with no centering rule.
            // Example: a 1080x1920 screen at 480 dpi gives 864 by 1536+15 = 1551 pixels.
            layoutParams = new RelativeLayout.LayoutParams(screenWidth * 4 / 5, screenHeight * 4 / 5 + getPixelsFromDp(5));
            account_parent.setLayoutParams(layoutParams);
            account_parent.setAlpha(1f);
        } else {
            // Landscape uses a fixed 500x300 dp panel; portrait uses 80% of the screen width by
            // 300 dp.
            if (isLanscp) {
                layoutParams = new RelativeLayout.LayoutParams(getPixelsFromDp(500), getPixelsFromDp(300));
            } else {
                layoutParams = new RelativeLayout.LayoutParams(screenWidth * 4 / 5, getPixelsFromDp(300));
            }
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            account_parent.setLayoutParams(layoutParams);
            account_parent.setAlpha(0.95f);
        }

    }

    /**
     * Holds the parameters last built by initLayout.
     */
    RelativeLayout.LayoutParams layoutParams;


    private void findViews() {
        // Ids are looked up by name at runtime, so these names must match the packaged layout
        // resources.
        centerView = (RelativeLayout) findViewById(getResources().getIdentifier("gowan_center_view", "id", getPackageName()));

        backView = (LinearLayout) findViewById(getResources().getIdentifier("gowan_backView", "id", getPackageName()));
        accountTitle = (TextView) findViewById(getResources().getIdentifier("gowan_account_title", "id", getPackageName()));
        backView.setOnClickListener(this);
        int pageIndex = getIntent().getIntExtra("page_index", 0);
        // Page 5 gets its title here; page 4 gets its title in changePage.
        if (pageIndex == 5) {
            accountTitle.setText("客服中心");
        }
    }


    private void initViews() {
        // The account page is always the bottom entry of the stack, which popViewFromStack never
        // removes.
        accountPageView = new AccountPageView(this, this);
        accountPageView.setActivity(this);
        mCurrentView = accountPageView;
        pushView2Stack(mCurrentView);

    }


    private void changePage(int page) {
        switch (page) {
            case 3: //展示个人中心拉拉页
                pushView2Stack(accountPageView);
                LogUtil.setMenulog(this, 3);
                break;
            case 4:
                accountTitle.setText("联系客服");
                // Only the progress web view from a new CustomerServiceView goes on the stack.
                pushView2Stack(new CustomerServiceView(this).getProgressWebView());
                break;
            case 5:  //展示客服页
                initCustomerView();
                pushView2Stack(customerView);
                break;
        }
    }


    /**
     * Created once and reused on later calls.
     */
    private void initCustomerView() {
        if (customerView == null) {
            customerView = new CustomerView(this);
        }
        mCurrentView = customerView;
    }


    /**
     * With more than one entry, it refreshes the current view when it is a BaseAccountView (any
     * exception is only printed), drops the top and shows the new top, which it returns. With one
     * entry or none it finishes the activity and returns null.
     */
    public View popViewFromStack() {
        if (mViewStack.size() > 1) {
            try {
                if (mCurrentView instanceof BaseAccountView) {
                    ((BaseAccountView) mCurrentView).refreshView();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 不显示当前控件，将堆栈里的上一个控件弹出并显示
            mViewStack.pop().clearFocus();
            View poppedView = mViewStack.peek();
            mCurrentView = poppedView;

            centerView.removeAllViews();
            centerView.addView(poppedView);
            poppedView.requestFocus();

            //判断 从非账号中心返回用户中心 刷新界面
            if (mCurrentView == accountPageView) {
                accountTitle.setText("个人中心");
                accountPageView.refreshView();
            }
            return poppedView;
        } else {
            //堆栈里没有上一个则直接返回，不显示当前控件
            this.finish();
        }
        return null;
    }

    /**
     * 将传入的控件放入主布局，并压栈显示
     *
     * @param addView 要显示的控件
     */
    public void pushView2Stack(View addView) {
        // Clearing first detaches the previous view, since addView fails for a view that still has
        // a parent and the popped view is re-added later.
        centerView.removeAllViews();
        if (mViewStack.size() > 0) {
            // 不显示当前控件
            mViewStack.peek().clearFocus();
        }

        // 压栈当前view并显示
        mViewStack.push(addView);
        mCurrentView = addView;
        centerView.addView(addView);
        addView.requestFocus();

    }


    @Override
    public void onBackPressed() {
        // Checks run in a fixed order: page 4 closes at once; a web page with history goes back
        // one step; a directly opened sub-view closes the activity; the account page takes the
        // default back action; anything else pops.
        int pageIndex = getIntent().getIntExtra("page_index", 0);
        if (pageIndex == 4) {
            super.onBackPressed();
            finish();
            return;
        }

        if (BaseAccountView.webViewPage != null && mCurrentView == BaseAccountView.webViewPage && BaseAccountView.webViewPage.webView.canGoBack()) {
            BaseAccountView.webViewPage.webView.goBack();// 返回前一个页面
            return;
        }

        if (isOpenSubView) {
            //如果直接打开了子页面（如实名认证）
            switch (openViewId) {
                case 1:
                    // Real-name entry returns a result (extra code 0) only once the session
                    // reports status 1; otherwise the activity just finishes.
                    if (GowanService.mSession.realNameStatus == 1) {
                        finishResult(0);
                    } else {
                        AccountActivity.this.finish();
                    }
                    break;
                case 2:
                    AccountActivity.this.finish();
                    break;
                default:
                    AccountActivity.this.finish();
                    break;
            }
            return;
        }

        if (mCurrentView == accountPageView) {
            super.onBackPressed();
        } else {
            if (accountPageView != null && accountPageView.isSubView == true) {
                accountPageView.isSubView = false;
            }
            // While the email view is shown, user info is fetched again before popping.
            if (accountPageView.accountCenterAdapter.isShowEmailView) {
                apiGetUserInfo();
            }
            // 不是账号中心，返回账号中心
            popViewFromStack();

        }
    }

    @Override
    public void onClick(View v) {
        // Mirrors onBackPressed, except that it does not reset isSubView and does not fetch user
        // info.
        if (backView == v) {
            int pageIndex = getIntent().getIntExtra("page_index", 0);
            if (pageIndex == 4) {
                super.onBackPressed();
                finish();
                return;
            }

            if (BaseAccountView.webViewPage != null && mCurrentView == BaseAccountView.webViewPage && BaseAccountView.webViewPage.webView.canGoBack()) {
                BaseAccountView.webViewPage.webView.goBack();// 返回前一个页面
                return;
            }

            if (isOpenSubView) {
                //如果直接打开了子页面（如实名认证）
                switch (openViewId) {
                    case 1:

                        if (GowanService.mSession.realNameStatus == 1) {
                            finishResult(0);
                        } else {
                            AccountActivity.this.finish();
                        }
                        break;
                    case 2:
                        AccountActivity.this.finish();
                        break;
                    default:
                        AccountActivity.this.finish();
                        break;
                }
                return;
            }

            if (mCurrentView == accountPageView) {
                super.onBackPressed();
            } else {
                popViewFromStack();
            }
        }
    }


    private void apiGetUserInfo() {
        // A null result only shows a toast. Any non-null result, even one with an error code, ends
        // in openSubView, after the data is parsed for code 0 or the message is shown otherwise.
        ApiClientAccount.getInstance(this).userInfo(new ApiClient.ResultInfoCallBack() {

            @Override
            public void onFinish(ResultInfo resultInfo) {
                if (resultInfo == null) {
                    ToastUtil.getToastUtil().showToast("获取用户信息失败");
                } else {
                    JSONObject jsonObject = null;
                    try {
                        if (resultInfo.code == 0) {
                            jsonObject = new JSONObject(resultInfo.data);
                        } else {
                            ToastUtil.getToastUtil().showToast(resultInfo.msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AccountActivity.this.openSubView();
                }

            }
        });
    }

    /**
     * Set by openSubView and reset in onCreate; it stops a second opening and makes back handling
     * close the activity.
     */
    boolean isOpenSubView = false;

    /**
     * Does nothing when no open_view was given or the sub-view is already open. Id 1 opens
     * real-name verification with extend, id 2 opens the recharge-limit view, and other ids only
     * set the flag.
     */
    public void openSubView() {
        if (openViewId == 0) {
            return;
        }
        if (isOpenSubView) {
            return;
        }
        isOpenSubView = true;

        switch (openViewId) {
            case 1:
                if (accountPageView != null) {
                    accountPageView.gotoRealNameView(extend);
                }
                break;
            case 2:
                if (accountPageView != null) {
                    accountPageView.gotoRechargeLimitView();
                }
                break;
        }

    }


    /**
     * Does nothing when the account page was never created.
     */
    public void gotoUpdatePWD() {
        if (accountPageView != null) {
            accountPageView.gotoUpdatePWD();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Converts dp to pixels as dp * densityDpi / 160 with integer truncation, e.g. 300 dp at 420
     * dpi gives 126000 / 160 = 787 pixels.
     */
    private int getPixelsFromDp(int dp) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return dp * displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT;
    }
}
