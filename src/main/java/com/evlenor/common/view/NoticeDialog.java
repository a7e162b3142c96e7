/*
 * Shows a text notice dialog whose content view comes from a NoticeDialogView held in a static
 * field. newNoticeDialog must build that view before constructing the dialog, because init reads
 * it. The setters write straight into the widgets of that shared view. With a non-empty link the
 * action button reads 查看详情 and opens the link; without one it reads 我知道了 and runs the caller's
 * listener, or just dismisses.
 */
package com.evlenor.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.evlenor.common.service.gm.impl.GmPageActivity;
import com.evlenor.utils.ui.ToastUtil;

public class NoticeDialog extends Dialog {

    /**
     * Shared by every instance, and each factory call replaces it. Setters on any NoticeDialog
     * therefore act on the view built by the latest call.
     */
    static NoticeDialogView noticeDialogView;

    public NoticeDialog(Context context) {
        super(context);
        init(context);
    }

    public static Dialog newNoticeDialog(Context context, String noticeImageUrl, String noticeTitle, String noticeTxt, String noticeTxtGravity, View.OnClickListener linListener, String url_type) {

        // Must come before the constructor below, because init passes this view's tree to
        // setContentView.
        noticeDialogView = new NoticeDialogView(context);

        NoticeDialog noticeDialog = new NoticeDialog(context);
        noticeDialog.setCancelable(true);
        noticeDialog.setCanceledOnTouchOutside(false);
        noticeDialog.setTitle(noticeTitle);
        noticeDialog.setContent(noticeTxt, noticeTxtGravity);
        // A non-empty noticeImageUrl is used as the jump target passed to setUrl, and linListener
        // is ignored in this branch.
        if (!TextUtils.isEmpty(noticeImageUrl)) {//带外链notice
            noticeDialog.setUrl(context, noticeImageUrl, url_type);
        } else {
            noticeDialog.setAction("我知道了");
            // With no listener given, the button only dismisses the dialog.
            if (linListener == null) {
                linListener = new View.OnClickListener() {
                    public void onClick(View v) {
                        if (noticeDialog.isShowing()) noticeDialog.dismiss();
                    }
                };
            }
            noticeDialog.setActionClick(linListener);//跳转事件
        }
        return noticeDialog;
    }

    public void init(final Context context) {
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(noticeDialogView.initView());
        setCanceledOnTouchOutside(false);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for the back key consumes both its down and up events, so back
                // never closes the dialog even though the factory sets it cancelable. Other keys
                // get default handling.
                return keyCode == KeyEvent.KEYCODE_BACK;//按下不消失
            }
        });
    }

    public void setTitle(String title) {
        NoticeDialog.noticeDialogView.tv_title.setText(title);
    }

    /**
     * Only left, right and center change the alignment; any other value keeps the TextView's
     * current gravity.
     */
    public void setContent(String content, String gravity) {
        noticeDialogView.tv_content.setText(content);
        if (gravity.equals("left")) {
            noticeDialogView.tv_content.setGravity(Gravity.LEFT);
        } else if (gravity.equals("right")) {
            noticeDialogView.tv_content.setGravity(Gravity.RIGHT);
        } else if (gravity.equals("center")) {
            noticeDialogView.tv_content.setGravity(Gravity.CENTER);
        }
    }

    public void setAction(String action) {
        noticeDialogView.tv_action.setText(action);
    }

    public void setActionClick(View.OnClickListener linListener) {
        noticeDialogView.tv_action.setOnClickListener(linListener);
    }

    /**
     * Uses the same routing as the image notice. The dialog closes first and an empty URL stops
     * there. url_type 1 opens ACTION_VIEW; anything else opens GmPageActivity after checking that
     * an activity matches.
     */
    public void setUrl(final Context context, final String noticeJumpUrl, final String url_type) {

        setAction("查看详情");
        setActionClick(new View.OnClickListener() {
            public void onClick(View v) {
                if (NoticeDialog.this.isShowing()) NoticeDialog.this.dismiss();
                if (TextUtils.isEmpty(noticeJumpUrl)) {
                    return;
                }
                if (url_type.equals("1")) {//url_type,1，表示打开web页，0表示打开游戏管理页面
                    Uri uri = Uri.parse(noticeJumpUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                } else {
                    //检查GmPageActivity是否配置
                    Intent intent = new Intent();
                    intent.setClass(context, GmPageActivity.class);
                    if (context.getPackageManager().queryIntentActivities(intent, 0).size() == 0) {
                        ToastUtil.getToastUtil().showToast("GmPageActivity未配置");
                        return;
                    }
                    intent.putExtra("gm_url", noticeJumpUrl);
                    context.startActivity(intent);
                }
            }
        });
    }

}
