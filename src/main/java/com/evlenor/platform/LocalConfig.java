package com.evlenor.platform;

/**
 * 平台层本地开关
 */
public class LocalConfig {
    // 为 true 时登录不处理 wallow_cfg 防沉迷配置
    public static boolean igonreAntiAddictionLogin = false;
    // 未成年提示框点击关闭后置为 true
    public static boolean oneClickvalue = false;
}
