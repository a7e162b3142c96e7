/*
 * Checks that an auto-login reply arriving after the player switches account is ignored. The
 * ApiClient singleton is replaced so phoneAutoLogin only stores its callback. The test starts the
 * auto login, switches account, then completes the stored callback with a valid reply. The game's
 * login callback must not fire, isLogin must stay false and the activity must stay open.
 */
package com.evlenor.platform.ui.stackview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;

import com.evlenor.platform.GowanService;
import com.evlenor.platform.api.ApiClient;
import com.evlenor.platform.api.LoginCallBack;
import com.evlenor.platform.entry.Session;
import com.evlenor.utils.httpdns.ResultInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AutoLoginViewTest {

    /** The player switches account while the auto login is on its way: its reply logs nobody in. */
    @Test
    public void switchWhileAutoLoginIsPendingDropsItsReply() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One list records both what reaches the game and the tag of the view passed to the
        // listener, so their order is visible too.
        final List<Object> seen = new ArrayList<Object>();
        // One-slot array so the anonymous stub can hand the callback to the test, which completes
        // it later.
        final ApiClient.ResultInfoCallBack[] pending = new ApiClient.ResultInfoCallBack[1];
        ReflectionHelpers.setStaticField(ApiClient.class, "appClient", new ApiClient(activity) {
            @Override
            public void phoneAutoLogin(String stoken, String userId, String time, ResultInfoCallBack callBack) {
                pending[0] = callBack;
            }
        });
        GowanService.loginCallBack = new LoginCallBack() {
            @Override
            public void callback(String json) {
                seen.add(json);
            }
        };
        GowanService.mSession = new Session();
        GowanService.mSession.userName = "player01";
        AutoLoginView view = new AutoLoginView(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seen.add(v.getTag());
            }
        });
        view.autoLogin(activity);
        view.switchAccount(activity);
        ResultInfo reply = new ResultInfo();
        // Same fields a successful login reply carries elsewhere in these tests.
        reply.data = "{\"user_id\":10001,\"user_name\":\"player01\",\"sign\":\"s\",\"timestamp\":\"1700000000\",\"stoken\":\"st-1\"}";
        pending[0].onFinish(reply);
        // Only the switch shows, as tag 29 from the listener; no login JSON reached the game.
        assertEquals("[29]", seen.toString());
        assertFalse(GowanService.isLogin);
        assertFalse(activity.isFinishing());
    }
}
