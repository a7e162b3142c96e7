/*
 * Shows a dialog-style screen with a title, a text body, a single read button and an embedded web
 * view. onCreate reads the integer "requestCode" extra and picks what the texts and the read
 * button do, then initProgressWebView builds the web view, sets its clients and a JavaScript
 * bridge, and loads the page when the network is up. Load errors start a background thread that
 * waits three minutes and posts reloadPage to the UI thread, with isReloadDone shared between the
 * error callbacks and that thread. onDestroy removes the bridge, destroys the web view and nulls
 * the field, which reloadPage checks before reloading.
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

/**
 * The empty onBackPressed means this screen can only be left through the read button or a finish
 * call.
 */
public class SecretActivityyy extends Activity {

    /**
     * Filled from the intent extra, defaulting to 0 when absent; only 2082 selects the notice
     * branch.
     */
    int requestCode;
    TextView titleView, content;
    boolean isCloseAPP;
    private String url;
    private ProgressWebView progressWebView;
    /**
     * True while a delayed reload is pending, so further errors in that window start no extra
     * waiting threads.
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

    /**
     * Walks back through web history first and finishes the activity only once there is no page to
     * return to.
     */
    private void doFinish() {
        if (progressWebView != null && progressWebView.canGoBack()) {
            progressWebView.goBack();
        } else {
            finish();
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void initProgressWebView(Context context) {
        progressWebView = new ProgressWebView(this);
        progressWebView.setProgressBarVisible(false);
        progressWebView.setVerticalScrollBarEnabled(true);
        progressWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Registered before any page loads, so page scripts can call QXYXSDK.jsCallback from the
        // first page; onDestroy removes it under the same name.
        progressWebView.addJavascriptInterface(new JavaScriptImp(), "QXYXSDK");
        // The layout must hold a FrameLayout with this id, otherwise the cast or addView fails at
        // startup.
        FrameLayout webPannel = (FrameLayout) findViewById(ResUtils.getResId(this, "id", "gowan_dialog_content"));
        webPannel.addView(progressWebView);
        WebSettings webSettings = progressWebView.getSettings();
        // Compatibility mode lets a secure page load some plain-http subresources instead of
        // blocking all of them.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webSettings.setAllowFileAccess(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setSaveFormData(true);
        webSettings.setSavePassword(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        // Long.MAX_VALUE places no practical cap on the app cache size.
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        // MODE_PRIVATE keeps these cache and database folders private to the app.
        webSettings.setAppCachePath(this.getDir("appcache", Context.MODE_PRIVATE)
                .getPath());
        webSettings.setDatabasePath(this.getDir("databases", Context.MODE_PRIVATE)
                .getPath());
        // The whole user agent is replaced by this single word, not appended to the default one.
        webSettings.setUserAgentString("Android");
        webSettings
                .setGeolocationDatabasePath(
                        this.getDir("geolocation", Context.MODE_PRIVATE).getPath());
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // createInstance has to run before getInstance, which otherwise throws
        // IllegalStateException.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
        progressWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LoggerUtil.d(
                        "onPageFinished");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LoggerUtil.d(
                        "onPageStarted: " + url);
            }

            @Override
            public void onReceivedError(WebView view,
                                        WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // The worker sets the flag, sleeps 180000 ms (three minutes), posts the reload and
                // then clears the flag; if the reload fails again, a new three-minute wait starts,
                // so retries repeat while errors last. If the sleep is interrupted the flag stays
                // true and no later error schedules a retry.
                if (!isReloadDone) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                isReloadDone = true;
                                Thread.sleep(180000L);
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
            public void onReceivedHttpError(WebView view,
                                            WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // Shares the flag with onReceivedError, so a network error and an HTTP status
                // error arriving together still give one pending reload.
                if (!isReloadDone) {
                    //延时180秒重新加载
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                isReloadDone = true;
                                Thread.sleep(180000L);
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
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // Certificate errors always abort the request; the page is never shown over a
                // failed TLS check.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the URL itself; returning true means the
                // call has handled it.
                WebView.HitTestResult hitTestResult = view.getHitTestResult();
                LoggerUtil.d(
                        "hitTestResult = " + hitTestResult);
                LoggerUtil.d(
                        "url = " + url);
                // Phone links go to the system through ACTION_VIEW, and the final return true
                // keeps the WebView from loading them.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse(url));
                    startActivity(intent);
                } else if (url.startsWith("http:")
                        || url.startsWith("https:")) {
                    // On the first page, or with no hit test, the WebView loads the link itself.
                    // Otherwise an UNKNOWN_TYPE hit (not from a tapped element) or a target on the
                    // hard-coded host is loaded by the WebView, while any other tapped link is
                    // loaded through loadUrl and reported as handled.
                    if (view.canGoBack() && hitTestResult != null) {
                        if (hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                            return false;
                        } else if (hitTestResult.getExtra() != null && hitTestResult.getExtra().contains("gm.gowan8.com")) {
                            return false;
                        } else {
                            view.loadUrl(url);
                        }
                        return true;
                    } else {
                        LoggerUtil.d(
                                "!view.canGoBack()");
                        return false;
                    }
                }
                // Any other scheme, for example mailto:, is reported as handled without being
                // opened anywhere.
                return true;
            }

        });
        progressWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                LoggerUtil.d(
                        "webview onProgressChanged:" + newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                LoggerUtil.d(
                        "webview title:" + view.getTitle());
                // Offline, the title shows a fixed network-error text whatever the page title is.
                if (!ApiClient.isNetworkConnected(view.getContext())) {
                    titleView.setText("网络异常");
                } else {
                    if (titleView != null) {
                        if (!TextUtils.isEmpty(view.getTitle())) {
                            String reallytitle = view.getTitle();

                            if (reallytitle.length() > 10) {
                                reallytitle = reallytitle.substring(0, 10);
                            }
                        }
                    }
                }

            }
        });
        // Online the stored url is loaded; offline an inline HTML message is shown instead, so no
        // request is made.
        if (ApiClient.isNetworkConnected(this)) {
            Log.d("gowan", "134:   " + url);
            progressWebView.loadUrl(url);
        } else {
            progressWebView.loadData("网络异常,请检查重试", "text/html; charset=UTF-8", null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout is looked up by name at runtime instead of through a generated R constant.
        setContentView(FindResHelper.RLayout("qxg_dialog_secrettt"));

        url = "";

        Intent intent = getIntent();
        requestCode = intent.getIntExtra("requestCode", 0);
        LoggerUtil.d("requestCode:--------" + requestCode);
        titleView = (TextView) this.findViewById(FindResHelper.RId("gowan_dialog_title"));
        content = (TextView) this.findViewById(FindResHelper.RId("gowan_dialog_content_temp"));
        TextView okButton = (TextView) this
                .findViewById(FindResHelper.RId("gowan_dialog_action"));
        TextView cancleButton = (TextView) this
                .findViewById(FindResHelper.RId("gowan_dialog_cancel"));
        TextView readbutton = (TextView) this
                .findViewById(FindResHelper.RId("gowan_dialog_read"));
        // Code 2082 shows the fixed notice text and makes the read button send a broadcast whose
        // action is "secretAgreeCallBack" followed by the package name before closing.
        if (requestCode == 2082) {
            titleView.setText("防沉迷提示");
            content.setText("　　如果您是未成年人，请在家长监督下填写自己真实的身份证信息，根据国家新闻出版署发布的《关于防止未成年人沉迷网络游戏的通知》、《关于进一步严格管理 切实防止未成年人沉迷网络游戏的通知》，对您有以下限制:\n" +
                    "游戏登录\n" +
                    "　　（1）每周五、周六、周日和法定节假日每日20时至21时提供1小时网络游戏服务。\n" +
                    "\n" +
                    "游戏充值\n" +
                    "　　（1）未满8周岁的用户不得提供游戏充值服务。\n" +
                    "　　（2）8周岁以上未满16周岁的用户，单次充值金额不得超过50元人民币，每月充值金额累计不得超过200元人民币。\n" +
                    "　　（3）16周岁以上未满18周岁的用户，单次充值金额不得超过100元人民币，每月充值金额累计不得超过400元人民币。");
            okButton.setVisibility(View.GONE);
            cancleButton.setVisibility(View.GONE);
            readbutton.setVisibility(View.VISIBLE);
            readbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendBroadcast(new Intent("secretAgreeCallBack" + getPackageName()));
                    finish();
                }
            });
        } else {
            // Any other code keeps the same button layout, but reading only closes the screen and
            // sends no broadcast.
            okButton.setVisibility(View.GONE);
            cancleButton.setVisibility(View.GONE);
            readbutton.setVisibility(View.VISIBLE);
            readbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        // Runs after titleView is found because onReceivedTitle writes to it.
        initProgressWebView(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bridge is removed before destroy, and the null stops a reload still pending on a
        // waiting thread from touching the destroyed view.
        if (progressWebView != null) {
            progressWebView.removeJavascriptInterface("QXYXSDK");
            progressWebView.destroy();
            progressWebView = null;
        }

        if (isCloseAPP) {
            System.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    protected void onPause() {
        // Assumes the web view exists, which holds between onCreate and onDestroy.
        progressWebView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        progressWebView.onResume();
        super.onResume();
    }

    public class JavaScriptImp {
        @JavascriptInterface
        public void jsCallback(String arg) {
            Log.d("gowan", arg);
            try {
                // For {"method":"privacyUrl","url":"u"} this starts WebviewPageActivity with
                // webview_url "u" and flag 1. A missing or unknown method still starts it, only
                // without webview_url, and invalid JSON is logged and opens nothing.
                JSONObject json = new JSONObject(arg);
                Intent toWebView = new Intent(SecretActivityyy.this, WebviewPageActivity.class);
                if (json.has("method"))
                    if (json.optString("method").equals("agreementUrl")) {
                        toWebView.putExtra("webview_url", json.optString("url"));
                    } else if (json.optString("method").equals("privacyUrl")) {
                        toWebView.putExtra("webview_url", json.optString("url"));
                    }
                toWebView.putExtra("flag", 1);
                startActivity(toWebView);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public void copy() {
        }
    }

    @Override
    public void onBackPressed() {
    }

}
