package com.qq.gdt.action;

import android.content.Context;

import org.json.JSONObject;

/**
 * Stand-in for Tencent GDT user-action SDK's GDTAction (vendor AAR). It records and sends
 * nothing; the SDK gives nothing back to the caller.
 */
public class GDTAction {
    public static void setPrivateController(PrivateController controller) {
    }

    public static void init(Context context, String userActionSetId, String appSecretKey, ChannelType channelType, String channel) {
    }

    public static void logAction(String actionType) {
    }

    public static void logAction(String actionType, JSONObject actionParam) {
    }

    public static void setUserUniqueId(String userUniqueId) {
    }
}
