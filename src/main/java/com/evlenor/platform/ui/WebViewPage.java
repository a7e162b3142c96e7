/*
 * Wraps a ProgressWebView in a LinearLayout, turning on JavaScript, UTF-8 default text encoding
 * and saved form data, and loads whatever URL is passed to loadUrl. The activity, title view and
 * upload callbacks are stored for outside code and are not read by this class.
 */
package com.evlenor.platform.ui;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.LinearLayout;
import android.widget.TextView;

// 使用webView加载显示用户指定的url
public class WebViewPage extends LinearLayout{
    TextView titleTextView;

    private Activity activity ;
    public ProgressWebView webView;
    /**
     * Separate request codes, so a file-chooser result can be routed to the single-Uri callback or
     * to the Uri-array callback.
     */
    public static final int FILECHOOSER_RESULTCODE = 1;
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;
    public ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public WebViewPage(Context context) {
        super(context);
        initUI(context);
    }

    protected void initUI(Context context) {
        webView = new ProgressWebView(context);
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setVerticalScrollBarEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setSaveFormData(true);
        webView.getSettings().setSavePassword(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setJavaScriptEnabled(true);

        // Weight 1 lets the web view take whatever space the layout has left over.
        LayoutParams viewParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        viewParam.weight = 1;
        addView(webView, viewParam);
    }

    public void loadUrl(String url){
        webView.loadUrl(url);
    }

    public void setTitleTextView(TextView v) {
        this.titleTextView = v;
    }
}
