package com.bytedance.applog;

import android.content.Context;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for RangersAppLog's AppLog (ByteDance attribution SDK, vendor AAR). It records and
 * sends nothing; events logged through it (GameReportHelper) go back to the added event
 * observers, as the SDK does. No device id or OAID is ever obtained.
 */
public class AppLog {
    private static final List<IEventObserver> sEventObservers = new CopyOnWriteArrayList<>();

    public static void setOaidObserver(IOaidObserver observer) {
    }

    /**
     * Always empty here, whereas the SDK returns the registered device id.
     */
    public static String getDid() {
        return "";
    }

    public static void setEncryptAndCompress(boolean enable) {
    }

    public static void setUserUniqueID(String id) {
    }

    public static void init(Context context, InitConfig config) {
    }

    public static void addEventObserver(IEventObserver observer) {
        sEventObservers.add(observer);
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /** Hands a v3 event to the observers; used by GameReportHelper. */
    public static void onEventV3(String event, JSONObject params) {
        // Only local observers receive the event, whereas the SDK also records and uploads it.
        for (IEventObserver observer : sEventObservers) {
            observer.onEventV3(event, params);
        }
    }
}
