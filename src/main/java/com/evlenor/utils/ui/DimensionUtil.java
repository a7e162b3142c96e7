/*
 * Converts sizes to readable strings and converts between dp and px using the display density.
 */
package com.evlenor.utils.ui;

import android.content.Context;

import java.text.DecimalFormat;

/**
 * 单位转换
 */
public class DimensionUtil {

    public static String convertSize2String(int size) {
        String str;
        DecimalFormat df = new DecimalFormat("#.##");
        if (size / 1024 < 1) {
            str = size + "K";
        } else if (size / (1024 * 1024) < 1) {
            // The size is treated as kilobytes. For example, 1536 gives 1536/1024 = 1.5, so the
            // result is "1.5M".
            str = df.format(size * 1.0 / 1024) + "M";
        } else if (size / (1024 * 1024 * 1024) < 1) {
            str = df.format(size * 1.0 / (1024 * 1024)) + "G";
        } else {
            str = df.format(size * 1.0 * 1024 / (1024 * 1024 * 1024)) + "G";
        }
        return str;
    }
    //将dp 转为px
    public static int dip2px(Context context, int dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 3dp at density
        // 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5.
        return (int) (dpValue * scale + 0.5f);
    }

    //将px 转为 dp
    public static int px2dip(Context context, int pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

}
