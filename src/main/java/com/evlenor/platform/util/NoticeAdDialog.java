/*
 * Shows a remote notice image in a title-less, transparent dialog with a close icon. Tapping the
 * image dismisses the dialog and opens noticeJumpUrl, either through an external ACTION_VIEW
 * intent or in WebviewPageActivity, chosen by the URL type in GowanService.initResult. The image
 * itself is loaded through ImageCache.
 */
package com.evlenor.platform.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.evlenor.common.api.ImageCache;
import com.evlenor.platform.GowanService;
import com.evlenor.platform.WebviewPageActivity;
import com.evlenor.utils.ui.ResUtils;

class NoticeAdDialog extends Dialog {
  public NoticeAdDialog(final Context context, String noticeImageUrl, final String noticeJumpUrl, final String adTitle) {
    super(context);
    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    View view = LayoutInflater.from(context).inflate(ResUtils.getResId(context, "layout", "gowan_notice_ad"), null);
    ImageView closeNotice = (ImageView) view.findViewById(ResUtils.getResId(context, "id","gowan_notice_ad_close"));
    closeNotice.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Dismiss runs only while the dialog is visible.
        if (isShowing()) {
          dismiss();
        }
      }
    });
    ImageView ivNotice = (ImageView) view.findViewById(ResUtils.getResId(context, "id","gowan_notice_ad_img"));
    ivNotice.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (isShowing()) {
          dismiss();
        }
        // URL type "1" sends an ACTION_VIEW intent so the system picks a handler. Any other value,
        // null included, opens the in-app web page with flag 1.
        if ("1".equals(GowanService.initResult.getInitNotice().getUrlType())) {
          Uri uri = Uri.parse(noticeJumpUrl);
          Intent intent = new Intent(Intent.ACTION_VIEW, uri);
          context.startActivity(intent);
        } else {
          Intent intentWebview = new Intent(context, WebviewPageActivity.class);
          intentWebview.putExtra("webview_url", noticeJumpUrl);
          intentWebview.putExtra("flag", 1);
          context.startActivity(intentWebview);
        }
      }
    });
    // The view was inflated above, so the image target exists before setContentView attaches it.
    ImageCache.getNetImage(context, noticeImageUrl, ivNotice);
    setContentView(view);
  }
}
