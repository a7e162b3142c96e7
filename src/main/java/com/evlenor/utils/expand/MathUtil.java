/*
 * Decides whether one dot-separated numeric version string is newer than another by comparing
 * their parts as integers from left to right. Three branches handle equal, longer and shorter part
 * counts; the first differing part decides, and a full tie falls through to false.
 */
package com.evlenor.utils.expand;

import android.text.TextUtils;

public class MathUtil {

    /**
     * Returns true only when version is strictly greater than nowVersion; an empty string for
     * either gives false, and a part that is not a decimal integer, such as "2-beta", makes
     * Integer.parseInt throw NumberFormatException.
     */
    public static boolean compareVersions(String version, String nowVersion) {

        if (TextUtils.equals(version, "") || TextUtils.equals(nowVersion, "")) return false;

        String[] versionParts = version.split("\\.");

        String[] nowVersionParts = nowVersion.split("\\.");

        // Same part count: "1.10" against "1.9" compares 10 with 9 and returns true, while fully
        // equal strings end the loop and return false at the bottom.
        if (versionParts.length == nowVersionParts.length) {

            for (int i = 0; i < versionParts.length; i++) {

                if (Integer.parseInt(versionParts[i]) > Integer.parseInt(nowVersionParts[i])) {

                    return true;

                } else if (Integer.parseInt(versionParts[i]) < Integer.parseInt(nowVersionParts[i])) {

                    return false;

                }
            }

        } else if (versionParts.length > nowVersionParts.length) {

            for (int i = 0; i < nowVersionParts.length; i++) {
                if (Integer.parseInt(versionParts[i]) > Integer.parseInt(nowVersionParts[i])) {

                    return true;

                } else if (Integer.parseInt(versionParts[i]) < Integer.parseInt(nowVersionParts[i])) {

                    return false;

                } else if (Integer.parseInt(versionParts[i]) == Integer.parseInt(nowVersionParts[i])) {

                    // Once the shared prefix matches, the extra trailing parts decide: "1.2.1"
                    // against "1.2" is true, while "1.2.0" against "1.2" finds only zeros and is
                    // false.
                    if (i == nowVersionParts.length - 1) {
                        for (i++; i < versionParts.length; i++) {

                            if (Integer.parseInt(versionParts[i]) != 0) return true;

                            else if (i == versionParts.length - 1) return false;
                        }

                        return true;
                    }
                }
            }
        } else if (versionParts.length < nowVersionParts.length) {

            for (int i = 0; i < versionParts.length; i++) {

                if (Integer.parseInt(versionParts[i]) > Integer.parseInt(nowVersionParts[i])) {

                    return true;

                } else if (Integer.parseInt(versionParts[i]) < Integer.parseInt(nowVersionParts[i])) {

                    return false;

                } else if (Integer.parseInt(versionParts[i]) == Integer.parseInt(nowVersionParts[i]) && versionParts.length != 1) {

                    // A shorter version that matches nowVersion's prefix is never newer, so "1.2"
                    // against "1.2.5" returns false without reading the extra part; a one-part
                    // match such as "1" against "1.5" instead falls through to the final false.
                    if (i == versionParts.length - 1) {

                        return false;
                    }
                }
            }
        }

        return false;
    }
}
