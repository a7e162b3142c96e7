package com.evlenor.utils.expand;

import android.text.TextUtils;

public class MathUtil {

    /**
     * Returns true only when version is strictly newer than nowVersion, so equal versions give
     * false. Segments must be decimal integers, or parseInt throws NumberFormatException. Null
     * inputs are not guarded.
     */
    public static boolean compareVersions(String version, String nowVersion) {

        // An empty string on either side counts as not newer.
        if (TextUtils.equals(version, "") || TextUtils.equals(nowVersion, "")) return false;

        String[] str1_arr = version.split("\\.");

        String[] str2_arr = nowVersion.split("\\.");

        if (str1_arr.length == str2_arr.length) {

            // The first differing segment decides, compared as numbers: "1.10" is newer than
            // "1.9".
            for (int i = 0; i < str1_arr.length; i++) {

                if (Integer.parseInt(str1_arr[i]) > Integer.parseInt(str2_arr[i])) {

                    return true;

                } else if (Integer.parseInt(str1_arr[i]) < Integer.parseInt(str2_arr[i])) {

                    return false;

                }
            }

        } else if (str1_arr.length > str2_arr.length) {

            // Once the shared prefix matches, the extra trailing segments decide: "1.2.3" against
            // "1.2" gives true.
            for (int i = 0; i < str2_arr.length; i++) {
                if (Integer.parseInt(str1_arr[i]) > Integer.parseInt(str2_arr[i])) {

                    return true;

                } else if (Integer.parseInt(str1_arr[i]) < Integer.parseInt(str2_arr[i])) {

                    return false;

                } else if (Integer.parseInt(str1_arr[i]) == Integer.parseInt(str2_arr[i])) {

                    if (i == str2_arr.length - 1) {
                        for (i++; i < str1_arr.length; i++) {

                            if (Integer.parseInt(str1_arr[i]) != 0) return true;

                            else if (i == str1_arr.length - 1) return false;
                        }

                        return true;
                    }
                }
            }
        } else if (str1_arr.length < str2_arr.length) {

            // A shorter version with an equal prefix is never newer: "1.2" against "1.2.3" gives
            // false.
            for (int i = 0; i < str1_arr.length; i++) {

                if (Integer.parseInt(str1_arr[i]) > Integer.parseInt(str2_arr[i])) {

                    return true;

                } else if (Integer.parseInt(str1_arr[i]) < Integer.parseInt(str2_arr[i])) {

                    return false;

                } else if (Integer.parseInt(str1_arr[i]) == Integer.parseInt(str2_arr[i]) && str1_arr.length != 1) {

                    if (i == str1_arr.length - 1) {

                        return false;
                    }
                }
            }
        }

        return false;
    }
}
