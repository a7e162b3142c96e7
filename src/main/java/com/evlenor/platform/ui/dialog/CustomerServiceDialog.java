/*
 * Shows a customer-service web view inside an AlertDialog hosted by a DialogFragment, and asks for
 * confirmation before closing it. The caller sets the context, width, height and landscape flag
 * before show, because onCreate reads them to build the CustomerServiceView. onCreateDialog then
 * wraps that view's progress web view, and onCreateView, which runs after the dialog exists,
 * stores the dialog and installs the listeners. The back key and the view's back image both open
 * the same confirmation prompt, and only its exit button dismisses the fragment.
 */
package com.evlenor.platform.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evlenor.platform.ui.CustomerServiceView;
import com.evlenor.utils.futils.LoggerUtil;

@Deprecated
public class CustomerServiceDialog extends DialogFragment {

    CustomerServiceView customerServiceView;
    AlertDialog exitDialog;
    Dialog dialog;
    View customerView;
    Context mContext;

    private int screenWidth;
    private int screenHeight;
    private boolean isLanscp;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LoggerUtil.d("dialog", "onActivityCreated");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext must already be set through setContext, since this view is built from it rather
        // than from the fragment's own context.
        customerServiceView = new CustomerServiceView(mContext);
        customerServiceView.setWidth(screenWidth);
        customerServiceView.setHeight(screenHeight);
        customerServiceView.setLanscp(isLanscp);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LoggerUtil.d("dialog", "onCreateDialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // customerServiceView comes from onCreate, which the fragment lifecycle runs before this
        // method.
        customerView = customerServiceView.getProgressWebView();
        builder.setView(customerView);
        return builder.create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() returns the AlertDialog built in onCreateDialog; touches outside it leave it
        // open.
        getDialog().setCanceledOnTouchOutside(false);
        dialog = getDialog();
        LoggerUtil.d("dialog", "dialog===" + dialog);
        this.setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
        customerView.setFocusable(true);
        customerView.setFocusableInTouchMode(true);
        clickListener();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void clickListener() {
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN opens the prompt, so one press, which sends both a down and an
                // up event, creates one confirmation dialog rather than two.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    createExitDialog();
                    return true;
                }
                return false;
            }
        });
        customerServiceView.backImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createExitDialog();
            }
        });
    }

    /**
     * Builds a new non-cancelable prompt on each call. The positive button only clears exitDialog,
     * because the builder's buttons close the prompt themselves, while the neutral button
     * dismisses the whole fragment.
     */
    private void createExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, android.R.style.Theme_Material_Light_Dialog_Alert);
        builder.setMessage("确定退出联系客服?");
        builder.setCancelable(false);
        builder.setPositiveButton("继续聊天", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                exitDialog = null;
            }
        });
        builder.setNeutralButton("退出联系客服", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dismiss();
            }
        });
        exitDialog = builder.create();

        exitDialog.show();
    }

    /**
     * setContext, setWidth, setHeight and setLanscp only store values; they must run before show
     * so that onCreate passes them to the view.
     */
    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        LoggerUtil.d("dialog", "show dialog");
    }

    public void setWidth(int width) {
        this.screenWidth = width;
    }

    public void setHeight(int height) {
        this.screenHeight = height;
    }

    public void setLanscp(boolean isLanscp) {
        this.isLanscp = isLanscp;
    }

    private boolean isSoftShowing() {
        int screenHeight = dialog.getWindow().getDecorView().getHeight();
        Rect rect = new Rect();
        dialog.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return 2 * screenHeight / 3 > rect.bottom;
    }
}
