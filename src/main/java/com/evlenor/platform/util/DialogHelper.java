/*
 * Builds, configures and shows the SDK's dialogs: a notice-ad dialog, a progress dialog whose
 * animation lasts as long as the dialog, and tips dialogs. The four public tips variants differ
 * only in which of the close and cancel controls they enable. All of them go through one private
 * builder, which skips showing when the activity is gone.
 */
package com.evlenor.platform.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.evlenor.platform.ui.dialog.TipsDialog;

public class DialogHelper {

  public static Dialog showNoticeAdDialog(Context context, String noticeImageUrl, String noticeJumpUrl, String adTitle) {
    Dialog noticeAdDialog = new NoticeAdDialog(context, noticeImageUrl, noticeJumpUrl, adTitle);
    // Back-key cancel is allowed but a tap outside is not, so the ad goes away only through its
    // own controls or the back key.
    noticeAdDialog.setCancelable(true);
    noticeAdDialog.setCanceledOnTouchOutside(false);
    noticeAdDialog.show();
    return noticeAdDialog;
  }

  public static Dialog showProgress(Context context, String message, boolean cancelable) {
    final MyProgressDialog progressDialog = new MyProgressDialog(context);
    progressDialog.setMessage(message);
    progressDialog.setCancelable(cancelable);
    progressDialog.setCanceledOnTouchOutside(false);

    // Stopping the animation on dismiss covers every exit path, including a back-key cancel when
    // cancelable is true.
    progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        progressDialog.stopAnimation();
      }
    });
    progressDialog.show();
    // The animation starts only after show(); the dismiss listener above is its only stop point.
    progressDialog.startAnimation();
    return progressDialog;
  }

  //无取消且无关闭
  public static TipsDialog showTipsNoCloseAndNoCancel(Activity context, String title, String messages, String okBtn) {
    // Both flags are false, so neither the close nor the cancel control is enabled, and an empty
    // cancel label is passed.
    return showTips(context, false , false, title, messages, okBtn, "");
  }

  public static TipsDialog showTipsOnlyNoCancel(Activity context, String title, String messages, String okBtn) {
    return showTips(context, true , false, title, messages, okBtn, "");
  }

  public static TipsDialog showTips(Activity context, String title, String messages, String okBtn, String cancelBtn) {
      return showTips(context, true , true, title, messages, okBtn, cancelBtn);
  }

  public static TipsDialog showTipsOnlyNoClose(Activity context, String title, String messages, String okBtn, String cancelBtn) {
    return showTips(context, false, true, title, messages, okBtn, cancelBtn);
  }

  private static TipsDialog showTips(Activity context,
                              boolean showClose,
                              boolean showCancel,
                              String title,
                              String message,
                              String okBtn,
                              String cancelBtn) {
    TipsDialog dialog;
    // A null or finishing activity still gets a constructed dialog, but it is neither filled in
    // nor shown. Callers therefore always receive a non-null instance but must not assume it is
    // visible.
    if (context == null || context.isFinishing()) {
      dialog = new TipsDialog(context, showClose, showCancel);
    } else {
      dialog = new TipsDialog(context, showClose, showCancel);
      dialog.setTitleText(title);
      dialog.setContentText(message);
      dialog.setActionText(okBtn);
      dialog.setCancelText(cancelBtn);
      dialog.show();
    }
    return dialog;
  }
}
