/*
 * Reads and writes string, int and boolean values in one private preferences file, falling back to
 * the application context stored by setContext when a call passes null.
 */
package com.evlenor.utils.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的 SharedPreferences 读写；传入的 context 为 null 时使用 setContext 保存的 context。
 */
public class SpUtils {

    private static final String SP_NAME = "qxyx_sdk_sp";

    /** 本次启动获取到的 oaid 记录（调试显示用） */
    public static final String KEY_OAID = "key_oaid";
    /** 登录过的用户列表 JSON 数组 */
    public static final String SDK_USER_LIST = "sdk_user_list";

    private static Context mContext;

    public static void setContext(Context context) {
        // Keeping the application context, not the caller's, stops this static field from holding
        // on to an activity.
        mContext = context.getApplicationContext();
    }

    private static SharedPreferences getSp(Context context) {
        if (context == null) {
            context = mContext;
        }
        // Every call opens the same file name, so all keys share one store.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 未设置时返回 ""
     */
    public static String getStringValue(Context context, String key) {
        // An unset key reads as the default here and in the int and boolean getters (0, false),
        // just as if that value had been stored.
        return getSp(context).getString(key, "");
    }

    public static void setStringValue(Context context, String key, String value) {
        // commit writes to disk before returning, on the calling thread.
        getSp(context).edit().putString(key, value).commit();
    }

    public static int getIntValue(Context context, String key) {
        return getSp(context).getInt(key, 0);
    }

    public static void setIntValue(Context context, String key, int value) {
        getSp(context).edit().putInt(key, value).commit();
    }

    public static boolean getBooleanValue(Context context, String key) {
        return getSp(context).getBoolean(key, false);
    }

    public static void setBooleanValue(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).commit();
    }
}
