/*
 * Shows a dialog-style notice screen whose text and buttons depend on the requestCode intent
 * extra, with a ProgressWebView embedded in a frame of the layout. onCreate fills the title and
 * content views and wires the read button, then initProgressWebView builds and configures the web
 * view and loads the url field. Load and HTTP errors schedule one reload three minutes later
 * through the shared reloadPage runnable, guarded by isReloadDone. Pages can call jsCallback
 * through the QXYXSDK bridge to open WebviewPageActivity, and onDestroy removes that bridge and
 * destroys the view.
 */
package com.evlenor.platform;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evlenor.platform.api.ApiClient;
import com.evlenor.platform.ui.ProgressWebView;
import com.evlenor.utils.futils.LoggerUtil;
import com.evlenor.utils.ui.FindResHelper;
import com.evlenor.utils.ui.ResUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SecretActivityy extends Activity {

    /**
     * Created in initProgressWebView and set to null in onDestroy; onPause and onResume call it
     * without a null check, so they rely on onCreate having run initProgressWebView first.
     */
    private ProgressWebView progressWebView;
    private String url;
    /**
     * Checked only in onDestroy, where true ends the whole process after the web view is torn
     * down.
     */
    boolean isCloseAPP;
    /**
     * A retry thread sets this while it sleeps and clears it after posting the reload, so errors
     * that arrive during the wait start no second retry.
     */
    boolean isReloadDone;
    // WebView calls must run on the main thread; once onDestroy has nulled the field, nothing is
    // reloaded.
    private final Runnable reloadPage = new Runnable() {
        @Override
        public void run() {
            if (progressWebView != null) {
                progressWebView.reload();
            }
        }
    };
    int requestCode;
    TextView titleView;
    TextView content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(FindResHelper.RLayout("qxg_dialog_secrett"));
        url = "";
        // Defaults to 0 when the extra is missing, which takes the else branch below.
        requestCode = getIntent().getIntExtra("requestCode",0);
        LoggerUtil.d("requestCode:--------"+requestCode);
        titleView = findViewById(FindResHelper.RId("gowan_dialog_title"));
        content = findViewById(FindResHelper.RId("gowan_dialog_content_temp"));
        TextView okButton = findViewById(FindResHelper.RId("gowan_dialog_action"));
        TextView cancelButton = findViewById(FindResHelper.RId("gowan_dialog_cancel"));
        TextView readButton = findViewById(FindResHelper.RId("gowan_dialog_read"));

        // Code 2081 shows the age-rating notice, and its read button hands over to
        // SecretActivityyy with code 2082 and closes this screen. Any other code shows only the
        // read button, which just closes.
        if (requestCode == 2081){
            titleView.setText("适龄提示");
            content.setText("适龄提示说明：\n　　（1）本游戏是一款全新修仙养成游戏，适用于年满12周岁及以上的用户，" +
                    "建议未成年人在家长监护下使用游戏产品。\n　　（2）本游戏为架空故事背景和玄幻的世界观，" +
                    "剧情积极向上，没有基于真实历史和现实事件的改编内容；游戏中有基于文字和表情的陌生人社交系统，" +
                    "社交系统的管理遵循相关法律法规。\n　　（3）游戏中有用户实名认证系统，认证为未成年人的用户将接受以下管理:" +
                    " 游戏中部分玩法和道具需要付费,同时也遵循未成年付费的相关规定。未满8周岁的用户不能付费;8周岁以上未满16周岁的未成" +
                    "年人用户，单次充值金额不得超过50元人民币,每月充值金额累计不得超过200元人民币;16周岁以上的未成年人用户,单次充值金额不得超过" +
                    "100元人民币,每月充值金额累计不得超过400元人民币。 未成年账号仅在周五、周六、周日和法定节假日的20:00-21:00拥有1小时游戏时间，" +
                    "未实名账号无法进入游戏和充值。\n　　（4）游戏中的对战玩法有助于锻炼玩家的思考能力和应对能力；同时在游戏剧情、角色设计、游戏界面等方面结合了众多文化传统元素，能够激起玩家对优秀文化的兴趣，增强文化认同感。");
            okButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            readButton.setVisibility(View.VISIBLE);
            readButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent t = new Intent(SecretActivityy.this, SecretActivityyy.class);
                    t.putExtra("requestCode",2082);
                    startActivity(t);
                    finish();
                }
            });
        }else {
            okButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            readButton.setVisibility(View.VISIBLE);
            readButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }

        // Runs after setContentView because the web view is added into the gowan_dialog_content
        // frame of that layout.
        initProgressWebView(this);
    }

    /**
     * Steps back in the web history while there is an earlier page, otherwise finishes the
     * activity; with no web view created it finishes directly.
     */
    private void doFinish() {
        if ((null != progressWebView) && (progressWebView.canGoBack())) {
                progressWebView.goBack();
            } else {
                finish();
        }
    }


    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void initProgressWebView(Context context) {


            progressWebView = new ProgressWebView(SecretActivityy.this);
            progressWebView.setProgressBarVisible(false);
            progressWebView.setVerticalScrollBarEnabled(true);
            progressWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            // The same name is removed in onDestroy before destroy is called; page scripts reach
            // jsCallback through it.
            progressWebView.addJavascriptInterface(new JavaScriptImp(), "QXYXSDK");  //这句是添加供web网页调用本地android接口

            FrameLayout viewById = (FrameLayout) findViewById(ResUtils.getResId(SecretActivityy.this, "id", "gowan_dialog_content"));
            viewById.addView(progressWebView);


        WebSettings settings = progressWebView.getSettings();
        // Blocks http resources inside https pages.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setAllowFileAccess(true); // 允许WebView使用File协议
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 设置WebView支持缩放
        settings.setSupportZoom(true);

        settings.setSaveFormData(true);
        settings.setSavePassword(true);

        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);

        settings.setSupportMultipleWindows(false);

        settings.setAppCacheEnabled(true);

        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        // App cache, database and geolocation stores each live in a private app directory that
        // getDir creates if absent.
        String appCachePath = getDir("appcache", Context.MODE_PRIVATE).getPath();
        settings.setAppCachePath(appCachePath);
        settings.setDatabasePath(getDir("databases", Context.MODE_PRIVATE).getPath());
        // Replaces the whole default user agent with the plain string Android, so servers see no
        // browser or version details.
        settings.setUserAgentString("Android");
        settings.setGeolocationDatabasePath(getDir("geolocation", Context.MODE_PRIVATE).getPath());

        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // The sync manager must be created before getInstance is called, which otherwise throws
        // IllegalStateException.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();

        progressWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LoggerUtil.d("onPageFinished");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LoggerUtil.d("onPageStarted: " + url);
            }


            // For a failed request, starts a background thread that sleeps 180 * 1000 = 180000 ms,
            // three minutes, then posts reloadPage to the main thread.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // 在这里进行重试
                if (!isReloadDone) {
                    // 三分钟后重新加载

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                isReloadDone = true;

                                Thread.sleep(180 * 1000);
                                runOnUiThread(reloadPage);
                                isReloadDone = false;
                            } catch (InterruptedException e) {
                                // An interrupt skips the reset, leaving isReloadDone true, so no
                                // later error schedules another retry.
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }

            // Same three-minute retry as onReceivedError, triggered here by HTTP error status
            // codes; both share isReloadDone, so one pending retry covers both kinds.
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // 在这里进行重试
                if (!isReloadDone) {
                    // 三分钟后重新加载

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                isReloadDone = true;

                                Thread.sleep(180 * 1000);
                                runOnUiThread(reloadPage);
                                isReloadDone = false;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Every certificate error cancels the load, so pages with invalid certificates are
                // not shown.
                handler.cancel();

            }

            // Returning false lets the web view load the url itself, and true means it is handled
            // here. tel: links open through ACTION_VIEW. For http and https, a view with no
            // history loads normally; otherwise clicks of unknown hit type or whose hit target
            // contains a specific host load normally, and any other link is loaded explicitly with
            // loadUrl before returning true. Any other scheme is swallowed by returning true.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                final WebView.HitTestResult hitTestResult = view.getHitTestResult();
                LoggerUtil.d("hitTestResult = " + hitTestResult);
                LoggerUtil.d("url = " + url);
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else if (url.startsWith("http:") || url.startsWith("https:")) {
                    // For example, a redirect during the very first load finds no history and
                    // takes the else branch, returning false.
                    if (view.canGoBack() && hitTestResult != null) {
                        if (hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                            return false;
                        }
                        final String hitTarget = hitTestResult.getExtra();
                        if (hitTarget != null && hitTarget.contains("gm.sample-host.example")) {
                            return false;
                        }
                        view.loadUrl(url);
                    } else {
                        LoggerUtil.d("!view.canGoBack()");
                        return false;
                    }
                }
                return true;
            }

        });
        progressWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                LoggerUtil.d("webview onProgressChanged:" + newProgress);

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                LoggerUtil.d("webview title:" + view.getTitle());

                // Offline, the title view shows a network-error text; online, the page title is
                // read and cut to at most 10 characters in a local, so a 14-character title keeps
                // its first 10.
                if (!ApiClient.isNetworkConnected(view.getContext())) {
                    titleView.setText("网络异常");
                } else {
                    if (titleView != null && !TextUtils.isEmpty(view.getTitle())) {
                        String temp = view.getTitle();
                        if (temp.length() > 10) {
                            temp = temp.substring(0, 10);
                        }
                    }
                }
            }

        });
        // Offline, the view shows an inline HTML error message instead of requesting the url
        // field, which onCreate sets to an empty string.
        if (ApiClient.isNetworkConnected(SecretActivityy.this)){
            Log.d("PlatformSdk", "134:" + "   "+url);
            progressWebView.loadUrl(url);
        } else {
            progressWebView.loadData("网络异常,请检查重试", "text/html; charset=UTF-8", null);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bridge is removed before destroy, and the field is nulled so a reload posted later
        // by a retry thread finds null and does nothing.
        if (progressWebView != null) {
            progressWebView.removeJavascriptInterface("QXYXSDK");
            progressWebView.destroy();
            progressWebView = null;
        }
        if (isCloseAPP) {
            // System.exit normally does not return, so killProcess only runs if it does.
            System.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }


    /**
     * Empty override: the back key neither goes back in the web view nor closes the screen,
     * leaving the read button to close it.
     */
    @Override
    public void onBackPressed() {
    }


    @Override
    protected void onPause() {
        progressWebView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        progressWebView.onResume();
        super.onResume();
    }

    public class JavaScriptImp {

        /**
         * 提供给网页调用的方法
         * 同步
         */
        @JavascriptInterface
        public void jsCallback(final String msg) {
            // Runs on a WebView background thread, not the main thread. msg must be a JSON object:
            // for method agreementUrl or privacyUrl its url field becomes the webview_url extra,
            // while any other or missing method opens WebviewPageActivity with only flag 1. For
            // example, {"method":"privacyUrl","url":"u"} passes u. Invalid JSON prints a stack
            // trace and opens nothing.
            Log.d("PlatformSdk", msg);
            try {
                JSONObject json = new JSONObject(msg);
                Intent intent = new Intent(SecretActivityy.this, WebviewPageActivity.class);
                if (json.has("method")) {
                    if (json.optString("method").equals("agreementUrl")) {
                        intent.putExtra("webview_url", json.optString("url"));
                    } else if (json.optString("method").equals("privacyUrl")) {
                        intent.putExtra("webview_url", json.optString("url"));
                    }
                }
                intent.putExtra("flag", 1);
                SecretActivityy.this.startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public void copy() {

        }
    }
}
