package com.evlenor.utils.device;

import android.content.Context;

import java.io.File;

/**
 * sd卡目录
 */
public class SDCardHelper {

    /**
     * 应用在sd卡上的私有文件目录（getExternalFilesDir(type)），不可用时使用内部文件目录
     */
    public static String getSDCardPrivateFilesDir(Context context, String type) {
        File dir = context.getExternalFilesDir(type);
        if (dir == null) {
            dir = type == null ? context.getFilesDir() : new File(context.getFilesDir(), type);
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
