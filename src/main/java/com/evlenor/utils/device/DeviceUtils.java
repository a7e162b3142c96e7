package com.evlenor.utils.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.evlenor.utils.encode.EncoderUtil;
import com.evlenor.utils.storage.SpUtils;

import java.util.Locale;
import java.util.UUID;

/**
 * 设备信息，取不到时返回 ""（imei 返回 "000000000000000"）
 */
public class DeviceUtils {

    private static final String KEY_UTMA = "qxyx_utma";

    public static String getAndroidId(Context context) {
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return androidId == null ? "" : androidId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * SDK 设备标识：首次生成后保存，之后一直使用同一个
     */
    public static String getUtma(Context context) {
        String utma = SpUtils.getStringValue(context, KEY_UTMA);
        if (TextUtils.isEmpty(utma)) {
            utma = generateUtma();
            SpUtils.setStringValue(context, KEY_UTMA, utma);
        }
        return utma;
    }

    public static String generateUtma() {
        return EncoderUtil.encodeByMD5(UUID.randomUUID().toString() + System.currentTimeMillis());
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImeiFitstCode(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            if (!TextUtils.isEmpty(imei)) {
                return imei;
            }
        } catch (Exception e) {
            // 无权限或系统不允许读取
        }
        return "000000000000000";
    }

    public static String getOaidCode(Context context) {
        return OaidUtil.getInstance().getOaid();
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getMacAddress(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wm.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            // 无权限或没有wifi
        }
        return "";
    }

    public static String getPhoneType() {
        return Build.MODEL;
    }

    /**
     * 分辨率 宽*高
     */
    public static String getResolution(Context context) {
        return getDisplay(context);
    }

    /**
     * 分辨率 宽*高
     */
    public static String getDisplay(Context context) {
        int[] size = getHeigthAndWeigth(context);
        return size[0] + "*" + size[1];
    }

    /**
     * 屏幕 {宽, 高}（像素）
     */
    public static int[] getHeigthAndWeigth(Context context) {
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            return new int[]{metrics.widthPixels, metrics.heightPixels};
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new int[]{0, 0};
    }

    public static String getLanguage(Context context) {
        return Locale.getDefault().getLanguage();
    }

    /**
     * 运营商代码（MCC+MNC）
     */
    public static String getOper(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String oper = tm.getSimOperator();
            return oper == null ? "" : oper;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 运营商名称
     */
    public static String getOperNEW(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String oper = tm.getSimOperatorName();
            return oper == null ? "" : oper;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 网络类型，如 WIFI、MOBILE，无网络时返回 ""
     */
    public static String getNet(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null && ni.isConnected()) {
                return ni.getTypeName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getDevice() {
        return Build.DEVICE;
    }

    public static String getDeviceInfo() {
        return Build.BRAND + " " + Build.MODEL;
    }
}
