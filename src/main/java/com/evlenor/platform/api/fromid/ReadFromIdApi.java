/*
 * Resolves the channel id from, in order, ApiClient.fromId, the cached localPId, a
 * gowanConfig.properties file under META-INF on the classpath, and finally ConfigJsonCatchUtil; it
 * also reads a boolean flag from the manifest meta-data.
 */
package com.evlenor.platform.api.fromid;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.evlenor.platform.api.ApiClient;
import com.evlenor.utils.ConfigJsonCatchUtil;

import java.io.IOException;
import java.util.Properties;

/**
 * 功能： 获取渠道ID
 */

public class ReadFromIdApi {

    /**
     * Public cache checked before any lookup; nothing here assigns it, so it only short-circuits
     * once other code sets it.
     */
    public static String localPId;

    public static String getConfigFromId(Context context) {
        if (!TextUtils.isEmpty(localPId)) {
            return localPId;
        } else {
            if (context.getClass().getResource("/META-INF/gowanConfig.properties") != null) {
                Properties prop = new Properties();
                try {
                    prop.load(context.getClass().getResourceAsStream("/META-INF/gowanConfig.properties"));
                    // When the file exists but lacks gowan_package_id this returns null rather
                    // than falling back.
                    return prop.getProperty("gowan_package_id");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Reached when the properties file is absent or fails to load.
            return ConfigJsonCatchUtil.getQxFromId(context);
        }
    }

    public static boolean getIsChangeChanleId(Context ctx) {
        PackageManager packageManager = ctx.getPackageManager();
        try {
            ApplicationInfo appInfo = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            // Returns false when the app has no meta-data or the key is absent.
            return appInfo.metaData != null && appInfo.metaData.getBoolean("GOWAN_IsChange_ChanleId", false);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getRealFromId(Context context) {
        if (!TextUtils.isEmpty(ApiClient.fromId)) {
            return ApiClient.fromId;
        } else {
            if (!TextUtils.isEmpty(localPId)) {
                return localPId;
            } else {
                return getConfigFromId(context);
            }
        }
    }
}
