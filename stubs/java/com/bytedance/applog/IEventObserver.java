package com.bytedance.applog;

import org.json.JSONObject;

/**
 * Stand-in for RangersAppLog's IEventObserver (ByteDance attribution SDK, vendor AAR).
 */
public interface IEventObserver {
    void onEvent(String category, String tag, String label, long value, long extValue, String extJson);

    void onEventV3(String event, JSONObject params);
}
