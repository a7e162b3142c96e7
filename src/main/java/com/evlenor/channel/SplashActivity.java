/*
 * Covers the app with a black full-screen overlay holding an empty centred image for two seconds,
 * then runs the CQSDK user agreement, then starts the activity class named by the QX_MAIN
 * meta-data entry and closes itself. The overlay is added through the activity's WindowManager
 * rather than set as content. A main-looper Handler removes it after the delay and fires the next
 * step. The splashView and windowManager fields are shared between the code that builds the
 * overlay and the code that removes it.
 */
package com.evlenor.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evlenor.common.CQSDK;
import com.evlenor.utils.callback.Callback1;

public class SplashActivity extends Activity {
    RelativeLayout splashView;
    WindowManager windowManager;
    /**
     * Reads QX_MAIN from the application-level meta-data in the manifest. If the package lookup
     * fails, it returns an empty string.
     */
    public String getMainActivityName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo ai = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return ai.metaData.getString("QX_MAIN");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public void goGameActivity() {
        try {
            String mainActivityName = getMainActivityName(this);
            // An empty or unknown name makes forName throw ClassNotFoundException, which is only
            // logged, so the splash activity stays open.
            Class mainActivityClass = Class.forName(mainActivityName);
                startActivity(new Intent(this, mainActivityClass));
                finish();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fixed order: splash delay, then the agreement, then the game activity. Each step starts
        // only from the callback of the step before it.
        showHealthySplash(this, new Callback1() {
            @Override
            public void onCallBack(Object o) {
                CQSDK.getInstance().userAgreement(SplashActivity.this, new Callback1() {
                    @Override
                    public void onCallBack(Object o) {
                        // The agreement callback is not assumed to arrive on the UI thread, so
                        // starting the activity is posted to it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                goGameActivity();
                                finish();
                            }
                        });
                    }
                });
            }
        });
    }

    public void showHealthySplash(final Activity activity, final Callback1 callback1) {
        // Any message triggers teardown and the callback; the what value is not checked. The
        // Handler runs on the main looper, so the runOnUiThread below runs at once and the overlay
        // is removed before callback1 fires.
        final Handler mHandler = new Handler(activity.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The null checks cover a message arriving before the overlay exists.
                        // Exceptions from removeView, such as a view no longer attached, are
                        // swallowed so the callback still runs.
                        if (splashView != null && windowManager != null) {
                            splashView.setVisibility(View.GONE);
                            splashView.removeAllViews();
                            try {
                                windowManager.removeView(splashView);
                            } catch (Exception e) {
                            }
                        }
                    }
                });

                callback1.onCallBack(null);
            }
        };

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The overlay is built only once. A second call reuses it and only schedules
                // another delayed message, which fires callback1 again.
                if (splashView == null) {
                    splashView = new RelativeLayout(activity);
                    splashView.setBackgroundColor(Color.BLACK);
                    RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    splashView.setLayoutParams(lp1);
                    ImageView logo = new ImageView(activity);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                    splashView.addView(logo, lp);

                    WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
                    // Not focusable, so key input and focus stay with the activity window
                    // underneath.
                    wlp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

                    // An application-level window obtained through the activity, so no overlay
                    // permission is involved.
                    wlp.type = WindowManager.LayoutParams.TYPE_APPLICATION;

                    wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
                    wlp.x = 0;
                    wlp.y = 0;
                    wlp.gravity = Gravity.TOP | Gravity.LEFT;
                    windowManager = (WindowManager) (activity.getSystemService(Context.WINDOW_SERVICE));
                    windowManager.addView(splashView, wlp);
                }
                // Two seconds after the overlay is shown, the handler tears it down and continues.
                mHandler.sendEmptyMessageDelayed(1, 2000);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
