/*
 * Shows a web page in a full-screen activity whose address comes from the "webview_url" intent
 * extra, with a title bar, a back button that walks page history and a close button that leaves at
 * once. onCreate builds the layout and calls initProgressWebView, which configures the
 * ProgressWebView, loads the address or an offline notice, and installs clients for link handling,
 * titles and file picking. File picks leave through startActivityForResult and come back in
 * onActivityResult, which answers the callback the page is waiting on. Pages on the same host as
 * the entry address can read role data and session fields through the "KKKSDK" JavaScript object.
 */
package com.evlenor.platform;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlenor.platform.api.ApiClient;
import com.evlenor.platform.entry.Session;
import com.evlenor.platform.ui.ProgressWebView;
import com.evlenor.utils.futils.LoggerUtil;
import com.evlenor.utils.ui.FindResHelper;
import com.evlenor.utils.ui.ResUtils;
import com.evlenor.utils.ui.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class WebviewPageActivity extends Activity {
	/**
	 * Entry address from the intent; its host is the reference that getUserInfo compares the
	 * current page host against.
	 */
	private String url;
	// 当前主页面地址，由 onPageStarted 记下，供 getUserInfo 判断页面主机
	private volatile String pageUrl;
	private ProgressWebView progressWebView;
	private TextView titleView;
	protected ValueCallback<Uri> uploadFile;
	/**
	 * Pending single-file callback set by openFileChooserImpl; it is kept until onActivityResult
	 * answers it, then cleared.
	 */
	public ValueCallback<Uri> mUploadMessage;
	/**
	 * Pending array callback set by onShowFileChooser; it is answered and cleared in
	 * onActivityResult.
	 */
	public ValueCallback<Uri[]> mUploadMessageForAndroid5;

	/**
	 * Request codes that tell onActivityResult which pending callback a picked file belongs to.
	 */
	public final static int FILECHOOSER_RESULTCODE = 1;
	public final static int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		url = getIntent().getStringExtra("webview_url");
		// A missing or empty address ends the activity before any layout or WebView exists, so
		// progressWebView stays null in that case.
		if (TextUtils.isEmpty(url)) {
			ToastUtil.getToastUtil().showToast("url为空");
			finish();
			return;
		}
		// hardware acceleration
		try {
			// If setting the flag throws, the error is only printed and the page still opens
			// without it.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Must come before setContentView, because window features cannot be requested once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResUtils.getResId(WebviewPageActivity.this, "layout", "gowan_webview_page"));
		// Back goes through doFinish, so it steps through page history before closing; the close
		// icon below finishes at once.
		Button back = (Button) findViewById(FindResHelper.RId("gowan_webview_back"));
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doFinish();
			}
		});
		titleView = (TextView) findViewById(ResUtils.getResId(WebviewPageActivity.this, "id", "gowan_webview_title"));
		ImageView close = (ImageView) findViewById(ResUtils.getResId(WebviewPageActivity.this, "id", "gowan_close"));
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initProgressWebView(this);
	}

	/**
	 * Goes one page back while the WebView has history and closes the activity only when there is
	 * none, so both the on-screen back button and the system back key unwind visited pages first.
	 */
	private void doFinish() {
		if (progressWebView != null && progressWebView.canGoBack()) {
			progressWebView.goBack();
		} else {
			finish();
		}
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void initProgressWebView(Context context) {
		progressWebView = new ProgressWebView(this);
		progressWebView.setProgressBarVisible(false);
		progressWebView.setVerticalScrollBarEnabled(true);
		progressWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Exposes JavaScriptImp to page scripts as the KKKSDK object; it is added before any load
		// so the first page can already see it.
		progressWebView.addJavascriptInterface(new JavaScriptImp(), "KKKSDK");
		FrameLayout frameLayout = (FrameLayout) findViewById(ResUtils.getResId(this, "id", "gowan_webview_container"));
		frameLayout.addView(progressWebView);

		WebSettings settings = progressWebView.getSettings();
		settings.setAllowFileAccess(true);

		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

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
		// Cache, database and geolocation stores live in private app directories that getDir
		// creates if needed.
		settings.setAppCachePath(getDir("appcache", Context.MODE_PRIVATE).getPath());
		settings.setDatabasePath(getDir("databases", Context.MODE_PRIVATE).getPath());
		settings.setGeolocationDatabasePath(getDir("geolocation", Context.MODE_PRIVATE).getPath());
		settings.setPluginState(WebSettings.PluginState.ON_DEMAND);

		// The sync manager must be created before getInstance is used; sync then flushes cookies
		// before the first load.
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().sync();

		// Connectivity is checked once here: when offline a short inline notice is shown instead
		// of the address and nothing retries the load later.
		if (ApiClient.isNetworkConnected(this)) {
			progressWebView.loadUrl(url);
		} else {
			String body = "网络异常,请检查重试";
			progressWebView.loadData(body, "text/html; charset=UTF-8", null);
		}

		progressWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				LoggerUtil.d("onPageFinished");
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				pageUrl = url;
				LoggerUtil.d("onPageStarted");
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				WebView.HitTestResult hit = view.getHitTestResult();
				LoggerUtil.d("hitTestResult = " + hit);
				LoggerUtil.d("url = " + url);
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				} else if (url.startsWith("http:") || url.startsWith("https:")) {
					if(view.canGoBack() && hit != null){
						if(hit.getType() == WebView.HitTestResult.UNKNOWN_TYPE){
							return false;
						}
						if(hit.getExtra() != null && hit.getExtra().contains("gm.sdkhost.example")){
							return false;
						}
						view.loadUrl(url);
					}else{
						LoggerUtil.d("!view.canGoBack()");
						return false;
					}
				}
				return true;
			}
		});

		progressWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				LoggerUtil.d("webview title:" + view.getTitle());
				// When offline the title always reads the network-error text, whatever the page
				// reports.
				if (!ApiClient.isNetworkConnected(view.getContext())) {
					titleView.setText("网络异常");
				} else if (titleView != null && !TextUtils.isEmpty(view.getTitle())) {
					String titleText;
					// Titles longer than ten characters are cut: a 14-character title shows its
					// first 10 characters plus "...", 13 characters in all.
					if (view.getTitle().length() > 10) {
						titleText = view.getTitle().substring(0, 10) + "...";
					} else {
						titleText = view.getTitle();
					}
					titleView.setText(titleText);
				}
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			// Carries no @Override because it is not part of the public WebChromeClient API; older
			// WebView builds look it up by name to open a file picker.
			public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
				openFileChooserImpl(uploadFile);
			}

			// Returning true tells the WebView the activity has taken the callback, so it must be
			// answered later; onActivityResult does so even when the pick is cancelled.
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
					WebChromeClient.FileChooserParams fileChooserParams) {
				openFileChooserImplForAndroid5(filePathCallback);
				return true;
			}
		});

	}

	/**
	 * Stores the callback, then opens a system chooser for any openable content type; the result
	 * comes back under FILECHOOSER_RESULTCODE.
	 */
	private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
		LoggerUtil.d("open FileChooser");
		mUploadMessage = uploadMsg;
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("*/*");
		startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);

	}

	/**
	 * Wraps a GET_CONTENT intent for any type in an explicit ACTION_CHOOSER; the result comes back
	 * under FILECHOOSER_RESULTCODE_FOR_ANDROID_5.
	 */
	private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
		LoggerUtil.d("open FileChooser For Android5");
		mUploadMessageForAndroid5 = uploadMsg;
		Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
		contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
		contentSelectionIntent.setType("*/*");
		Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
		chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
		chooserIntent.putExtra(Intent.EXTRA_TITLE, "File Chooser");
		startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
	}

	/**
	 * Matches the request code to its pending callback, answers it once and clears it. A cancelled
	 * pick or missing intent gives null to the single-file callback and an empty array to the
	 * array callback; a successful pick gives the picked Uri, or a one-element array holding it.
	 * Results that arrive after onDestroy, when progressWebView is null, are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		LoggerUtil.d("webview onActivityResult");
		if (progressWebView != null) {
			if (requestCode == FILECHOOSER_RESULTCODE) {
				LoggerUtil.d("onActivityResult FILECHOOSER_RESULTCODE");
				if (mUploadMessage == null)
					return;
				Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
				mUploadMessage.onReceiveValue(result);
				mUploadMessage = null;
			} else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
				LoggerUtil.d("onActivityResult FILECHOOSER_RESULTCODE_FOR_ANDROID_5");
				if (mUploadMessageForAndroid5 == null)
					return;
				Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
				if (result != null) {
					mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
				} else {
					mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
				}
				mUploadMessageForAndroid5 = null;
			}
		}
	}

	/**
	 * Tears the WebView down in order: stop loading, drop history and child views, detach the
	 * client, destroy it, then null the field so the null checks in doFinish and onActivityResult
	 * skip it afterwards.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressWebView == null) {
			return;
		}
		progressWebView.removeAllViews();
		progressWebView.stopLoading();
		progressWebView.clearHistory();
		progressWebView.removeAllViewsInLayout();
		progressWebView.removeAllViews();
		progressWebView.setWebViewClient(null);
		progressWebView.destroy();
		progressWebView = null;
	}

	/**
	 * Forwards the activity lifecycle to the WebView so its page processing pauses and resumes
	 * with the activity.
	 */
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

	/**
	 * System back follows the same history-first rule as the on-screen back button.
	 */
	@Override
	public void onBackPressed() {
		doFinish();
	}

	public class JavaScriptImp {

		/**
		 * js 可以调用得到用户信息，只给与入口页同一主机的页面
		 */
		@JavascriptInterface
		public String getUserInfo() {
			// Starts empty, so a script gets an empty string whenever any check below fails or the
			// JSON cannot be built.
			String userInfo = "";
			if (GowanService.roleData != null && pageUrl != null
					&& TextUtils.equals(Uri.parse(pageUrl).getHost(), Uri.parse(url).getHost())) {
				try {
					// Copies the role data by reparsing its string form, so adding the session
					// fields never changes GowanService.roleData itself.
					JSONObject json = new JSONObject(GowanService.roleData.toString());
					Session session = GowanService.mSession;
					// Without a session the role data is returned without userId and userName.
					if (session != null) {
						json.put("userId", session.sessionId);
						json.put("userName", session.userName);
					}
					userInfo = json.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Logs only the length of the result, not its content.
			LoggerUtil.d("android to js value length :" + userInfo.length());
			return userInfo;
		}

		@JavascriptInterface
		public void jsCallback(String js) {

		}

		public void copy() {

		}

	}
}
