package com.evlenor.host;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cocos.sdk.SDKMgr;
import com.evlenor.common.CQSDK;
import com.evlenor.common.service.SDKManager;
import com.evlenor.platform.GowanService;
import com.evlenor.platform.SdkCenterManger;
import com.evlenor.platform.ui.floatview.FlyingBallView;

import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Steps the account-job tests share: the float ball under the player's finger, the lines the
 * player and the game got, and a later run of the app.
 */
final class AccountSteps {
    /** The pattern of the game's login line for this user id. */
    static String loginLine(long userId) {
        return "js: sdkmgr\\.loginSuccess\\('" + userId + "','[0-9a-f]{32}','\\d+'\\)";
    }

    private AccountSteps() {
    }

    /** The float ball's window when the player sees it, else null. */
    static View ball(AppDriver driver) {
        for (View w : driver.windows()) {
            if (w instanceof FlyingBallView) return w;
        }
        return null;
    }

    /** Taps the ball twice, as a player does: the first tap brings out the small ball, the second opens its menu. */
    static void openBallMenu(AppDriver driver) {
        for (int i = 0; i < 2; i++) {
            View ball = image(ball(driver));
            long t = SystemClock.uptimeMillis();
            ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
            ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 5, 5, 0));
            driver.idle();
        }
    }

    private static View image(View v) {
        if (v instanceof ImageView) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = image(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The lines of what was copied that start with prefix ("js: ", "toast: ", ...), each ending in a newline. */
    static String lines(ByteArrayOutputStream out, String prefix) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (String line : out.toString("UTF-8").split("\n")) {
            if (line.startsWith(prefix)) sb.append(line).append('\n');
        }
        return sb.toString();
    }

    /**
     * Makes the next launch a later run. The first run's game can't be closed here: its onDestroy
     * ends the process (SDKManager.onDestroy calls System.exit). So, as a new process would, this
     * drops the SDK's singletons from the game's entry down to the platform and the platform's
     * login state; what the app saved (SharedPreferences, files) stays, as on the phone.
     */
    static void newProcess() {
        ReflectionHelpers.setStaticField(SDKMgr.class, "_ins", null);
        ReflectionHelpers.setStaticField(CQSDK.class, "instance", null);
        ReflectionHelpers.setStaticField(SDKManager.class, "instance", null);
        ReflectionHelpers.setStaticField(SdkCenterManger.class, "instance", null);
        GowanService.mSession = null;
        GowanService.isLogin = false;
    }
}
