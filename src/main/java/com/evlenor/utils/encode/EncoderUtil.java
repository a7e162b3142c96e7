package com.evlenor.utils.encode;

import java.security.MessageDigest;
import java.util.Random;

/**
 * MD5、接口密钥选取（getEvenStr / getSDKEvenStr）及本地字符串编码
 */
public class EncoderUtil {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * MD5，32位小写十六进制
     */
    public static String encodeByMD5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(str.getBytes("UTF-8"));
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX[digest[i] & 0x0f];
            }
            return new String(out);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 随机数字串，用于 ts
     */
    public static String ranNumber() {
        return String.valueOf(100000 + new Random().nextInt(900000));
    }

    /**
     * 取偶数位（0,2,4...）的字符，作为 encrypt/decrypt 的密钥
     */
    public static String getEvenStr(String str) {
        return pickChars(str, 0);
    }

    /**
     * 取奇数位（1,3,5...）的字符，作为 SDK 接口的密钥
     */
    public static String getSDKEvenStr(String str) {
        return pickChars(str, 1);
    }

    private static String pickChars(String str, int start) {
        StringBuilder sb = new StringBuilder();
        for (int i = start; i < str.length(); i += 2) {
            sb.append(str.charAt(i));
        }
        return sb.toString();
    }

    /**
     * 本地存储用的可逆编码（Base64）
     */
    public static String encode(String str) {
        return DataEnCoderUtil.encode(str);
    }

    public static String decode(String str) {
        return DataEnCoderUtil.decode(str);
    }
}
