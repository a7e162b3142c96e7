/*
 * Tests BaseStackView.dealLoginOrRegisterResult on hand-made replies; the game's login callback
 * and the page listener both record into lists. Each test starts from a fresh activity and view,
 * with the static isLogin false and initResult null. The first argument picks the kind of request,
 * and the comments below tie 2 to a login and 1 to a register. The result is true when a reply is
 * accepted, whether it logs in or sends the player to another page by clicking the listener with a
 * page tag; it is false on an error code or the minor dialog.
 */
package com.evlenor.platform.ui.stackview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.evlenor.platform.GowanService;
import com.evlenor.platform.api.ApiClient;
import com.evlenor.platform.api.LoginCallBack;
import com.evlenor.platform.entry.InitResult;
import com.evlenor.platform.sdkfuntion.AntiAddictionSystem.AntiAddictionSystemManager;
import com.evlenor.utils.httpdns.ResultInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * How a login or register reply is handled (saveLoginOrRegisterResult): what reaches the game,
 * what is saved, and which page a reply sends the player to instead.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseStackViewTest {
    private Activity activity;
    private BaseStackView view;
    /** Login JSON the game got, tags LoginActivity got. */
    private final List<String> game = new ArrayList<String>();
    private final List<Object> tags = new ArrayList<Object>();
    private final View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            tags.add(v.getTag());
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new BaseStackView(activity);
        // Reset because both are static: a passed login sets isLogin, and the register case sets
        // initResult.
        GowanService.isLogin = false;
        GowanService.initResult = null;
        GowanService.loginCallBack = new LoginCallBack() {
            @Override
            public void callback(String json) {
                game.add(json);
            }
        };
    }

    /**
     * data becomes the JSON text, or null when there is none.
     */
    private static ResultInfo reply(int code, String msg, JSONObject data) {
        ResultInfo r = new ResultInfo();
        r.code = code;
        r.msg = msg;
        r.data = data == null ? null : data.toString();
        return r;
    }

    /**
     * A minimal accepted user; login_real_name_cfg 0 asks for no real-name page unless a test
     * overrides it.
     */
    private static JSONObject user() throws Exception {
        return new JSONObject().put("user_id", 10001).put("user_name", "player01").put("sign", "s")
                .put("timestamp", "1700000000").put("stoken", "st-1").put("login_real_name_cfg", 0);
    }

    @Test
    public void failedReplyShowsServerMessageAndTellsNobody() {
        // The six-argument form also passes name and password; a non-zero code returns false.
        assertFalse(view.dealLoginOrRegisterResult(0, activity, reply(1, "密码错误", null), "player01", "x", listener));
        // Runs pending main-looper work before the toast is read.
        ShadowLooper.idleMainLooper();
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(game.isEmpty());
        assertFalse(GowanService.isLogin);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void goodReplyKeepsSessionAndGivesGameTheReply() throws Exception {
        // Status "0" leaves AntiAddictionSystemManager.needSystem false, and from_id 88 ends up as
        // the string "88" in ApiClient.fromId.
        JSONObject data = user().put("from_id", 88).put("wallow_cfg", new JSONObject().put("status", "0"));
        assertTrue(view.dealLoginOrRegisterResult(0, activity, reply(0, "登录成功", data), "player01", "secret123", listener));
        assertEquals(1, game.size());
        // The game gets the reply's data text unchanged.
        assertEquals(data.toString(), game.get(0));
        assertTrue(GowanService.isLogin);
        assertTrue(activity.isFinishing());
        assertEquals(10001L, GowanService.mSession.sessionId);
        assertEquals("st-1", GowanService.mSession.stoken);
        // The password comes from the argument, not from the reply.
        assertEquals("secret123", GowanService.mSession.password);
        assertEquals("88", ApiClient.fromId);
        assertFalse(AntiAddictionSystemManager.needSystem);
        assertTrue(tags.isEmpty());
    }

    @Test
    public void adultUnderAntiAddictionLogsIn() throws Exception {
        // With status "2" the age is checked; at 20 the login goes through.
        JSONObject adult = user().put("age", 20).put("wallow_cfg", new JSONObject().put("status", "2"));
        // The five-argument form passes no name or password.
        assertTrue(view.dealLoginOrRegisterResult(0, activity, reply(0, "登录成功", adult), listener));
        assertEquals(1, game.size());
        assertTrue(GowanService.isLogin);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void minorOrRealNameSettingsHoldTheLogin() throws Exception {
        // a minor under anti-addiction: the dialog, no login
        JSONObject minor = user().put("age", 15).put("wallow_cfg", new JSONObject().put("status", "2"));
        assertFalse(view.dealLoginOrRegisterResult(0, activity, reply(0, "登录成功", minor), listener));
        // At age 15 the login is held, false is returned and a dialog is shown.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(String.valueOf(shadowOf(dialog).getMessage()).startsWith("您目前为未成年人账号"));

        // the server wants a real name: status 3, or login_real_name_cfg on a login (23),
        // or reg_ui_cfg 2 on a register (19)
        JSONObject status3 = user().put("wallow_cfg", new JSONObject().put("status", "3"));
        // These three calls return true but log nobody in; each clicks the listener with a page
        // tag.
        assertTrue(view.dealLoginOrRegisterResult(0, activity, reply(0, "登录成功", status3), listener));
        assertTrue(view.dealLoginOrRegisterResult(2, activity, reply(0, "登录成功", user().put("login_real_name_cfg", 1)), listener));
        // The register case reads reg_ui_cfg from the static initResult, so it is set first.
        GowanService.initResult = InitResult.parseJson("{\"reg_ui_cfg\":2}");
        assertTrue(view.dealLoginOrRegisterResult(1, activity, reply(0, "注册成功", user()), listener));
        // Tags in call order: 19 for status 3, 23 for login_real_name_cfg 1, 19 for reg_ui_cfg 2.
        assertEquals("[19, 23, 19]", tags.toString());
        assertTrue(game.isEmpty());
        assertFalse(GowanService.isLogin);
        assertFalse(activity.isFinishing());
    }
}
