/*
 * Extends IChannel with key-based data lookups as a map or JSON; successful login calls
 * getDataJson with a null key.
 */
package com.evlenor.common.service.distribute;

import android.app.Activity;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 功能描述：提供参数
 */
public interface IDataShare extends IChannel {
    HashMap<String, String> getDataMap(Activity activity, String key);

    JSONObject getDataJson(Activity activity, String key);
}
