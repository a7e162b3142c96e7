package com.evlenor.utils.futils;

import android.util.Log;

/**
 * 框架日志，经 android.util.Log 输出；开关由 init 设置（配置 SDK_LOG_SWITCH）。
 */
public class FLoggerUtil {

    private static boolean isLog = false;

    public static void init(boolean logSwitch) {
        isLog = logSwitch;
    }

    public static void d(Object msg) {
        if (isLog) {
            Log.d(Global.INNER_TAG, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (isLog) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (isLog) {
            Log.e(Global.INNER_TAG, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        if (isLog) {
            Log.w(Global.INNER_TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (isLog) {
            Log.i(Global.INNER_TAG, String.valueOf(msg));
        }
    }

    public static void v(String msg) {
        if (isLog) {
            Log.v(Global.INNER_TAG, String.valueOf(msg));
        }
    }

    public static void Ex(String tag, Exception e) {
        if (isLog) {
            Log.e(tag, String.valueOf(e), e);
        }
    }

    public static void Ex(Exception e) {
        Ex(Global.INNER_TAG, e);
    }
}
