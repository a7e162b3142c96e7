/*
 * Holds shared file names and folder paths for the SDK's files on external storage and its asset
 * resources.
 */
package com.evlenor.utils;

/**
 * 常量
 */
public class Constants {
    //SD卡根目录下的文件夹路径
    public static final String INFO_DIR="/Android/data/qxyx/";
    public static final String UTMA_INF="UTMA_C.DAT";
    public final static String ACTIVE_INF = "ACTIVE.DAT";
    
    //assets中资源文件所在的文件夹名
    public static final String ASSETS_RES_PATH = "gowan_res/";
}
