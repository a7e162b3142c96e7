/*
 * Shows an agreement prompt whose body text has two tappable ranges, each opening
 * WebviewPageActivity on a URL from PlatformSDKInitInfo, plus a confirm button and an optional
 * cancel button. The constructor builds everything. It inflates the layout and turns the agreement
 * string into a SpannableString with ClickableSpans. It also wires buttons that cancel the dialog
 * if it is showing before calling the stored listener. Back presses and outside touches never
 * close it.
 */
package com.evlenor.platform.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlenor.platform.WebviewPageActivity;
import com.evlenor.platform.entry.PlatformSDKInitInfo;
import com.evlenor.utils.ui.ResUtils;

/**
 * 协议提示框
 */
public class XieyiAgreeDialog extends Dialog {
	private final static String CUSTOM_DIALOG_STYLE = "gowanDialog";
	private TextView title;
	private TextView content;
	private TextView action;
	private TextView cancel;
	private TextView accountAgreement;
	private TextView accountSecret;
	private ImageView close;

	private TipsCloseListener closeListener;
	private TipsActionListener actionListener;
	private TipsCancelListener cancelListener;

	/**
	 * An Activity context lets the span handlers call startActivity without
	 * FLAG_ACTIVITY_NEW_TASK. A null showCancel throws a NullPointerException on unboxing.
	 */
	public XieyiAgreeDialog(final Activity context, Boolean showClose, Boolean showCancel) {
		super(context,
				ResUtils.getResId(context, "style", CUSTOM_DIALOG_STYLE));
		setCanceledOnTouchOutside(false);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View contentView = LayoutInflater.from(context).inflate(
				ResUtils.getResId(context, "layout", "gowan_dialog_xieyi"),
				null);
		setContentView(contentView);

		action = findViewById(ResUtils.getResId(context, "id",
				"gowan_dialog_action"));
		ImageView actionLine = findViewById(ResUtils.getResId(
				context, "id", "gowan_dialog_action_line"));
		cancel = findViewById(ResUtils.getResId(context, "id",
				"gowan_dialog_cancel"));

		accountAgreement = findViewById(ResUtils.getResId(context, "id",
				"gowan_register_account_agreement"));
		accountSecret = findViewById(ResUtils.getResId(context, "id",
				"gowan_register_account_secret"));


		TextView textView = findViewById(ResUtils.getResId(context, "id",
				"gowan_agreement_text"));

		textView.setText(Html.fromHtml(context.getString(ResUtils.getResId(context, "string",
				"gowan_agreement_xieyi")))); // 相关条款

		// LinkMovementMethod routes taps on the text to ClickableSpan.onClick; without it the
		// spans below would not react.
		textView.setMovementMethod(LinkMovementMethod.getInstance());

		SpannableString sp = new SpannableString(
				Html.fromHtml(context.getString(ResUtils.getResId(context, "string",
						"gowan_agreement_xieyi")))); // 相关条款


		// The URL is read from the PlatformSDKInitInfo singleton at tap time, so it reflects the
		// value current then, not at construction.
		ClickableSpan agreementSpan = new ClickableSpan(){
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(context, WebviewPageActivity.class);
				intent.putExtra("webview_url", PlatformSDKInitInfo.getInstance().getXieyiUrl());
				intent.putExtra("flag", 1);
				context.startActivity(intent);
			}
		};
		ClickableSpan privacySpan = new ClickableSpan(){
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(context, WebviewPageActivity.class);
				intent.putExtra("webview_url", PlatformSDKInitInfo.getInstance().getYinsiUrl());
				intent.putExtra("flag", 1);
				context.startActivity(intent);
			}
		};
		// Offsets index the HTML-stripped text: the first link covers characters 5 to 15 and the
		// second 18 to 23, end exclusive. setSpan throws IndexOutOfBoundsException if the resource
		// text is shorter than 24 characters, so these numbers must stay in step with the string
		// resource.
		sp.setSpan(agreementSpan, 5, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		sp.setSpan(privacySpan, 18, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		// The spannable replaces the plain text set above, and the movement method is set again
		// for it.
		textView.setText(sp);
		textView.setMovementMethod(LinkMovementMethod.getInstance());




		if (!showCancel) {
			cancel.setVisibility(View.GONE);
			actionLine.setVisibility(View.GONE);
		}
		action.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dialog.cancel() triggers any framework OnCancelListener, not the custom
				// TipsCancelListener, which is called separately after this.
				if (isShowing()) {
					cancel();
				}
				if (actionListener != null) {
					actionListener.onConfirm();
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isShowing()) {
					cancel();
				}
				if (cancelListener != null) {
					cancelListener.onCancel();
				}
			}
		});
	}

	public void setActionText(String actionText) {
		if (!TextUtils.isEmpty(actionText))
			action.setText(actionText);
	}

	public void setCancelText(String cancelText) {
		if (!TextUtils.isEmpty(cancelText))
			cancel.setText(cancelText);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, keyEvent);
	}

	public void setOnCancelListener(TipsCancelListener listener) {
		cancelListener = listener;
	}

	public void setOnCloseListener(TipsCloseListener listener) {
		closeListener = listener;
	}

	public void setOnConfirmListener(TipsActionListener listener) {
		actionListener = listener;
	}

	public interface TipsCancelListener {
		public void onCancel();
	}

	public interface TipsCloseListener {
		public void onClose();
	}

	public interface TipsActionListener {
		public void onConfirm();
	}
}
