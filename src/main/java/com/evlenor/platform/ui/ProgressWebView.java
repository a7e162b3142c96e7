/*
 * Puts a thin horizontal progress bar at the top of a WebView and fills it from page-load
 * progress. Each constructor adds the bar as a child view and installs the nested WebViewClient
 * and WebChromeClient plus a download listener. The chrome client passes load progress to
 * setProgressBarProgress and page titles to setTitle(String). onScrollChanged moves the bar by the
 * scroll offset so it stays at the top of the visible area. A title appears only after a TextView
 * has been given through setTitle(TextView).
 */
package com.evlenor.platform.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evlenor.utils.futils.LoggerUtil;
import com.evlenor.utils.ui.DimensionUtil;

public class ProgressWebView extends WebView {

	public ProgressBar progressbar;
	private TextView titleTextView;

	/**
	 * This layout-inflation constructor does not call init, so it repeats that setup itself, asks
	 * for focus, and sizes the bar at 6 raw pixels rather than 6 dip.
	 */
	public ProgressWebView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		requestFocus();
		progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, 6, 0, 0));
		addView(progressbar);

		setWebViewClient(new WebViewClient());
		setWebChromeClient(new WebChromeClient());
		// Downloads are not handled in the view: the URL is handed to whichever activity accepts
		// an ACTION_VIEW intent, started from the constructor's context.
		setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
			}
		});

	}

	public ProgressWebView(Context context) {
		super(context);
		init(context);
	}

	public ProgressWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(final Context context) {
		progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// The bar's height is 6 dip converted to pixels, so it looks the same on every screen
		// density.
		progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimensionUtil.dip2px(context,6), 0, 0));
		addView(progressbar);

		setWebViewClient(new WebViewClient());
		setWebChromeClient(new WebChromeClient());
		setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
			}
		});
	}

	/**
	 * A WebView child scrolls with the content, so the bar's absolute position is set to the
	 * scroll offset before the scroll is passed on; this keeps it at the top-left of the visible
	 * area.
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		LayoutParams lp = (LayoutParams) progressbar.getLayoutParams();
		lp.x = l;
		lp.y = t;
		progressbar.setLayoutParams(lp);
		super.onScrollChanged(l, t, oldl, oldt);
	}

	/**
	 * Returns false on every path, so the WebView always goes on to load the URL itself. When the
	 * view has back history and a hit-test result, it also calls loadUrl on the same URL. When
	 * there is no back history, the URL is left to the default loading. Any exception is printed
	 * and also ends in false.
	 */
	public boolean overrideUrlLoading(WebView view, String url) {
		try {
			HitTestResult hitTestResult = view.getHitTestResult();
			if (!view.canGoBack() || hitTestResult == null) {
				LoggerUtil.d("!view.canGoBack()");
				return false;
			}
			LoggerUtil.d(TAG, "shouldOverrideUrlLoading url=" + url);
			view.loadUrl(url);

		} catch (Exception err) {
			err.printStackTrace();
		}
		return false;
	}

	public void setProgressBarProgress(int newProgress) {

		LoggerUtil.d(" onProgressChanged  + newProgress" + newProgress);
		// At 100 the bar is hidden. Any lower value shows the bar again if it was hidden, so each
		// new page load brings it back.
		if (newProgress == 100) {
			progressbar.setVisibility(GONE);
		} else {
			if (progressbar.getVisibility() == GONE)
				progressbar.setVisibility(VISIBLE);
			progressbar.setProgress(newProgress);
		}

	}

	public void setProgressBarVisible(boolean isShow) {

		if (null != progressbar) {
			if (isShow) {
				progressbar.setVisibility(View.VISIBLE);
			} else {
				progressbar.setVisibility(View.GONE);
			}

		}

	}

	private class WebViewClient extends android.webkit.WebViewClient {

		@Override
		public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
			LoggerUtil.d(TAG, "doUpdateVisitedHistory url=" + url);
			super.doUpdateVisitedHistory(view, url, isReload);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return overrideUrlLoading(view, url);
		}
	}

	public class WebChromeClient extends android.webkit.WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			setProgressBarProgress(newProgress);

			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {

			super.onReceivedTitle(view, title);

			// The title is read back from the WebView rather than taken from the callback
			// argument.
			ProgressWebView.this.setTitle(view.getTitle());
		}

	}

	private static final String TAG = "ProgressWebView";

	/**
	 * Does nothing until a TextView has been given, and ignores empty titles. Longer titles are
	 * cut to 10 characters: a 15-character title shows its first 10 characters plus "...".
	 */
	public void setTitle(String webviewTitle) {
		LoggerUtil.d("webview title:" + webviewTitle);
		if (titleTextView != null) {
			if (!TextUtils.isEmpty(webviewTitle)) {
				if (webviewTitle.length() > 10) {
					webviewTitle = webviewTitle.substring(0, 10) + "...";
				}
				titleTextView.setText(webviewTitle);
			}
		}

	}


	public void setTitle(TextView titleTextView) {
		this.titleTextView = titleTextView;
	}

}
