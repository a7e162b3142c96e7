/*
 * Holds the platform layer's shared state in static fields that any class can read or write: the
 * session, the parsed init result, the login flag, role data and callbacks. autoLoadUser rebuilds
 * the session from the last saved user. getInitData records fromId and gameId, keeps the parsed
 * init data when the code is 0, and always passes the code and message on to the caller.
 */
package com.evlenor.platform;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evlenor.platform.api.CommonGowanCallBack;
import com.evlenor.platform.api.InitCallBack;
import com.evlenor.platform.api.LoginCallBack;
import com.evlenor.platform.entry.InitResult;
import com.evlenor.platform.entry.RoleData;
import com.evlenor.platform.entry.Session;
import com.evlenor.platform.entry.UserInfoInCache;
import com.evlenor.platform.util.UserSharedPreUtil;
import com.evlenor.utils.futils.LoggerUtil;
import com.evlenor.utils.httpdns.ResultInfo;

/**
 * 平台层全局状态：当前会话、初始化结果、登录状态、角色信息和回调
 */
public class GowanService {

    /**
     * Replaced as a whole object by autoLoadUser and not updated field by field here.
     */
    public static Session mSession;
    /**
     * Stays null until a successful getInitData call.
     */
    public static InitResult initResult;
    /**
     * Starts false and is never changed in this class.
     */
    public static boolean isLogin = false;
    public static RoleData roleData;
    public static LoginCallBack loginCallBack;
    public static CommonGowanCallBack commonCallBack;

    public static String fromId;
    public static String gameId;

    /**
     * 用最近一次登录保存的用户重建会话；没有保存的用户时会话的用户名为空
     */
    public static void autoLoadUser(Context context) {
        UserInfoInCache userInfo = UserSharedPreUtil.getUserInfo(context);
        Session session = new Session();
        session.userName = userInfo.getUserName();
        session.password = userInfo.getUserPassword();
        session.phone = userInfo.getPhone();
        session.stoken = userInfo.getStoken();
        session.timestamp = userInfo.getLoginTimeStr();
        // An empty user id leaves sessionId at its default of 0, so 0 means no saved user. For
        // example, a saved id "1024" gives 1024.
        if (!TextUtils.isEmpty(userInfo.getUserId())) {
            session.sessionId = Long.parseLong(userInfo.getUserId());
        }
        mSession = session;
    }

    /**
     * 解析融合层初始化返回的数据，回调初始化结果
     */
    public static void getInitData(boolean isUnion, Activity activity, String fromId, String gameId, ResultInfo resultInfo, InitCallBack callBack) {
        // Both ids are stored before the code is checked, so they are updated even when init
        // fails.
        GowanService.fromId = fromId;
        GowanService.gameId = gameId;
        LoggerUtil.d("平台初始化 code:" + resultInfo.code + " data:" + resultInfo.data);
        // On a non-zero code the previous initResult is kept. If the data is not a JSON object,
        // parseJson returns null and that null replaces the previous result.
        if (resultInfo.code == 0) {
            initResult = InitResult.parseJson(resultInfo.data);
        }
        // Always called, on success and on failure, with the server's msg left as it is.
        callBack.callback(resultInfo.code, resultInfo.msg);
    }
}
