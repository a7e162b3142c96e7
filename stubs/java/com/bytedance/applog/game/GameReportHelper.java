package com.bytedance.applog.game;

import com.bytedance.applog.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for RangersAppLog's GameReportHelper (ByteDance attribution SDK, vendor AAR). It builds
 * the "register" and "purchase" events with the SDK's param names and hands them to AppLog.
 */
public class GameReportHelper {
    public static void onEventRegister(String method, boolean isSuccess) {
        JSONObject params = new JSONObject();
        try {
            params.put("method", method);
            params.put("is_success", isSuccess ? "yes" : "no");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppLog.onEventV3("register", params);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean isSuccess, int amount) {
        JSONObject params = new JSONObject();
        try {
            params.put("content_type", type);
            params.put("content_name", name);
            params.put("content_id", id);
            params.put("content_num", num);
            params.put("payment_channel", channel);
            params.put("currency", currency);
            params.put("is_success", isSuccess ? "yes" : "no");
            params.put("currency_amount", amount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppLog.onEventV3("purchase", params);
    }
}
