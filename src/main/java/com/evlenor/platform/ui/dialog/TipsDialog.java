/*
 * Shows a titled text dialog with up to three body texts and confirm, cancel and close controls,
 * built once in the constructor from resources found by name. Each control first cancels the
 * dialog if it is showing, then calls the matching listener stored through the setOn...Listener
 * methods, if one is set. Text setters ignore null or empty input, and the body setters reduce
 * HTML to plain trimmed text. Back presses and outside touches never close it.
 */
package com.evlenor.platform.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlenor.utils.ui.ResUtils;

/**
 * 文本提示框（有标题）
 */
public class TipsDialog extends Dialog {
	private final static String CUSTOM_DIALOG_STYLE = "gowanDialog";
	private TextView title;
	private TextView content;
	private TextView content1;
	private TextView content2;
	private TextView action;
	private TextView cancel;
	private ImageView close;

	private TipsCloseListener closeListener;
	private TipsActionListener actionListener;
	private TipsCancelListener cancelListener;

	/**
	 * showClose and showCancel are unboxed, so passing null throws a NullPointerException. Hiding
	 * cancel also hides the action line view.
	 */
	public TipsDialog(Context context, Boolean showClose, Boolean showCancel) {
		super(context,
				ResUtils.getResId(context, "style", CUSTOM_DIALOG_STYLE));
		setCanceledOnTouchOutside(false);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View contentView = LayoutInflater.from(context).inflate(
				ResUtils.getResId(context, "layout", "gowan_dialog_tips"),
				null);
		setContentView(contentView);

		close = findViewById(ResUtils.getResId(context, "id",
				"gowan_dialog_close"));
		title = findViewById(ResUtils.getResId(context, "id",
				"gowan_dialog_title"));
		content = findViewById(ResUtils.getResId(context, "id",
				"gowan_dialog_content"));
		content1 = findViewById(ResUtils.getResId(context, "id",
				"gowan_dialog_content1"));
		content2 = findViewById(ResUtils.getResId(context, "id",
				"gowan_dialog_content2"));
		action = findViewById(ResUtils.getResId(context, "id",
				"gowan_dialog_action"));
		ImageView actionLine = findViewById(ResUtils.getResId(
				context, "id", "gowan_dialog_action_line"));
		cancel = findViewById(ResUtils.getResId(context, "id",
				"gowan_dialog_cancel"));

		if (!showClose) {
			close.setVisibility(View.GONE);
		}
		if (!showCancel) {
			cancel.setVisibility(View.GONE);
			actionLine.setVisibility(View.GONE);
		}

		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dialog.cancel() fires any framework OnCancelListener, not the
				// TipsCancelListener. The custom listeners are called separately, after the dialog
				// has started closing.
				if (isShowing()) {
					cancel();
				}
				if (closeListener != null) {
					closeListener.onClose();
				}
			}
		});
		action.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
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

	/**
	 * The extra body views become visible only when given non-empty text; otherwise their
	 * visibility stays as the layout sets it.
	 */
	public void setContent1Text(String content) {
		if (!TextUtils.isEmpty(content)) {
			content1.setVisibility(View.VISIBLE);
			// Html.fromHtml(...).toString() drops tags and styling, so "<b>Paid</b> " is shown as
			// plain "Paid" after trim.
			this.content1.setText(Html.fromHtml(content).toString().trim());
		}
	}

	public void setContent2Text(String content) {
		if (!TextUtils.isEmpty(content)) {
			content2.setVisibility(View.VISIBLE);
			this.content2.setText(Html.fromHtml(content).toString().trim());
		}
	}

	public void setContentText(String content) {
		if (!TextUtils.isEmpty(content))
			this.content.setText(Html.fromHtml(content).toString().trim());
	}

	public void setTitleText(String title) {
		if (!TextUtils.isEmpty(title))
			this.title.setText(title);
	}

	/**
	 * Swallowing KEYCODE_BACK keeps the dialog on screen. Together with
	 * setCanceledOnTouchOutside(false), this means it can only close through its own controls or
	 * caller code.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, keyEvent);
	}

	/**
	 * This overload takes a TipsCancelListener and is separate from Dialog.setOnCancelListener. It
	 * only stores the listener for the cancel button.
	 */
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
