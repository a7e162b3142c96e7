package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Stand-in for the hjq toast library under its hidden (obfuscated) name. k(Application) is the
 * init, A(CharSequence) shows a short Android Toast on the main looper.
 */
public class m_2 {
    private static Application sApplication;
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void k(Application application) {
        sApplication = application;
    }

    public static void A(final CharSequence text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(sApplication, text, Toast.LENGTH_SHORT).show();
        } else {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(sApplication, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
