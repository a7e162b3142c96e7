package com.evlenor.utils.encode;

import android.util.Base64;

/**
 * 本地存储用的 Base64 编码/解码（UTF-8）
 */
public class DataEnCoderUtil {

    public static String encode(String str) {
        try {
            return Base64.encodeToString(str.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String decode(String base64Str) {
        try {
            return new String(Base64.decode(base64Str, Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
