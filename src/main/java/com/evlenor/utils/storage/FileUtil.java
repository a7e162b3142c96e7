/*
 * Static helpers that write and read whole text files as UTF-8, check whether external storage is
 * mounted, and pass an APK to the system installer through a content Uri. Each file method opens
 * and closes its own stream and prints exceptions instead of throwing them, so no setup or call
 * order is needed.
 */
package com.evlenor.utils.storage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.evlenor.utils.ApkUtil;
import com.evlenor.utils.futils.LoggerUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件读写工具
 */
public class FileUtil {

    /**
     * 覆盖写入文件，父目录不存在时创建
     */
    public static void writeInFile(String path, String text) {
        OutputStream os = null;
        try {
            File file = new File(path);
            File parentFile = file.getParentFile();
            if (parentFile != null && !parentFile.exists()) {
                parentFile.mkdirs();
            }
            // Opening without append truncates any existing file, so the text replaces the old
            // content.
            os = new FileOutputStream(file);
            os.write(text.getBytes("UTF-8"));
            os.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 读取文件内容，文件不存在或读取失败时返回 ""
     */
    public static String readInFile(String path) {
        File file = new File(path);
        // A missing file and an empty file both give "".
        if (!file.exists()) {
            return "";
        }
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            // Bytes are gathered in 1024-byte chunks and decoded only once at the end, so a UTF-8
            // character split between two reads stays whole; a 2500-byte file arrives as 1024 +
            // 1024 + 452.
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            return bos.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * sd卡是否挂载
     */
    public static boolean isMounted() {
        // Storage mounted read-only reports a different state, so this returns false for it.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 安装apk，经 <包名>.fileprovider 取得文件 Uri（同 ApkUtil.installApk）
     */
    public static void installPackage(Activity activity, File file) {
        Uri uri = ApkUtil.reflectFileProvider(activity, activity.getPackageName() + ".fileprovider", file);
        // Without a Uri no intent is started; only a debug log records the file.
        if (uri == null) {
            LoggerUtil.d("安装包无法获取Uri：" + file);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The grant lets the activity that handles the intent read the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }
}
