/*
 * Shows the current account from GowanService.mSession with a loading animation and, two seconds
 * after construction, tries a token-based automatic login through ApiClient. The isSwitched flag
 * is shared by the delayed call, the network callback and the switch and cancel methods: once it
 * is set, neither a pending attempt nor a late result is acted on. A failed result, or a tap on
 * the switch link, clears the static session and hands control back to the host listener through a
 * synthetic click.
 */
package com.evlenor.platform.ui.stackview;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlenor.platform.GowanService;
import com.evlenor.platform.api.ApiClient;
import com.evlenor.platform.entry.Session;
import com.evlenor.utils.futils.FLoggerUtil;
import com.evlenor.utils.futils.LoggerUtil;
import com.evlenor.utils.httpdns.ResultInfo;
import com.evlenor.utils.ui.ResUtils;

public class AutoLoginView extends BaseStackView {
    private View.OnClickListener listener;
    private AsyncTask<Integer, Void, String> autoLoginTask;
    private boolean isSwitched;
    private Activity mContext;

    public AutoLoginView(final Activity context, View.OnClickListener listener) {
        super(context, "gowan_login_auto");
        this.listener = listener;
        this.mContext=context;
        initView(context, listener);
        // The two-second delay leaves time to tap the switch link before any request is sent; if
        // the link is tapped first, autoLogin sees isSwitched and does nothing.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                autoLogin(context);
            }
        }, 2000L);
    }

    private void initView(Activity context, View.OnClickListener listener) {
        TextView userNameTV = contentView.findViewById(ResUtils.getResId(context, "id",
                "gowan_login_auto_username"));
        ImageView headIcon = contentView.findViewById(ResUtils.getResId(context, "id",
                "gowan_login_auto_usericon"));
        Session session = GowanService.mSession;
        if (session != null) {
            if (TextUtils.isEmpty(session.phone)) {
                userNameTV.setText(GowanService.mSession.userName);
            } else {
                String phone = GowanService.mSession.phone;
                // Only 11-character numbers are masked, keeping the first three and last four
                // characters; for example, 12345678901 becomes 123****8901. Numbers of any other
                // length show just the user name.
                if (phone != null && phone.length() == 11) {
                    String secretStr = phone.substring(0, 3) + "****" + phone.substring(7);
                    userNameTV.setText(GowanService.mSession.userName + "(" + secretStr + ")");
                } else {
                    userNameTV.setText(GowanService.mSession.userName);
                }
            }
        }
        ImageView imageView = contentView.findViewById(ResUtils.getResId(context, "id", "gowan_loading_img"));
        // The cast requires the layout's loading image to be an AnimationDrawable; any other
        // drawable throws here.
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
        animationDrawable.start();
        TextView switchTV = contentView.findViewById(ResUtils.getResId(context, "id",
                "gowan_login_auto_change_account"));
        switchTV.setTag(1);
        switchTV.setOnClickListener(listener);
    }


    public void autoLogin(final Activity context) {
        if (!isSwitched) {
            // GowanService.mSession is read directly, so it must still be non-null when the
            // delayed call fires; the session id and timestamp are turned into strings by
            // concatenating them with an empty string.
            ApiClient.getInstance(mContext).phoneAutoLogin(
                    GowanService.mSession.stoken,
                    "" + GowanService.mSession.sessionId,
                    "" + GowanService.mSession.timestamp,
                    new ApiClient.ResultInfoCallBack() {
                        @Override
                        public void onFinish(ResultInfo result) {
                            // 等待期间已取消或切换账号：不再处理本次结果
                            if (isSwitched) {
                                return;
                            }
                            // The session is read again when the result arrives, so the user name
                            // and password passed on come from whatever session is current at that
                            // moment.
                            Session session = GowanService.mSession;
                            if (!dealLoginOrRegisterResult(
                                    6,
                                    mContext,
                                    result,
                                    session.userName,
                                    session.password,
                                    listener)) {
                                LoggerUtil.d("onPostExecute");
                                // Any result the shared handler rejects sends the user to account
                                // switching instead of leaving this screen waiting.
                                switchAccount(mContext);
                            }
                        }
                    });
        }
    }

    public void cancelTask() {
        isSwitched = true;
        if (autoLoginTask != null) {
            autoLoginTask.cancel(true);
        }
    }

    public void switchAccount(Activity context) {
        FLoggerUtil.d("切换帐号");
        // The flag is set first, so a callback still in flight returns early instead of handling
        // its result after the session has been cleared.
        isSwitched = true;
        if (autoLoginTask != null) {
            autoLoginTask.cancel(true);
        }
        GowanService.isLogin = false;
        GowanService.mSession = null;
        GowanService.autoLoadUser(context);
        // A throwaway view tagged 29 is clicked in code, so the request reaches the host through
        // the same tag-based listener as a real tap and needs no separate callback.
        View view = new View(context);
        view.setTag(29);
        view.setOnClickListener(listener);
        view.performClick();
    }
}
