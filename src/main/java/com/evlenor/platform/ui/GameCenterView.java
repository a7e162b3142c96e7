/*
 * Full-size web screen that inflates qx_game_center_webview and sets up its WebView before loading
 * a fixed game-center page. The settings turn on JavaScript and DOM storage, block mixed content
 * and hide zoom controls. Remote debugging follows the app's debuggable flag. Http and https
 * navigations stay in the view, while geolocation requests and SSL errors are refused.
 */
package com.evlenor.platform.ui;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.evlenor.utils.ui.ToastUtil;

import java.lang.reflect.Method;

/**
 * 游戏中心视图
 */
public class GameCenterView extends RelativeLayout {

    Context mContext;
    LayoutInflater layoutInflater;
    WebView webview;

    public GameCenterView(Context context) {
        super(context);
        init(context);
    }

    public GameCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GameCenterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Every constructor runs this, so each instance shows a toast and starts a page load.
     */
    private void init(Context context){
        mContext = context;
        ToastUtil.getToastUtil().showToast("hi");
        layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(getResources().getIdentifier("qx_game_center_webview", "layout",
                context.getPackageName()), this);

        webview = findViewById(getResources().getIdentifier("game_center_webview", "id",
                context.getPackageName()));
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // Looks up the static setWebContentsDebuggingEnabled by reflection and passes true only
        // when FLAG_DEBUGGABLE is set; any failure is swallowed so setup goes on.
        try {
            // 仅在可调试构建中开启 WebView 远程调试
            Class<?> clazz = Class.forName("android.webkit.WebView");
            Method method = clazz.getMethod("setWebContentsDebuggingEnabled", boolean.class);
            if (method != null) {
                method.setAccessible(true);
                method.invoke(null, (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            }
        } catch (Exception e) {

        }

        webview.setFocusable(true);

        webview.setDrawingCacheEnabled(true);
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webview.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {

            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                // Answers with allow false and retain false, so the page never gets a location and
                // the refusal is not remembered.
                callback.invoke(origin, false, false);
            }
        });

        webview.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling aborts any load whose certificate check fails, so no such page is
                // shown.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loadUrl keeps http and https navigation in this WebView;
                // returning false leaves other schemes to the WebView's default handling.
                if (url.startsWith("http://") || url.startsWith("https://") ) {
                    view.loadUrl(url);
                    return true;
                } else {
                    return false;
                }
            }
        });
        // A direct loadUrl does not pass through shouldOverrideUrlLoading; only navigations
        // started from the page do.
        webview.loadUrl("http://game.platform.example/#/game");
    }
}
