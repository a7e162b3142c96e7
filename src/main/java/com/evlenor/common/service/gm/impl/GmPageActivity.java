/*
 * Help page that loads the URL from the gm_url intent extra into a WebView. A back button walks
 * the page history before closing, and a close button finishes at once. The WebView client decides
 * which link loads stay in the view. The chrome client shows a shortened page title and turns the
 * page's file inputs into an image picker. The picker's result comes back through onActivityResult
 * to the callback saved when it opened.
 */
package com.evlenor.common.service.gm.impl;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlenor.utils.futils.LoggerUtil;

public class GmPageActivity extends Activity {
	private WebView gmWebView;
	private TextView titleView;
	private String url;
	private final static int FILECHOOSER_RESULTCODE = 1;
	private final static int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;
	/**
	 * Pending upload callbacks, one per picker style; each is saved when its picker opens and
	 * cleared once its result is delivered.
	 */
	private ValueCallback<Uri> mUploadMessage;
	private ValueCallback<Uri[]> mUploadMessageForAndroid5;

	private void doFinish() {
		if (gmWebView != null && gmWebView.canGoBack()) {
			gmWebView.goBack();
		} else {
			finish();
		}
	}

	@SuppressWarnings("deprecation")
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void initGMWebView(Context context) {
		// Views are looked up by resource name at run time, so the layout and ids must exist in
		// the host package; otherwise findViewById returns null and the next call throws.
		gmWebView = (WebView) this.findViewById(this.getResources()
				.getIdentifier("webview", "id", this.getPackageName()));
		gmWebView.setVisibility(View.VISIBLE);
		gmWebView.getSettings().setJavaScriptEnabled(true);
		// 启用DOM存储
		gmWebView.getSettings().setDomStorageEnabled(true);
		// 显示垂直滚动条
		gmWebView.setVerticalScrollBarEnabled(true);
		gmWebView.getSettings().setSupportZoom(true);
		gmWebView.getSettings().setSaveFormData(true);
		gmWebView.getSettings().setSavePassword(true);
		gmWebView.getSettings().setJavaScriptEnabled(true);
		gmWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		gmWebView.getSettings().setDomStorageEnabled(true);
		gmWebView.getSettings().setDatabaseEnabled(true);
		gmWebView.getSettings().setDatabasePath(
				context.getCacheDir().getAbsolutePath());
		// This blocks http resources from loading on https pages.
		gmWebView.getSettings().setMixedContentMode(
				WebSettings.MIXED_CONTENT_NEVER_ALLOW);

		gmWebView.loadUrl(url);

		gmWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				LoggerUtil.d("onPageFinished");
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				LoggerUtil.d("onPageStarted");
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				WebView.HitTestResult hitTestResult = view.getHitTestResult();
				LoggerUtil.d("hitTestResult = " + hitTestResult);
				LoggerUtil.d("url = " + url);

				// tel: links are handed to the system while the WebView stays on the current page.
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					startActivity(intent);
				} else if (url.startsWith("http:") || url.startsWith("https:")) {
					// Returning false lets the WebView load the link itself. That happens with no
					// history yet, no hit test, an unknown hit type (as for loads not started from
					// a tapped element), or a hit on the support portal host. Other tapped links
					// are loaded explicitly.
					if (!view.canGoBack() || hitTestResult == null) {
						LoggerUtil.d("!view.canGoBack()");
						return false;
					} else if (hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
						return false;
					} else if (hitTestResult.getExtra() != null && hitTestResult.getExtra().contains(
							"support.portal.example")) {
						return false;
					} else {
						view.loadUrl(url);
						return true;
					}
				}
				// Any other scheme is consumed without loading, so the page stays where it is.
				return true;
			}
		});
		gmWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				LoggerUtil.d("webview title:" + view.getTitle());
				// While offline, the title shows the network error text whatever the page reports.
				if (!isNetworkConnected(view.getContext())) {
					titleView.setText("网络异常");
					return;
				}

				if (titleView != null
						&& !TextUtils.isEmpty(view.getTitle())) {
					String pageTitle = view.getTitle();
					// Titles longer than 10 characters are cut; for example, a 14-character title
					// keeps its first 10 plus "...", while a title of exactly 10 stays whole.
					if (pageTitle.length() > 10) {
						pageTitle = pageTitle.substring(0, 10) + "...";
					}
					titleView.setText(pageTitle);
				}
			}

			// 旧版WebView的文件选择回调
			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType) {
				openFileChooserImpl(uploadMsg);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				openFileChooserImpl(uploadMsg);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				openFileChooserImpl(uploadMsg);
			}

			@Override
			public boolean onShowFileChooser(WebView webView,
											 ValueCallback<Uri[]> filePathCallback,
											 FileChooserParams fileChooserParams) {
				// Returning true commits to answering filePathCallback, which onActivityResult
				// does even when the pick is cancelled.
				openFileChooserImplForAndroid5(filePathCallback);
				return true;
			}


			@Override
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
			}
		});
	}

	/**
	 * Returns true while the active network is connected or connecting, and false when there is no
	 * active network.
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnectedOrConnecting();
	}

	private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
		mUploadMessage = uploadMsg;
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");
		startActivityForResult( Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE );
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
		mUploadMessageForAndroid5 = uploadMsg;
		Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
		contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
		contentSelectionIntent.setType("image/*");

		Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
		chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
		chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
		startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		LoggerUtil.d("webview onActivityResult");
		if (gmWebView == null) return;
		if (requestCode == FILECHOOSER_RESULTCODE) {
			LoggerUtil.d("onActivityResult FILECHOOSER_RESULTCODE");
			if (mUploadMessage == null) return;
			Uri result = null;

			// A cancelled pick or missing data still answers the callback, with null, so the page
			// is not left waiting.
			if (intent != null && resultCode == RESULT_OK) {
				result = intent.getData();
			}
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		} else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
			LoggerUtil.d("onActivityResult FILECHOOSER_RESULTCODE_FOR_ANDROID_5");
			if (mUploadMessageForAndroid5 == null) return;
			Uri result = null;

			if (intent != null && resultCode == RESULT_OK) {
				result = intent.getData();
			}
			if (result != null) {
				mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
			} else {
				// The newer callback takes an array, so a cancel gets an empty one instead of
				// null.
				mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
			}
			// Clearing the callback after delivery makes a second result for the same request code
			// return early.
			mUploadMessageForAndroid5 = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		this.url = intent.getStringExtra("gm_url");
		LoggerUtil.d(url);

		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int layoutId = this.getResources().getIdentifier(
				"zjwl_common_webview_page", "layout", this.getPackageName());
		this.setContentView(layoutId);
		Button webViewBack = (Button) findViewById(this.getResources()
				.getIdentifier("zjwl_webview_back", "id",
						this.getPackageName()));
		webViewBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doFinish();
			}
		});
		titleView = (TextView) this.findViewById(this.getResources()
				.getIdentifier("zjwl_webview_title", "id",
						this.getPackageName()));

		ImageView closeBtn = (ImageView) this.findViewById(this.getResources()
				.getIdentifier("zjwl_close", "id", this.getPackageName()));
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initGMWebView(this);
	}

	@Override
	public void onBackPressed() {
		// The back key follows the same rule as the back button: page history first, then finish.
		doFinish();
	}
}
