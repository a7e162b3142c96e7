/*
 * Builds an image notice dialog. It inflates a portrait or landscape layout found by resource
 * name, loads the notice image into it through ImageCache, and wires a close button and a
 * clickable image. Tapping the image dismisses the dialog and then opens noticeJumpUrl, either
 * through ACTION_VIEW or in GmPageActivity depending on url_type. newNoticeAdDialog wraps the
 * constructor and applies the cancel settings.
 */
package com.evlenor.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.evlenor.common.api.ImageCache;
import com.evlenor.common.service.gm.impl.GmPageActivity;
import com.evlenor.utils.ui.ToastUtil;

public class NoticeAdDialog extends Dialog {

    public NoticeAdDialog(final Context context, String noticeImageUrl, final String noticeJumpUrl, final String adTitle, final String url_type) {
        super(context);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = null;
        // Orientation is read once here, so this dialog instance keeps the layout chosen at
        // construction.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            view = LayoutInflater.from(context).inflate(findViewID(context, "layout", "gowan_commonsdk_notice_ad"), null);
        } else {//横屏
            view = LayoutInflater.from(context).inflate(findViewID(context, "layout", "gowan_commonsdk_notice_ad_land"), null);
        }

        // findViewID resolves names at runtime with getIdentifier, which gives 0 for a name the
        // app package lacks.
        ImageView img_close = (ImageView) view.findViewById(findViewID(context, "id", "gowan_commonsdk_notice_ad_close"));
        img_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (NoticeAdDialog.this.isShowing()) NoticeAdDialog.this.dismiss();
            }
        });

        ImageView img_ad = (ImageView) view.findViewById(findViewID(context, "id", "gowan_commonsdk_notice_ad_img"));
        img_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before routing, so an empty jump URL just closes it.
                if (NoticeAdDialog.this.isShowing()) NoticeAdDialog.this.dismiss();

                if (TextUtils.isEmpty(noticeJumpUrl)) {
                    return;
                }
                // Only the exact string 1 opens the URL with ACTION_VIEW. Every other value,
                // including 0, goes to GmPageActivity.
                if (url_type.equals("1")) {//url_type,1，表示打开web页，0表示打开游戏管理页面
                    Uri uri = Uri.parse(noticeJumpUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                } else {
                    //检查GmPageActivity是否配置
                    Intent intent = new Intent();
                    intent.setClass(context, GmPageActivity.class);
                    // An empty result means no activity matches the intent. Starting it anyway
                    // would throw ActivityNotFoundException, so a toast is shown and nothing
                    // starts.
                    if (context.getPackageManager().queryIntentActivities(intent, 0).size() == 0) {
                        ToastUtil.getToastUtil().showToast("GmPageActivity未配置");
                        return;
                    }
                    // GmPageActivity receives the URL under the gm_url extra.
                    intent.putExtra("gm_url", noticeJumpUrl);
                    context.startActivity(intent);
                }
            }
        });
        try {
            // Exceptions thrown while starting the image load are caught so that the dialog is
            // still built.
            ImageCache.getNetImage(context, noticeImageUrl, img_ad);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(view);
    }

    /**
     * Argument order is type, then name, which differs from getIdentifier's name, type, package.
     */
    private int findViewID(Context mContext, String type, String name) {
        return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
    }

    public static Dialog newNoticeAdDialog(Context context, String noticeImageUrl, String noticeJumpUrl, String adTitle, String url_type) {
        Dialog noticeDialog = new NoticeAdDialog(context, noticeImageUrl, noticeJumpUrl, adTitle, url_type);
        // Back may cancel the dialog, but a touch outside may not.
        noticeDialog.setCancelable(true);
        noticeDialog.setCanceledOnTouchOutside(false);
        return noticeDialog;
    }
}
