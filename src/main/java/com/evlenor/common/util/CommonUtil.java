/*
 * Static helpers: a time-window check built on parseDate, a shallow copy of a Map into a
 * JSONObject, and a channel id lookup. The lookup tries SharedPreferences, then a bundled
 * properties file, then ConfigJsonCatchUtil. The saved SharedPreferences value is only consulted
 * when getIsChangeChanleId finds the manifest meta-data flag set.
 */
package com.evlenor.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.evlenor.utils.ConfigJsonCatchUtil;
import com.evlenor.utils.storage.SpUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtil {

    /**
     * Both bounds are exclusive. A time exactly equal to the start or end counts as outside, and a
     * bound that parseDate can't read gives false.
     */
    public static boolean checkDownTime(String startDate, String endDate) {
        // Times are compared as epoch milliseconds, and parseDate reads both bounds in the
        // device's default time zone.
        long nowTime = new Date().getTime();
        Date openDate = parseDate(startDate);
        Date closeDate = parseDate(endDate);
        if (openDate == null || closeDate == null) {
            return false;
        }
        long openTime = openDate.getTime();
        long closeTime = closeDate.getTime();
        return openTime < nowTime && nowTime < closeTime;
    }

    /**
     * 获取演示渠道号
     *
     * @return 返回渠道号
     */
    public static String getDemoShowFromId(Context context) {
        //优先读取SharedPreferences中保存的渠道号
        if (getIsChangeChanleId(context)) {
            // A saved id that is empty or missing falls through to the properties file instead of
            // being returned.
            String savedFromId = SpUtils.getStringValue(context, "key_channelid");
            if (!TextUtils.isEmpty(savedFromId)) {
                return savedFromId;
            }
        }
        //判断GowanConfig是否能读取到
        if (context.getClass().getResource("/META-INF/gowanConfig.properties") != null) {
            Properties properties = new Properties();
            try {
                properties.load(context.getClass().getResourceAsStream("/META-INF/gowanConfig.properties"));
                return properties.getProperty("gowan_package_id");
            } catch (IOException e) {
                // A read failure falls through to ConfigJsonCatchUtil.
                e.printStackTrace();
            }
        }
        return ConfigJsonCatchUtil.getQxFromId(context);
    }

    /**
     * 判断是否需要更新渠道号
     *
     * @return true 更新， false 不更新
     */
    public static boolean getIsChangeChanleId(Context ctx) {
        // A missing package or no meta-data yields false, so the saved channel id is ignored.
        PackageManager pm = ctx.getPackageManager();
        try {
            ApplicationInfo ai = pm.getApplicationInfo(ctx.getPackageName(),
                    PackageManager.GET_META_DATA);
            return ai.metaData != null && ai.metaData.getBoolean("GOWAN_IsChange_ChanleId", false);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Copies entries one level deep, and a null map gives an empty object. If a put throws, the
     * loop stops and the object keeps only the entries added before it.
     */
    public static JSONObject map2Json(Map<String, Object> dataMaps) {
        JSONObject json = new JSONObject();
        if (dataMaps != null) {
            try {
                for (Map.Entry<String, Object> entry : dataMaps.entrySet()) {
                    json.put(entry.getKey(), entry.getValue());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    public static Date parseDate(String datetime) {
        // A new formatter per call keeps the non-thread-safe SimpleDateFormat unshared. The text
        // must match yyyy-MM-dd HH:mm:ss, and any failure, including null input, yields null.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Date newtime = null;
        try {
            newtime = simpleDateFormat.parse(datetime);
        } catch (Exception e) {
        }
        return newtime;
    }

}
