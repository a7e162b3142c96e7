/*
 * Holds the SDK version string, the service base addresses, the auto-login switch and the path of
 * the saved account file, and builds agreement page addresses. The privacy and age-warning
 * builders read the SDK type, game id and company name from configuration through
 * SdkCenterManger's stored application, so that application must be set before they are called.
 */
package com.evlenor.platform;

import com.evlenor.utils.ConfigJsonCatchUtil;
import com.evlenor.utils.ManifestUtil;

/**
 * 常量定义
 **/
public class Constants {

    public static final String SDK_VERSION = "1.0.0";


    //SDK 基础数据请求
    public static String BASIC_GAMECENTER_URL = "http://api.gamecenter.example/";

    public static void setCurrentBasicGameCenterUrl(boolean isServerTest) {
    }

    public static final boolean SDK_AUTO = false;//SDK自动登录

    //保存登录账号密码
    public static final String ACCOUNT_PASSWORD_FILE = "/Android/data/JHYX/ZM.DAT";

    public static String LOG_SEND_URL = "http://log.gamecenter.example/";
    public static String LOG_COLLECT_URL = "https://collect.gamecenter.example/";
    public static String BASIC_CHARGE_URL = "http://pay.gamecenter.example/wap/pay";

    /**
     * 获取隐私政策的网址链接
     */
    public static String getSdkPrivacyUrl(String gameId, String channel, String sdkType) {
        // The given values are joined into the query string as they are, without URL encoding.
        return "https://api.agreementhost.example/agreement/details?game_id=" + gameId + "&channel=" + channel + "&sdk_type=" + sdkType + "&doc_type=yinsi";
    }


    public static String getSdkPrivacyUrl(String channel) {
        // The base address, SDK type, game id and company name are all read from configuration on
        // each call.
        return ConfigJsonCatchUtil.getApiUrl(SdkCenterManger.getInstance().mApplication) +
                "//agreement//details?channel=platform" +
                "&sdk_type=" + ConfigJsonCatchUtil.getSDKType(SdkCenterManger.getInstance().mApplication) +
                "&theme=light&game_id=" + ManifestUtil.getGameId(SdkCenterManger.getInstance().mApplication) +
                "&company=" + ConfigJsonCatchUtil.getCompanySubjectName(SdkCenterManger.getInstance().mApplication);
    }

    /**
     * 防沉迷协议
     */
    public static String getSdkAgeWarnUrl() {
        // The SDK type and game id come from the same configuration sources as the privacy
        // address.
        return "https://h5api.clausehost.example/clause/details?doc_type=age" +
                "&channel=gowan" +
                "&sdk_type=" + ConfigJsonCatchUtil.getSDKType(SdkCenterManger.getInstance().mApplication) +
                "&theme=light&game_id=" + ManifestUtil.getGameId(SdkCenterManger.getInstance().mApplication);
    }


}
