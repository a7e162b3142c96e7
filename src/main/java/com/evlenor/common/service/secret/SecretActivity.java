/*
 * Shows the privacy page from Constants.getSdkPrivacyUrl in a WebView placed inside a dialog-style
 * layout. The "requestCode" extra picks the mode. With 2080, agree and disagree buttons appear:
 * agree stores consent and sends a broadcast, and disagree makes onDestroy end the whole process.
 * Any other value shows a single read button that only closes the screen. The back key is ignored,
 * so only these buttons leave. A failed load schedules one reload after 180 seconds. The page's
 * JavaScript can call jsCallback through the "QXYXSDK" bridge to open WebviewPageActivity for a
 * given link.
 */
package com.evlenor.common.service.secret;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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

import com.evlenor.common.api.config.Constants;
import com.evlenor.common.model.QxClientInfo;
import com.evlenor.platform.ui.ProgressWebView;
import com.evlenor.platform.WebviewPageActivity;
import com.evlenor.utils.device.NetWorkUtil;
import com.evlenor.utils.futils.LoggerUtil;
import com.evlenor.utils.ui.FindResHelper;
import com.evlenor.utils.ui.ResUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SecretActivity extends Activity {

    /**
     * 网页界面相关
     */
    private ProgressWebView progressWebView;
    /**
     * Set in onCreate before initProgressWebView runs, because initProgressWebView loads it at its
     * end.
     */
    private String url;
    int requestCode;
    TextView titleView;
    /**
     * True while a worker thread is waiting to reload, so more errors during that wait do not
     * start more waiting threads.
     */
    boolean isReloadDone=false;
    /**
     * Set only by the disagree button; onDestroy reads it to decide whether to end the process.
     */
    boolean isCloseAPP=false;
    /**
     * Steps back through the WebView history when it has one, and otherwise closes the activity.
     */
    private void doFinish() {
        if (progressWebView != null && progressWebView.canGoBack()) {
            progressWebView.goBack();
        } else {
            finish();
        }
    }

    /**
     * Left empty so the back key neither navigates the WebView nor closes the dialog; the user
     * must press one of its buttons.
     */
    @Override
    public void onBackPressed() {
    }


    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void initProgressWebView(Context ctx) {
        progressWebView = new ProgressWebView(this);
        //进度条是否显示
        progressWebView.setProgressBarVisible(false);
        //竖向滚动条是否显示
        progressWebView.setVerticalScrollBarEnabled(true);
        progressWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // The page reaches jsCallback under this global name, and onDestroy removes the interface
        // under the same name.
        progressWebView.addJavascriptInterface(new JavaScriptImp(), "QXYXSDK");
        // The frame comes from the layout set in onCreate, so setContentView must run before this
        // method.
        FrameLayout frameLayout = (FrameLayout) findViewById(ResUtils.getResId(this, "id", "qxyx_dialog_content"));
        frameLayout.addView(progressWebView);
        WebSettings webSettings = progressWebView.getSettings();
        // Under this mode, subresources loaded over http are blocked on a page served over https.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webSettings.setAllowFileAccess(true);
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
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        // getDir creates these directories if needed and keeps them private to the app.
        webSettings.setAppCachePath(getDir("appcache", MODE_PRIVATE).getPath());
        webSettings.setDatabasePath(getDir("databases", MODE_PRIVATE).getPath());
        webSettings.setUserAgentString("Android");
        webSettings.setGeolocationDatabasePath(getDir("geolocation", MODE_PRIVATE).getPath());
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // createInstance must come before getInstance, which throws IllegalStateException if no
        // instance exists yet.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
        // 在主线程中重新加载页面
        Handler handler=  new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (progressWebView != null) {
                    progressWebView.reload();
                }
            }
        };
        progressWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                LoggerUtil.d("onPageFinished");
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                LoggerUtil.d("onPageStarted: " + url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Example: an error at 0 s starts a thread and sets the flag, so errors up to 180
                // s start nothing. At 180 s the thread posts the reload and clears the flag, so
                // the next failure schedules another retry.
                if(!isReloadDone) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                isReloadDone = true;
                                Thread.sleep(180000);
                                handler.sendEmptyMessage(1000);
                                isReloadDone = false;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);

                // HTTP error status responses take the same delayed-reload path as network errors.
                if(!isReloadDone) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                isReloadDone = true;
                                Thread.sleep(180000);
                                handler.sendEmptyMessage(1000);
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
                // Cancelling stops the load, so a page with a bad certificate is not shown.
                handler.cancel(); // 证书错误时拒绝加载
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                WebView.HitTestResult hitTestResult = webView.getHitTestResult();
                LoggerUtil.d("hitTestResult = " + hitTestResult);
                LoggerUtil.d("url = " + url);
                //判断是否是拨打电话的链接
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else if (url.startsWith("http:") || url.startsWith("https:")) {
                    //如果url链接是http/https的请求
                    //判断是否有后退链接
                    if (webView.canGoBack() && hitTestResult != null) {
                        if (hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                            return false;
                        }
                        //在这里做域名判断
                        if (hitTestResult.getExtra() != null && hitTestResult.getExtra().contains("pages.vendor.example")) {
                            //返回false,则在本应用中打开
                            return false;
                        } else {
                            webView.loadUrl(url);
                            return true;
                        }
                    } else {
                        LoggerUtil.d("!view.canGoBack()");
                        //没有后退链接  就是直接请求的Url
                    }
                    return false;
                }
                return true;
            }
        });

        progressWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                LoggerUtil.d("webview onProgressChanged:" + newProgress);
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                LoggerUtil.d("webview title:" + webView.getTitle());
                // With no connection the title becomes the network-error text, whatever title the
                // page reports.
                boolean isNetWorkConnected = NetWorkUtil.isNetworkConnected(webView.getContext());
                if (!isNetWorkConnected) {
                    titleView.setText("网络异常");
                    return;
                }
                if (titleView != null && !TextUtils.isEmpty(webView.getTitle())) {
                    String titleText = webView.getTitle();
                    // Example: a 14-character title keeps its first 10 characters and gains "...",
                    // giving 13 characters.
                    if (titleText.length() > 10) {
                        titleText = titleText.substring(0, 10);
                        titleText = titleText + "...";
                    }
                    titleView.setText(titleText);
                }

            }

        });
        // When offline, an inline message is loaded instead of the URL; that stays on screen until
        // something reloads the page.
        boolean isConnected = NetWorkUtil.isNetworkConnected(this);
        if (isConnected) {
            Log.d("vendor","134:   "+url);
            progressWebView.loadUrl(url);
        } else {
            progressWebView.loadData("网络异常,请检查重试", "text/html; charset=UTF-8", null);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(FindResHelper.RLayout("qxyx_dialog_secret"));
        url= Constants.getSdkPrivacyUrl();
        requestCode = getIntent().getIntExtra("requestCode", 0);
        LoggerUtil.d("requestCode" + requestCode);
        titleView = (TextView) findViewById(FindResHelper.RId("qxyx_dialog_title"));
        TextView agreeView = findViewById(FindResHelper.RId("qxyx_dialog_action"));
        TextView disagreeView = findViewById(FindResHelper.RId("qxyx_dialog_cancel"));
        final TextView readView = findViewById(FindResHelper.RId("qxyx_dialog_read"));
        // 2080 selects consent mode with agree and disagree buttons; every other value, including
        // the default 0, shows read-only mode.
        if (requestCode == 2080) {
            agreeView.setVisibility(View.VISIBLE);
            disagreeView.setVisibility(View.VISIBLE);
            readView.setVisibility(View.GONE);
            agreeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    QxClientInfo.setAgreeSecret(SecretActivity.this, true);
                    // The action string is built from the package name, so a receiver must build
                    // it the same way to hear of the consent.
                    sendBroadcast(new Intent("secretAgreeCallBack"+getPackageName()));
                    finish();
                }
            });
            disagreeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag is set before finish so that onDestroy, which runs afterwards, ends
                    // the process.
                    isCloseAPP=true;
                    finish();
                }
            });
        } else {
            agreeView.setVisibility(View.GONE);
            disagreeView.setVisibility(View.GONE);
            readView.setVisibility(View.VISIBLE);
            readView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
        initProgressWebView(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bridge is removed before destroy, and the field is cleared so the reload handler's
        // null check skips a destroyed view.
        if (progressWebView != null) {
            progressWebView.removeJavascriptInterface("QXYXSDK");
            progressWebView.destroy();
            progressWebView = null;
        }
        if(isCloseAPP){
            // Runs only after the disagree button, ending the app's process once this activity is
            // destroyed.
            System.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());
        }

    }

    public class JavaScriptImp {


        public void copy() {

        }

        @JavascriptInterface
        public void jsCallback(String msg) {
            Log.d("vendor", msg);
            try {
                JSONObject json = new JSONObject(msg);
                Intent intent = new Intent(SecretActivity.this, WebviewPageActivity.class);
                if (json.has("method")) {
                    if (json.optString("method").equals("agreementUrl")) {
                        String agreementUrl = json.optString("url");
                        intent.putExtra("webview_url", agreementUrl);
                    } else if (json.optString("method").equals("privacyUrl")) {
                        String privacyUrl = json.optString("url");
                        intent.putExtra("webview_url", privacyUrl);
                    }
                }
                intent.putExtra("flag", 1);
                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }



    @Override
    protected void onPause() {
        // progressWebView is non-null here because it is built in onCreate and cleared only in
        // onDestroy.
        progressWebView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Resumes the WebView that onPause paused, before the activity itself resumes.
        progressWebView.onResume();
        super.onResume();
    }


}
