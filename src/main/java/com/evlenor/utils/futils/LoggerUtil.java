package com.evlenor.utils.futils;

import android.util.Log;

/**
 * SDK 调试日志，经 android.util.Log 输出；只在 DEBUG 为 true 时输出（setDebug 设置）。
 */
public class LoggerUtil {

    public static boolean DEBUG = false;

    public static void d(Object msg) {
        if (DEBUG) {
            Log.d(Global.INNER_TAG, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
