/*
 * Shows an H5 payment page in a WebView built in code and placed in a layout container. It reads
 * url, amount and Lanscape from the launching Intent, and closes at once if url is empty. Links
 * with the http or https scheme stay in the WebView, while other schemes are handed to the system
 * so an installed app can open them. Every way out of the page (the close icon, the back button,
 * or back press with no WebView history left) goes through leavePay, which opens CheckPayActivity
 * before finishing.
 */
package com.evlenor.platform;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlenor.common.service.pay.view.CheckPayActivity;
import com.evlenor.platform.api.ApiClient;
import com.evlenor.platform.ui.ProgressWebView;
import com.evlenor.utils.futils.LoggerUtil;
import com.evlenor.utils.ui.FindResHelper;
import com.evlenor.utils.ui.ResUtils;
import com.evlenor.utils.ui.ToastUtil;

/**
 * H5 收银台：加载 h5orderCreateUrl 生成的支付页；离开时转到 CheckPayActivity 查询订单结果
 */
@SuppressLint("SetJavaScriptEnabled")
public class GowanH5PActivity extends Activity {
	/**
	 * Required: when it is empty or missing, onCreate finishes before any view is set up.
	 */
	private String url;
	/**
	 * Only written to the log here.
	 */
	private String amount;
	private boolean isLanscape;
	/**
	 * Stays null when onCreate exits early, which is why every later lifecycle method checks it
	 * first.
	 */
	private ProgressWebView progressWebView;
	/**
	 * Given to the WebView so it can show page titles.
	 */
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before any content so the window supports a translucent pixel format.
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		url = getIntent().getStringExtra("url");
		amount = getIntent().getStringExtra("amount");
		isLanscape = getIntent().getBooleanExtra("Lanscape", false);
		// Finishing here happens before setContentView, so no layout or WebView is ever created
		// for this instance.
		if (TextUtils.isEmpty(url)) {
			ToastUtil.getToastUtil().showToast("url为空");
			finish();
			return;
		}
		LoggerUtil.d("h5 pay amount:" + amount + " lanscape:" + isLanscape + " url:" + url);
		// Must come before setContentView, because Android rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout is looked up by name at run time, so renaming gowan_webview_page or its view
		// ids breaks this screen without a compile error.
		setContentView(ResUtils.getResId(GowanH5PActivity.this, "layout", "gowan_webview_page"));
		Button back = (Button) findViewById(FindResHelper.RId("gowan_webview_back"));
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doFinish();
			}
		});
		titleView = (TextView) findViewById(ResUtils.getResId(GowanH5PActivity.this, "id", "gowan_webview_title"));
		ImageView close = (ImageView) findViewById(ResUtils.getResId(GowanH5PActivity.this, "id", "gowan_close"));
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				leavePay();
			}
		});
		initProgressWebView();
	}

	/**
	 * Back first steps through the WebView history, so a multi-page payment flow is unwound one
	 * page at a time before the screen closes.
	 */
	private void doFinish() {
		if (progressWebView != null && progressWebView.canGoBack()) {
			progressWebView.goBack();
		} else {
			leavePay();
		}
	}

	/**
	 * 离开收银台：由 CheckPayActivity 查询订单，查询结果回调游戏支付成功或失败
	 */
	private void leavePay() {
		// CheckPayActivity is started before finish, so the order query begins whether or not the
		// payment page finished.
		startActivity(new Intent(GowanH5PActivity.this, CheckPayActivity.class));
		finish();
	}

	private void initProgressWebView() {
		progressWebView = new ProgressWebView(this);
		progressWebView.setVerticalScrollBarEnabled(true);
		progressWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		FrameLayout frameLayout = (FrameLayout) findViewById(ResUtils.getResId(this, "id", "gowan_webview_container"));
		frameLayout.addView(progressWebView);

		WebSettings settings = progressWebView.getSettings();
		// JavaScript and DOM storage are turned on for the H5 payment page.
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setSupportZoom(false);
		progressWebView.setTitle(titleView);

		progressWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LoggerUtil.d("h5 pay url = " + url);
				// Returning false lets the WebView load http and https links itself.
				if (url.startsWith("http:") || url.startsWith("https:")) {
					return false;
				}
				// 支付宝、微信等支付链接交给对应应用打开
				try {
					// Any other scheme is opened by the system, and an exception such as no
					// matching app ends up in the toast instead of a crash.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.getToastUtil().showToast("未安装对应的支付应用");
				}
				// Returning true stops the WebView from trying to load a scheme it can't handle,
				// even when opening it failed.
				return true;
			}
		});

		// When offline, a short inline message is shown instead of the payment URL.
		if (ApiClient.isNetworkConnected(this)) {
			progressWebView.loadUrl(url);
		} else {
			String body = "网络异常,请检查重试";
			progressWebView.loadData(body, "text/html; charset=UTF-8", null);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressWebView == null) {
			return;
		}
		// Loading is stopped and the client detached before destroy, so no late page callback
		// reaches the finished Activity.
		progressWebView.stopLoading();
		progressWebView.removeAllViews();
		progressWebView.setWebViewClient(null);
		progressWebView.destroy();
		progressWebView = null;
	}

	@Override
	protected void onPause() {
		// Pauses and resumes the WebView along with the Activity.
		if (progressWebView != null) {
			progressWebView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (progressWebView != null) {
			progressWebView.onResume();
		}
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		doFinish();
	}
}
