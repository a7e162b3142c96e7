package com.evlenor.platform.sdkfuntion.pastelogin;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.evlenor.utils.futils.LoggerUtil;

/**
 * 从剪贴板读取账号密码
 */
public class PasteLoginApi {

    private static PasteLoginApi instance;
    private String accountPwd;

    private PasteLoginApi() {
    }

    public static PasteLoginApi getInstance(Activity activity) {
        if (instance == null) {
            instance = new PasteLoginApi();
        }
        return instance;
    }

    /**
     * 读取剪贴板中的文本并保存
     */
    public void loadAccountPwd(Activity activity) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (!clipboard.hasPrimaryClip()) {
            return;
        }
        ClipData clip = clipboard.getPrimaryClip();
        if (clip != null && clip.getItemCount() > 0) {
            CharSequence text = clip.getItemAt(0).coerceToText(activity);
            accountPwd = text == null ? null : text.toString();
            LoggerUtil.d("已读取剪贴板内容");
        }
    }

    public String getAccountPwd(Activity activity) {
        if (accountPwd == null) {
            loadAccountPwd(activity);
        }
        return accountPwd;
    }
}
