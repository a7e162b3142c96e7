/*
 * Replaces the ApiClientAccount singleton with a stub whose sendCode answers at once from a queue
 * of replies: refused, null, refused. The first tap on the get-code button must show the server's
 * message and the second a fallback toast for the null reply. The third must still reach sendCode,
 * so the button stays usable after each failure.
 */
package com.evlenor.platform.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.evlenor.platform.GowanService;
import com.evlenor.platform.api.ApiClientAccount;
import com.evlenor.platform.entry.Session;
import com.evlenor.utils.httpdns.ResultInfo;
import com.evlenor.utils.ui.ResUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PasswordAmendViewTest {

    /** A code request that fails, or whose reply can't be read, says so and lets the player ask again. */
    @Test
    public void failedCodeRequestIsShownAndMayBeRepeated() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One reply is consumed per sendCode call; remove(0) throws if a tap calls sendCode more
        // often than there are replies.
        final List<ResultInfo> replies = new ArrayList<ResultInfo>();
        ResultInfo refused = new ResultInfo();
        refused.code = 1;
        refused.msg = "手机号与账号不匹配";
        replies.add(refused);
        replies.add(null);
        replies.add(refused);
        // The static singleton is swapped by reflection so the view's requests reach this stub.
        ReflectionHelpers.setStaticField(ApiClientAccount.class, "apiClientAccount", new ApiClientAccount(activity) {
            @Override
            public void sendCode(String phone, int pos, ResultInfoCallBack callBack) {
                callBack.onFinish(replies.remove(0));
            }
        });
        GowanService.mSession = new Session();
        // A session with a phone number is in place before the view is built.
        GowanService.mSession.phone = "13900000009";
        PasswordAmendView view = new PasswordAmendView(activity);
        view.findViewById(ResUtils.getResId(activity, "id", "gowan_get_code")).performClick();
        // Runs pending main-looper work so the toast is shown before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals("手机号与账号不匹配", ShadowToast.getTextOfLatestToast());
        view.findViewById(ResUtils.getResId(activity, "id", "gowan_get_code")).performClick();
        ShadowLooper.idleMainLooper();
        // A null reply carries no message, so the view shows its own text.
        assertEquals("发送验证码失败", ShadowToast.getTextOfLatestToast());
        view.findViewById(ResUtils.getResId(activity, "id", "gowan_get_code")).performClick();
        // An empty queue shows the third tap reached sendCode.
        assertEquals(0, replies.size());
    }
}
