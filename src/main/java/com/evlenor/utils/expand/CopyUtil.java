/*
 * Puts plain text on the system clipboard, taken either from a TextView supplied at construction
 * or from a passed string. The instance methods fetch the clipboard service on every call, keep
 * the last ClipData in fields and show a short toast, while the static method copies without a
 * toast.
 */
package com.evlenor.utils.expand;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

public class CopyUtil {
    private Context context;
    private TextView textView;
    private ClipboardManager myClipboard;
    private ClipData myClip;

    public CopyUtil(Context context) {
        this.context = context;
    }

    public CopyUtil(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
    }

    /**
     * Needs the two-argument constructor; with the one-argument constructor textView is null and
     * reading its text throws NullPointerException.
     */
    public void init() {
        myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        myClip = ClipData.newPlainText("text", textView.getText().toString());
        myClipboard.setPrimaryClip(myClip);
        Toast.makeText(context, " 已复制", Toast.LENGTH_SHORT).show();
    }

    public void copy(String copyInfo) {
        myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        myClip = ClipData.newPlainText("text", copyInfo);
        myClipboard.setPrimaryClip(myClip);
        Toast.makeText(context, " 已复制", Toast.LENGTH_SHORT).show();
    }

    public static void copy(Context context, String copyInfo) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip gets a null label here, unlike the "text" label used by the instance methods.
        ClipData clip = ClipData.newPlainText(null, copyInfo);
        clipboard.setPrimaryClip(clip);
    }
}
