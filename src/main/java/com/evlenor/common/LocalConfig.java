/*
 * Global static switches for the fusion layer. The two string keys start out empty, and testAd
 * starts out false.
 */
package com.evlenor.common;

/**
 * 融合层本地开关
 */
public class LocalConfig {
    // TopOn 广告变现 app id / app key；为空时 ToponApi 不初始化广告平台
    public static String TOPON_APPID = "";
    public static String TOPON_APPKEY = "";
    // 为 true 时未支付订单也按已支付上报广告归因，正式包必须为 false
    public static boolean testAd = false;
}
