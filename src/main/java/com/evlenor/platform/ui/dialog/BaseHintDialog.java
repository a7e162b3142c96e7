/*
 * Builds a hint dialog whose style, layout and views are all looked up by resource name at
 * runtime, so the host package must define gowan_gift_dialog, gowan_base_dialog and the named ids.
 * The constructor inflates and wires everything through init, and callers then fill the text and
 * click listeners through the setters, or through setDialog in one call. Either the single action
 * view or a pair of bottom buttons is used, and showBottomAction switches to the pair. Back
 * presses and outside touches are ignored, so the dialog closes only through the close image or
 * the caller's listeners.
 */
package com.evlenor.platform.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BaseHintDialog extends Dialog {
    public TextView tvTitleView;
    public TextView tvContentView;
    public TextView tvActionView;
    public TextView bottomLeftView;
    public TextView bottomRightView;
    private LinearLayout llActionView;
    private ImageView closeView;
    private RelativeLayout rootView;

    public BaseHintDialog(Context context) {
        super(context, context.getResources().getIdentifier("gowan_gift_dialog", "style", context.getPackageName()));
        init(context);
    }
    /**
     * Public, but the constructor runs it; setContentView must come before the lookups, since
     * findViewById searches the content just set.
     */
    public void init(Context context) {
        setContentView(context.getResources().getIdentifier("gowan_base_dialog", "layout", context.getPackageName()));

        tvTitleView = findViewById(context.getResources().getIdentifier("tv_title", "id", getContext().getPackageName()));
        tvContentView = findViewById(context.getResources().getIdentifier("tv_content", "id", getContext().getPackageName()));
        tvActionView = findViewById(context.getResources().getIdentifier("tv_action", "id", getContext().getPackageName()));
        closeView = findViewById(context.getResources().getIdentifier("iv_close", "id", getContext().getPackageName()));
        llActionView = findViewById(context.getResources().getIdentifier("ll_action", "id", getContext().getPackageName()));
        bottomLeftView = findViewById(context.getResources().getIdentifier("tv_left", "id", getContext().getPackageName()));
        bottomRightView = findViewById(context.getResources().getIdentifier("tv_right", "id", getContext().getPackageName()));
        rootView = findViewById(context.getResources().getIdentifier("gowan_base_dialog_parent", "id", getContext().getPackageName()));

        // The close image starts hidden whatever the layout declares, and only showCloseImage
        // reveals it.
        closeView.setVisibility(View.GONE);
        setCanceledOnTouchOutside(false);
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for every back event, down and up alike, consumes it, so the back
                // key never cancels this dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }
    public void setAction(String action) {
        tvActionView.setText(action);
    }

    public void setAction(String left, String right) {
        bottomLeftView.setText(left);
        bottomRightView.setText(right);
    }

    public void setActionClick(View.OnClickListener listener) {
        tvActionView.setOnClickListener(listener);
    }

    public void setBottomActionClick(View.OnClickListener leftListener, View.OnClickListener rightListener) {
        bottomLeftView.setOnClickListener(leftListener);
        bottomRightView.setOnClickListener(rightListener);
    }
    public void setContent(String content) {
        tvContentView.setText(content);
    }

    /**
     * Takes a String, so a String argument binds here rather than to Dialog.setTitle(CharSequence)
     * and fills the title view instead of the window title.
     */
    public void setTitle(String title) {
        tvTitleView.setText(title);
    }

    public void setRootView(LinearLayout.LayoutParams layoutParams) {
        rootView.setGravity(Gravity.CENTER_HORIZONTAL);
        rootView.setLayoutParams(layoutParams);
    }
    /**
     * A null params keeps the root view's inflated layout; the listener goes only to the single
     * action view, and a click closes nothing unless the listener dismisses the dialog itself.
     */
    public void setDialog(LinearLayout.LayoutParams params, String title, String content, String action, View.OnClickListener listener) {
        if (params != null) {
            setRootView(params);
        }
        setTitle(title);
        setContent(content);
        setAction(action);
        setActionClick(listener);
    }

    public void showCloseImage() {
        closeView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the single action view and shows the container holding the left and right buttons,
     * which setAction(left, right) and setBottomActionClick fill.
     */
    public void showBottomAction() {
        tvActionView.setVisibility(View.GONE);
        llActionView.setVisibility(View.VISIBLE);
    }
}
