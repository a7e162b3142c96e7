/*
 * Reads the host app's identity and configuration: its label, package name, version data, manifest
 * meta-data entries and key lookups in properties files from assets or the classpath. Most methods
 * query PackageManager afresh and turn lookup failures into a fixed fallback (null, "", 0, false,
 * 1 or "1.0") instead of throwing. getMetaBoolean, getMetaInt and getMetaString share one static
 * meta-data Bundle. The first of them to load a non-null bundle fills it, and later calls to any
 * of the three read it without asking PackageManager again. getConfigFromId and getGameId hand off
 * to ConfigJsonCatchUtil for values merged from the SDK configuration.
 */
package com.evlenor.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.evlenor.utils.futils.FLoggerUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ManifestUtil {

    /**
     * Meta-data cache shared by getMetaBoolean, getMetaInt and getMetaString. It stays null while
     * the manifest has no meta-data, so each of those calls retries the lookup until a bundle
     * appears.
     */
    static Bundle metaData;

    /**
     * Any failure, including a missing package, is printed and yields null instead of the label.
     */
    public static synchronized String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            return packageManager.getApplicationInfo(context.getPackageName(), 0)
                    .loadLabel(packageManager).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null for an empty file name or an asset that cannot be opened, and
     * Properties.getProperty also gives null when the key is absent.
     */
    public static String getAssetsPropertiesData(Context context, String fileName, String query) {
        if(TextUtils.isEmpty(fileName)) return null;
        Properties prop = new Properties();
        AssetManager assets = context.getAssets();
        try {
            prop.load(assets.open(fileName));
        } catch (IOException e) {
            return null;
        }
        return prop.getProperty(query);
    }

    public static String getConfigFromId(Context context) {
        // 优先读取 META-INF 下配置的包 id
        if(context.getClass().getResource("/META-INF/gowanConfig.properties") != null) {
            Properties prop = new Properties();
            InputStream input = null;
            try {
                input = context.getClass().getResourceAsStream("/META-INF/gowanConfig.properties");
                prop.load(input);
                // If the resource is present but lacks the key, this returns null. Only an
                // IOException falls through to the ConfigJsonCatchUtil id.
                return prop.getProperty("gowan_package_id");
            } catch (IOException io) {
                io.printStackTrace();
            }
        }

        return ConfigJsonCatchUtil.getQxFromId(context); // 获取sdk配置文件merge的from id
    }

    public static String getGameVersion(Context context) {
        PackageManager manager = context.getPackageManager();
        // A missing PackageManager gives "" but an unknown package gives null, so callers can see
        // two different empty results.
        if (manager == null) {
            return "";
        } else {
            String tmpVer = "";
            try {
                PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                tmpVer = tmpVer + info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return null;
            }

            return tmpVer;
        }
    }

    public static String getGameId(Context context) {
        return ConfigJsonCatchUtil.getQxGameId(context); // 获取sdk配置文件merge的游戏id
    }

    /**
     * Looks up the label through getPackageName and falls back to a fixed Chinese placeholder
     * label on any exception. Appending "" turns the CharSequence into a String.
     */
    public static String getLabelRes(Context context) {
        try {
            return context.getPackageManager().
                    getApplicationInfo(ManifestUtil.getPackageName(context),
                            PackageManager.GET_META_DATA)
                    .loadLabel(context.getPackageManager()) + "";
        } catch (Exception e) {
            e.printStackTrace();
            return "游戏";
        }

    }

    /**
     * An absent key reads as false.
     */
    public static boolean getMetaBoolean(Context context, String key) {
        // On the cached path, an absent key reads false through the default argument.
        if (metaData != null) {
            return metaData.getBoolean(key, false);
        }
        PackageManager manager = context.getPackageManager();
        try {
            ApplicationInfo appInfo = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = appInfo.metaData;
            return metaData != null && metaData.getBoolean(key, false);
        } catch (PackageManager.NameNotFoundException e) {
            FLoggerUtil.Ex("qxyx_utils",e);
        }
        return false;
    }

    public static int getMetaInt(Context context, String key) {
        if (metaData != null) {
            // Bundle.getInt returns 0 for an absent or non-int key, which matches the uncached
            // fallback.
            return metaData.getInt(key);
        }
        PackageManager manager = context.getPackageManager();
        try {
            ApplicationInfo appInfo = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = appInfo.metaData;
            return metaData != null ? metaData.getInt(key) : 0;
        } catch (PackageManager.NameNotFoundException e) {
            FLoggerUtil.Ex("qxyx_utils",e);
        }
        return 0;
    }

    /**
     * Unlike the other meta readers, this one always queries PackageManager and neither reads nor
     * fills the shared cache.
     */
    public static String getMetaMsg(Context context, String key) {
        PackageManager manager = context.getPackageManager();
        String metaData;
        try {
            Bundle bundle = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // String.valueOf on a null value or a missing bundle yields the text "null", not null.
            // A leading "gowan" is then cut off, so "gowan123" becomes "123".
            metaData = String.valueOf(bundle != null ? bundle.get(key) : null);
            if (metaData.startsWith("gowan")){
                metaData = metaData.substring(5);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
        return metaData;
    }

    public static String getMetaString(Context context, String key) {
        if (metaData != null) {
            // Once the bundle is cached, the value comes straight from Bundle.getString, which
            // gives null for an absent key, while the first load returns "" for it.
            return metaData.getString(key);
        }
        PackageManager manager = context.getPackageManager();
        try {
            ApplicationInfo appInfo = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = appInfo.metaData;
            if (metaData != null && metaData.containsKey(key)) {
                return metaData.getString(key);
            } else {
                return "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            FLoggerUtil.Ex("qxyx_utils",e);
            return "";
        }
    }


    /**
     * 获取包名
     *
     * @param context
     *            上下文
     * @return 包名
     */
    public static synchronized String getPackageName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // Returns the package name as PackageManager reports it for this context, or null on
            // any failure.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), 0);
            return applicationInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取VersionCode
     *
     * @param context
     * @return
     */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            return pi.versionCode;
        } catch (Exception e) {
            FLoggerUtil.Ex("qxyx_utils",e);
        }
        // Fallback version code used when the package info cannot be read.
        return 1;
    }

    /**
     * 获取VersionName
     *
     * @param context
     * @return
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            return pi.versionName;
        } catch (Exception e) {
            FLoggerUtil.Ex("qxyx_utils",e);
        }
        return "1.0";
    }
}
