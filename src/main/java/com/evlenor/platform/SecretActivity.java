/*
 * Shows the privacy agreement in a WebView between an agree button and a cancel button, and opens
 * the game's main activity when the stored agreement flag is already set. onCreate reads the flag,
 * inflates the layout, wires the buttons, builds the WebView and loads the URL from
 * PlatformSDKInitInfo. Agreeing saves the flag and then either chains to SecretActivityy or opens
 * the main class named in the config. Cancelling sets isCloseAPP, so onDestroy ends the process.
 * Page script can open agreement or privacy links through the JavaScript bridge, and a failed load
 * schedules one delayed reload at a time through the shared isReloadDone flag.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.evlenor.common.model.QxClientInfo;
import com.evlenor.platform.entry.PlatformSDKInitInfo;
import com.evlenor.platform.ui.ProgressWebView;
import com.evlenor.utils.ConfigJsonCatchUtil;
import com.evlenor.utils.futils.LoggerUtil;
import com.evlenor.utils.storage.SpUtils;
import com.evlenor.utils.ui.FindResHelper;
import com.evlenor.utils.ui.ResUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SecretActivity extends Activity {
    /**
     * onCreate reads this SpUtils key, and the agree button writes true under it; both must use
     * the same key for the skip to work on the next launch.
     */
    private String SPKEY_AGREE_PRIVACY = "agree_privacy";
    private String url;//隐私协议地址

    private ProgressWebView progressWebView;
    private ImageView imgBack;

    /**
     * Comes from the launching intent and defaults to 0; only 2080 takes the chained path when the
     * user agrees.
     */
    int requestCode;
    /**
     * Only the cancel button sets this; onDestroy checks it after finish() has run.
     */
    boolean isCloseAPP;

    /**
     * True while a background thread sleeps before a reload. Both error callbacks check it, so
     * errors that arrive during that wait start no second thread.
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
    TextView titleView;
    // 提供给js调用的接口
    public class JavaScriptImp {

        public JavaScriptImp() {
        }

        // 拷贝
        public void copy() {

        }

        @JavascriptInterface
        public void jsCallback(String result) {
            Log.d("gowan", result);
            try {
                JSONObject json = new JSONObject(result);
                Intent intent = new Intent(SecretActivity.this, WebviewPageActivity.class);
                if (json.has("method")){
                    String method = json.optString("method");
                    if ((method.equals("agreementUrl") || method.equals("privacyUrl"))
                            && !isWebUrl(json.optString("url"))) {
                        return;
                    }
                    if (json.optString("method").equals("agreementUrl")){
                        intent.putExtra("webview_url", json.optString("url"));
                    }else if (json.optString("method").equals("privacyUrl")){
                        intent.putExtra("webview_url", json.optString("url"));
                    }
                }

                intent.putExtra("flag",1);
                startActivity(intent);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Accepts only the http and https schemes, in any letter case. Null or empty input returns
     * false, and a string with no scheme parses to a null scheme, which also fails both
     * comparisons.
     */
    private static boolean isWebUrl(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        String scheme = Uri.parse(value).getScheme();
        return "https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme);
    }

    /**
     * 返回键
     */
    private void doFinish() {
        // Steps back through the WebView history first and closes the activity only when no
        // history is left.
        if (progressWebView != null && progressWebView.canGoBack()) {
            progressWebView.goBack();
        } else {
            finish();
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void initProgressWebView(final Context context) {
        // Builds the WebView in code and adds it to a container from the content view, so
        // setContentView must already have run.
        progressWebView = new ProgressWebView(this);
        progressWebView.setProgressBarVisible(false);
        progressWebView.setVerticalScrollBarEnabled(true);//滚动条
        //滚动条覆盖在内容之上
        progressWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        //添加自定义的函数，让js调用
        JavaScriptImp jsImp = new JavaScriptImp();
        // Page script calls this object as QXYXSDK.jsCallback(...); onDestroy removes it by the
        // same name.
        progressWebView.addJavascriptInterface(jsImp, "QXYXSDK");

        // If the layout has no view with this id, findViewById returns null and addView throws a
        // NullPointerException.
        FrameLayout view = (FrameLayout) findViewById(ResUtils.getResId(this, "id", "gowan_dialog_content"));
        view.addView(progressWebView);
        WebSettings mWebSettings = progressWebView.getSettings();
        /*--------------------------下面一些属性为了让webview支持js-----------------------------*/
        mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        mWebSettings.setAllowFileAccess(true);  //设置可以访问文件
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); //支持内容重新布局
        mWebSettings.setSupportZoom(true); //支持缩放
        mWebSettings.setSaveFormData(true);
        mWebSettings.setSavePassword(true);
        mWebSettings.setBuiltInZoomControls(false);//默认是false 显示缩放按钮
        mWebSettings.setUseWideViewPort(true);//支持viewport
        mWebSettings.setSupportMultipleWindows(false);//多窗口
        mWebSettings.setAppCacheEnabled(true);//开启APP缓存
        mWebSettings.setDomStorageEnabled(true);//设置开启dom缓存
        mWebSettings.setJavaScriptEnabled(true);//是否可以执行js，默认是false
        mWebSettings.setGeolocationEnabled(true);//开启地理定位
        mWebSettings.setAppCacheMaxSize(Long.MAX_VALUE);//设置APP缓存空间大小

        // getDir creates each directory if it is missing, under the app's private storage.
        mWebSettings.setAppCachePath(this.getDir("appcache", MODE_PRIVATE).getPath());//设置缓存的路径
        mWebSettings.setDatabasePath(this.getDir("databases", MODE_PRIVATE).getPath());//设置数据库的存放路径
        mWebSettings.setUserAgentString("Android");//设置UA字符串
        mWebSettings.setGeolocationDatabasePath(this.getDir("geolocation", MODE_PRIVATE).getPath());//设置地理定位存放路径
        mWebSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);//设置支持插件
        // createInstance must come first, because CookieSyncManager.getInstance throws
        // IllegalStateException before an instance exists.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();//同步cookie

        //创建webviewclient，监听加载事件
        progressWebView.setWebViewClient(new WebViewClient() {
            //页面加载结束
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LoggerUtil.d("onPageFinished");
            }

            //页面开始加载
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LoggerUtil.d("onPageStarted: " + url);
            }

            //加载出错，三分钟后重新加载
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Waits 3 * 60 * 1000 = 180000 ms, then posts reloadPage to the main thread,
                // because WebView calls must run there, and clears the flag afterwards.
                if (!isReloadDone) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                isReloadDone = true;
                                Thread.sleep(3 * 60 * 1000);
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
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // Handles HTTP error statuses with the same delayed reload. It shares isReloadDone
                // with onReceivedError, so only one reload is ever pending across both callbacks.
                if (!isReloadDone) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                isReloadDone = true;
                                Thread.sleep(3 * 60 * 1000);
                                runOnUiThread(reloadPage);
                                isReloadDone = false;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                        }
                    }).start();
                }
            }

            /**
             * 证书错误时取消加载
             */
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error stops the load instead of proceeding.
                handler.cancel();
            }

            //在当前WebView内打开链接
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LoggerUtil.d("url = " + url);
                //隐私协议页面
                if (url.contains(PlatformSDKInitInfo.getInstance().getYinsiUrl())) {
                    imgBack.setVisibility(View.GONE);

                } else {//正常跳转
                    //显示返回按钮
                    imgBack.setVisibility(View.VISIBLE);

                    imgBack.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Goes back only when history exists; otherwise the click does nothing
                            // and the button stays visible.
                            if (view.canGoBack()) {
                                //说明是跳转页面 可以回退
                                view.goBack();
                                imgBack.setVisibility(View.GONE);
                            }
                        }
                    });
                }

                // Loading the URL here and returning true keeps every navigation inside this
                // WebView.
                view.loadUrl(url);
                return true;
            }
        });
        //创建WebChromeClient，监听进度和标题
        progressWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {//输入WebView的网页加载速度
                super.onProgressChanged(view, newProgress);
                LoggerUtil.d("webview onProgressChanged:" + newProgress);

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                LoggerUtil.d("webview title:" + view.getTitle());
                if (titleView != null && !TextUtils.isEmpty(view.getTitle())) {
                    String text = view.getTitle();
                    // A 15-character title becomes its first 10 characters plus "...", 13
                    // characters in all. Truncation runs before the "隐私" check, so a keyword past
                    // the 10th character no longer matches and the title is cleared.
                    if (text.length() > 10) {
                        text = text.substring(0, 10) + "...";
                    }
                    if (text.contains("隐私")) {
                        titleView.setText(text);
                    } else {
                        titleView.setText("");
                    }
                }
            }
        });
    }

    public void goGameMainActivity(Context context) {
        try {
            // The class name comes from the config. A class that cannot be found is only logged,
            // and nothing is started.
            Class c = Class.forName(ConfigJsonCatchUtil.getGameMainClass(context));
            Intent intent = new Intent(SecretActivity.this, c);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean agreedPrivacy = SpUtils.getBooleanValue(SecretActivity.this, SPKEY_AGREE_PRIVACY);
        // finish() only schedules the close, so the setup below still runs for this instance.
        if (agreedPrivacy) {
            goGameMainActivity(SecretActivity.this);
            finish();
        }
        setContentView(FindResHelper.RLayout("qxg_dialog_secret"));
        url = PlatformSDKInitInfo.getInstance().getYinsiUrl();
        // LoggerUtil prints the value, and the agree handler later compares it with 2080.
        requestCode = getIntent().getIntExtra("requestCode", 0);
        LoggerUtil.d("requestCode" + requestCode);
        titleView = (TextView) findViewById(FindResHelper.RId("gowan_dialog_title"));
        TextView action = (TextView) findViewById(FindResHelper.RId("gowan_dialog_action"));
        TextView cancel = (TextView) findViewById(FindResHelper.RId("gowan_dialog_cancel"));
        TextView read = (TextView) findViewById(FindResHelper.RId("gowan_dialog_read"));
        imgBack = (ImageView) findViewById(FindResHelper.RId("img_back"));

        // The back button stays hidden until shouldOverrideUrlLoading sees a navigation away from
        // the privacy page.
        action.setVisibility(View.VISIBLE);
        cancel.setVisibility(View.VISIBLE);
        read.setVisibility(View.GONE);
        imgBack.setVisibility(View.GONE);


        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag goes to two stores; the SpUtils one is what onCreate checks on the next
                // launch.
                QxClientInfo.setAgreeSecret(SecretActivity.this, true);
                SpUtils.setBooleanValue(SecretActivity.this, SPKEY_AGREE_PRIVACY, true);
                if (requestCode == 2080) {
                    // Started by secretAgree: the age and anti-addiction notices follow, and the last one broadcasts.
                    startActivity(new Intent(SecretActivity.this, SecretActivityy.class).putExtra("requestCode", 2081));
                } else {
                    // Any other requestCode, including the default 0, opens the game's main
                    // activity directly.
                    goGameMainActivity(SecretActivity.this);
                }
                finish();
            }
        });


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() leads to onDestroy, which reads this flag and ends the process.
                isCloseAPP = true;
                finish();
            }
        });
        // This must follow setContentView, which provides the container, and must come before
        // loadUrl, which needs the field set.
        initProgressWebView(this);
        progressWebView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the field makes a reloadPage that is still queued do nothing.
        if (progressWebView != null) {
            progressWebView.removeJavascriptInterface("QXYXSDK");
            progressWebView.destroy();
            progressWebView = null;
        }
        if (isCloseAPP) {
            // Runs only after cancel. killProcess follows System.exit(0) on the same process.
            System.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    protected void onPause() {
        // These forward the activity lifecycle to the WebView. They dereference the field without
        // a null check, and it is set from onCreate until onDestroy.
        progressWebView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        progressWebView.onResume();
        super.onResume();
    }

    /**
     * Leaving this empty makes the back key do nothing, so the page closes only through agree or
     * cancel.
     */
    @Override
    public void onBackPressed() {
    }
}
