/*
 * Stores strings and string-to-string maps in one private SharedPreferences file, and each read or
 * write holds a single shared lock. A map is saved as a JSON object string and parsed back into a
 * map on load. A separate fixed pool of five threads runs background tasks. initThreadPool must
 * run before submitTask, or submitted tasks are dropped without notice.
 */
package com.evlenor.common.service.advert.impl;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvertEventUtil {

    private static final String PREF_NAME = "qx_advert_event_shared_preferences";
    /**
     * One lock guards all the preference methods, so reads never overlap an edit made through this
     * class.
     */
    private static final Object mLock = new Object();
    private static ExecutorService mExecutorService;

    private static final String KEY_NAME = "name";

    public static void putStringValue(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        synchronized (mLock) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, value);
            // apply updates the in-memory values at once and writes them to disk in the
            // background.
            editor.apply();
        }
    }

    public static String getStringValue(Context context, String key, String defValue) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        synchronized (mLock) {
            return preferences.getString(key, defValue);
        }
    }

    public static void deleteKey(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        synchronized (mLock) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove(key);
            editor.apply();
        }
    }

    public static void clearSharedPreferences(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        synchronized (mLock) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.clear();
            editor.apply();
        }
    }

    public static List<String> getAllKeys(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        synchronized (mLock) {
            // getAll returns every stored key, including the keys written by saveMap.
            Map<String, ?> all = preferences.getAll();
            List<String> result = new ArrayList<>();

            for (Map.Entry<String, ?> entry : all.entrySet()) {
                result.add(entry.getKey());
            }
            return result;
        }
    }

    /**
     * The map is saved as one JSON string under the key; for example, {a=1} is stored as
     * {"a":"1"}.
     */
    public static void saveMap(final Context context, final String key, final Map<String, String> map) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        synchronized (mLock) {
            SharedPreferences.Editor editor = preferences.edit();

            JSONObject jsonObject = new JSONObject(map);
            String jsonString = jsonObject.toString();
            editor.putString(key, jsonString);
            editor.apply();
        }
    }

    public static Map<String, String> loadMap(Context context, String key) {
        Map<String, String> map = new HashMap<>();
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        synchronized (mLock) {
            // A missing key reads as an empty string, and the method then returns an empty map.
            String jsonString = preferences.getString(key, "");
            if (!jsonString.isEmpty()) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    map = toMap(jsonObject);
                } catch (JSONException e) {
                    // For unparseable JSON the error is printed and the empty map made at the
                    // start is returned, because toMap throws before the assignment.
                    e.printStackTrace();
                }
            }

            return map;
        }
    }

    private static Map<String, String> toMap(JSONObject jsonObject) throws JSONException {
        Map<String, String> map = new HashMap<>();
        // names() is null for an empty JSON object, so an empty object yields an empty map.
        JSONArray keysArray = jsonObject.names();
        if (keysArray != null) {
            for (int i = 0; i < keysArray.length(); i++) {
                String key = keysArray.getString(i);
                // On Android, getString turns a non-string value such as 5 into "5".
                String value = jsonObject.getString(key);
                map.put(key, value);
            }
        }
        return map;
    }

    /**
     * Synchronized on the class, so concurrent first calls create only one pool.
     */
    public static synchronized void initThreadPool() {
        if (mExecutorService == null) {
            mExecutorService = Executors.newFixedThreadPool(5);
        }
    }

    public static synchronized void submitTask(Runnable task) {
        // Without a pool the task is silently dropped.
        if (mExecutorService != null) {
            mExecutorService.submit(task);
        }
    }
}
