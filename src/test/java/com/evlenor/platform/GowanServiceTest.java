/*
 * Exercises GowanService's static state directly, with no network. getInitData is fed hand-built
 * ResultInfo replies, and the test checks what InitCallBack receives and what lands in
 * GowanService.initResult. autoLoadUser runs before and after a user is written through
 * UserFileUtil, and the session fields are compared. Because the state is static, each step builds
 * on what the previous call left.
 */
package com.evlenor.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.evlenor.platform.api.InitCallBack;
import com.evlenor.platform.entry.InitResult;
import com.evlenor.platform.entry.UserInfoInCache;
import com.evlenor.platform.util.UserFileUtil;
import com.evlenor.utils.httpdns.ResultInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The platform's global state: the init reply and the saved user.
 */
@RunWith(RobolectricTestRunner.class)
public class GowanServiceTest {
    /**
     * Last values the callback received; each getInitData call overwrites them.
     */
    private int code;
    private String msg;

    private final InitCallBack callBack = new InitCallBack() {
        @Override
        public void callback(int c, String m) {
            code = c;
            msg = m;
        }
    };

    @Test
    public void getInitDataParsesAGoodReplyAndPassesEveryCode() throws Exception {
        ResultInfo reply = new ResultInfo();
        reply.code = 0;
        reply.msg = "ok";
        // data is JSON text, not an object, holding nested notice objects and a float menu array.
        reply.data = new JSONObject()
                .put("open_heartbeat", 1)
                .put("help_url", "http://127.0.0.1/help")
                .put("reg_ui_cfg", 2)
                .put("reg_auto_pwd_cfg", 1)
                .put("phone_login_cfg", 1)
                .put("login_notice", new JSONObject().put("title", "登录公告").put("content", "欢迎"))
                .put("init_notice", new JSONObject().put("title", "公告").put("url_type", "1").put("url", "http://127.0.0.1/n"))
                .put("float_menus", new JSONArray().put(new JSONObject().put("name", "account")))
                .toString();
        GowanService.getInitData(false, null, "from-1", "game-1", reply, callBack);

        assertEquals(0, code);
        assertEquals("ok", msg);
        InitResult init = GowanService.initResult;
        assertEquals("http://127.0.0.1/help", init.getHelpUrl());
        assertEquals(2, init.getRegUiCfg());
        assertEquals(1, init.getRegAutoPwdCfg());
        assertEquals(1, init.getPhoneLoginCfg());
        assertEquals("登录公告", init.getLoginNotice().getTitle());
        assertEquals("http://127.0.0.1/n", init.getInitNotice().getUrl());
        assertEquals("account", init.getFloatMenus().get(0).getName());
        // The from id argument is copied into GowanService.fromId.
        assertEquals("from-1", GowanService.fromId);

        // without the optional notices there are none; a failed reply keeps the last result
        reply.data = new JSONObject().put("phone_login_cfg", 0).toString();
        // The same reply object now carries only phone_login_cfg, so the new InitResult replaces
        // the old one and has no notices.
        GowanService.getInitData(false, null, "from-1", "game-1", reply, callBack);
        assertNull(GowanService.initResult.getLoginNotice());
        assertNull(GowanService.initResult.getInitNotice());
        // Kept so the failed call can be checked by identity.
        InitResult last = GowanService.initResult;
        ResultInfo failed = new ResultInfo();
        failed.code = -1;
        failed.msg = "网络连接出现异常，请稍后再试";
        // Code -1 still reaches the callback with the reply's message.
        GowanService.getInitData(false, null, "from-1", "game-1", failed, callBack);
        assertEquals(-1, code);
        assertEquals("网络连接出现异常，请稍后再试", msg);
        // assertSame rather than assertEquals: the very same object must remain.
        assertSame(last, GowanService.initResult);
    }

    @Test
    public void autoLoadUserRestoresTheSavedUser() {
        Context context = RuntimeEnvironment.getApplication();
        // With nothing saved, autoLoadUser still leaves a session whose userName is empty.
        GowanService.autoLoadUser(context);
        assertEquals("", GowanService.mSession.userName);

        // saved as ApiClient.saveUserDataFileCache does after a login
        UserInfoInCache user = new UserInfoInCache("player01", "secret1");
        user.setPhone("13800000000");
        user.setStoken("st-1");
        user.setUserId("10001");
        user.setLoginTimeStr("1700000000");
        // Written through the same user store that autoLoadUser reads.
        UserFileUtil.getInstance(context).saveUser(user, context);

        GowanService.autoLoadUser(context);
        assertEquals("player01", GowanService.mSession.userName);
        assertEquals("secret1", GowanService.mSession.password);
        assertEquals("13800000000", GowanService.mSession.phone);
        assertEquals("st-1", GowanService.mSession.stoken);
        // The user id is saved as the string "10001" and comes back as the long sessionId 10001.
        assertEquals(10001L, GowanService.mSession.sessionId);
        assertEquals("1700000000", GowanService.mSession.timestamp);
    }
}
