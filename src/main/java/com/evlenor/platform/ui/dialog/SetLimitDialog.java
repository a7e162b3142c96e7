/*
 * Shows a modal dialog with a title, an editable text field and either one action button or a
 * left/right button pair, all found by resource name at runtime. The constructor binds the views
 * in init. Callers then set texts and click listeners and read the typed value with getLimit. Back
 * presses and outside touches never close it, so closing happens only through the close image
 * after showCloseImage, or through the caller's own listeners.
 */
package com.evlenor.platform.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SetLimitDialog extends Dialog {

	public TextView tvTitleView;
	public EditText etContentView;
	public TextView tvActionView;
	public TextView bottomLeftView;
	public TextView bottomRightView;
	private LinearLayout llActionView;

	private ImageView closeView;

	public SetLimitDialog(Context context) {
		// The theme is resolved by name. getIdentifier returns 0 when no such style exists, and
		// Dialog then uses its default theme.
		super(context, context.getResources().getIdentifier(
				"gowan_gift_dialog", "style", context.getPackageName()));
		this.init(context);
	}

	public void init(final Context context) {

		setContentView(context.getResources().getIdentifier(
				"gowan_set_limit_dialog", "layout", context.getPackageName()));
		// Each id is resolved by name, so a missing one yields 0 and findViewById returns null.
		// That fails at the first use of that field, such as the close image below.
		this.tvTitleView = this.findViewById(context.getResources()
				.getIdentifier("tv_title", "id", getContext().getPackageName()));
		this.etContentView = this.findViewById(context
				.getResources().getIdentifier("tv_content", "id",
						getContext().getPackageName()));
		this.tvActionView = this.findViewById(context.getResources()
				.getIdentifier("tv_action", "id",
						getContext().getPackageName()));
		this.closeView = this.findViewById(context.getResources()
				.getIdentifier("iv_close", "id", getContext().getPackageName()));
		this.llActionView = this.findViewById(context
				.getResources().getIdentifier("ll_action", "id",
						getContext().getPackageName()));
		this.bottomLeftView = this.findViewById(context
				.getResources().getIdentifier("tv_left", "id",
						getContext().getPackageName()));
		this.bottomRightView = this.findViewById(context
				.getResources().getIdentifier("tv_right", "id",
						getContext().getPackageName()));

		this.closeView.setVisibility(View.GONE);
		this.closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		this.setCanceledOnTouchOutside(false);
		// Returning true for KEYCODE_BACK consumes both its down and up events, so the back key
		// cannot dismiss the dialog. Other keys pass through.
		this.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}
		});

	}

	public void setAction(String action) {
		this.tvActionView.setText(action);
	}

	/**
	 * These listeners do not dismiss the dialog; a caller that wants it closed calls dismiss
	 * inside them.
	 */
	public void setBottomActionClick(View.OnClickListener onClickLeftListener,
			View.OnClickListener onClickRightListener) {
		this.bottomLeftView.setOnClickListener(onClickLeftListener);
		this.bottomRightView.setOnClickListener(onClickRightListener);
	}

	/**
	 * Switches from the single action button to the two-button row, which is labelled by
	 * setAction(String, String) and wired by setBottomActionClick.
	 */
	public void showBottomAction() {
		this.tvActionView.setVisibility(View.GONE);
		this.llActionView.setVisibility(View.VISIBLE);
	}

	public void setAction(String done, String cancel) {
		this.bottomLeftView.setText(done);
		this.bottomRightView.setText(cancel);
	}

	/**
	 * Returns the text exactly as typed, possibly empty; no parsing or range check happens here.
	 */
	public String getLimit() {
		return etContentView.getText().toString();
	}

	public void setActionClick(View.OnClickListener onClickListener) {
		this.tvActionView.setOnClickListener(onClickListener);
	}

	/**
	 * This overloads Dialog.setTitle with a String parameter, so a String argument goes to the
	 * layout's title view rather than the window title.
	 */
	public void setTitle(String title) {
		this.tvTitleView.setText(title);
	}

	public void showCloseImage() {
		this.closeView.setVisibility(View.VISIBLE);
	}
}
