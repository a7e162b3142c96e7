/*
 * Works out the from id for the running package by falling back through sources in a fixed order:
 * the logged-in user's from_id, then localPId, then a META-INF properties file, then the cached
 * config JSON. A second method reads a boolean manifest meta-data flag for the application.
 */
package com.evlenor.common.api.module.fromid;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.evlenor.common.model.User;
import com.evlenor.utils.ConfigJsonCatchUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ReadFromIdApi {
    public static String localPId;

    public static String getConfigFromId(Context ctx) {
        if (!TextUtils.isEmpty(localPId)) {
            return localPId;
        }

        // The resource is looked up through the concrete Context class. When the file is found and
        // loads, its gowan_package_id value is returned even when that key is absent, which gives
        // null. The config JSON is consulted only when the file is missing or loading throws
        // IOException.
        if (ctx.getClass().getResource("/META-INF/gowanConfig.properties") != null) {
            Properties properties = new Properties();
            try {
                InputStream inputStream = ctx.getClass().getResourceAsStream("/META-INF/gowanConfig.properties");
                properties.load(inputStream);
                return properties.getProperty("gowan_package_id");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ConfigJsonCatchUtil.getQxFromId(ctx);
    }

    //判断是不是需要变更包的
    public static boolean getIsChangeChanleId(Context ctx) {
        boolean ischange;
        // The application's own manifest entry is read with GET_META_DATA, so the meta-data bundle
        // is populated when present.
        PackageManager packageManager = ctx.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            // Defaults to false when the meta-data key, or all meta-data, is absent. The catch also
            // gives false when the package lookup fails.
            ischange = applicationInfo.metaData != null
                    && applicationInfo.metaData.getBoolean("GOWAN_IsChange_ChanleId", false);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            ischange = false;
        }
        return ischange;
    }

    /**
     * Earlier sources win. For example, if User.from_id is "12" and localPId is "34", the result
     * is "12". Both are skipped when empty, and only then does the config lookup run.
     */
    public static String getRealFromId(Context ctx) {
        if (!TextUtils.isEmpty(User.getInstance().from_id)) {
            return User.getInstance().from_id;
        }

        if (!TextUtils.isEmpty(localPId)) {
            return localPId;
        }
        return getConfigFromId(ctx);
    }
}
