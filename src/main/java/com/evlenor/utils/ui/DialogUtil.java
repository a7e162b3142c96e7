/*
 * Shows at most one alert dialog at a time, because both methods share the static exitDialog. A
 * new call is ignored while the current dialog's owner activity is still alive. Each button click
 * passes its result to the caller's callback and then clears the field, which lets the next dialog
 * show.
 */
package com.evlenor.utils.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.evlenor.utils.callback.Callback1;

public class DialogUtil {
    /**
     * Shared by both methods. It stays non-null from show until a button is clicked.
     */
    private static AlertDialog exitDialog;//退出的提示框

    /**
     * 显示提示框
     */
    public static void showDialogView(final Activity context, String message, final String positiveText, final String neutralText, final Callback1<String> callback) {
        // A dialog left over from a destroyed activity does not block the call, so its stale
        // reference is overwritten below.
        if (exitDialog != null && !exitDialog.getOwnerActivity().isDestroyed()){
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        builder.setMessage(message);
        // Not cancelable, so only a button click clears exitDialog; if both labels are empty there
        // is no button and every later call is ignored until the dialog's activity is destroyed.
        builder.setCancelable(false);

        if(!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // The callback receives the button's label, so the caller can tell which
                    // button was pressed.
                    callback.onCallBack(positiveText);
                    exitDialog = null;
                }
            });
        }

        if(!TextUtils.isEmpty(neutralText)) {
            builder.setNeutralButton(neutralText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    callback.onCallBack(neutralText);
                    exitDialog = null;
                }
            });
        }

        exitDialog = builder.create();
        // The owner is set so that the guard in later calls can check whether this dialog's
        // activity was destroyed.
        exitDialog.setOwnerActivity(context);
        exitDialog.show();

    }

    /**
     * 显示退出提示框
     */
    public static void showExitView(final Activity context, final Callback1<Boolean> callback) {
        if (exitDialog != null && !exitDialog.getOwnerActivity().isDestroyed()){
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        builder.setMessage("确定退出游戏?");
        builder.setCancelable(false);
        builder.setPositiveButton("继续游戏", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The positive button reports false (stay), and the neutral button reports true
                // (exit).
                callback.onCallBack(false);
                exitDialog = null;
            }
        });

        builder.setNeutralButton("退出游戏", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                callback.onCallBack(true);
                exitDialog = null;
            }
        });
        exitDialog = builder.create();
        exitDialog.setOwnerActivity(context);

        exitDialog.show();
    }
}
