/*
 * Holds the SDK version flag, the base service URLs and builders for the privacy and age-notice
 * page addresses. The builders read the API URL, SDK type, game id and company name from the
 * application held by SdkCenterManger, so that manager must already have its application before
 * they are called.
 */
package com.evlenor.platform.api;

import com.evlenor.platform.SdkCenterManger;
import com.evlenor.utils.ConfigJsonCatchUtil;
import com.evlenor.utils.ManifestUtil;

public class Constants {

    /**
     * SDK配置
     **/
    public static final String SDK_VERSION = "1.0.0";
    public static final boolean SDK_AUTO = false;

    public static void setCurrentBasicGameCenterUrl(boolean lineFlag) {
    }

    /**
     * These base URLs are not final, so code elsewhere can reassign them at runtime.
     */
    public static String BASIC_GAMECENTER_URL = "http://api.platform.example/";
    public static String LOG_COLLECT_URL = "https://collect.platform.example/";

    public static String LOG_SEND_URL = "http://log.platform.example/";

    public static String BASIC_CHARGE_URL = "http://pay.platform.example/wap/pay";

    /**
     * 协议
     **/
    public static String getSdkPrivacyUrl() {
        // Result shape: the configured API URL followed by
        // //agreement//details?channel=platform&sdk_type=T&theme=light&game_id=G&company=C, with
        // each value inserted exactly as returned.
        return ConfigJsonCatchUtil.getApiUrl(SdkCenterManger.getInstance().mApplication) + "//agreement//details?channel=platform&sdk_type=" + ConfigJsonCatchUtil.getSDKType(SdkCenterManger.getInstance().mApplication) + "&theme=light&game_id=" + ManifestUtil.getGameId(SdkCenterManger.getInstance().mApplication) + "&company=" + ConfigJsonCatchUtil.getCompanySubjectName(SdkCenterManger.getInstance().mApplication);
    }

    public static String getSdkPrivacyUrl(String prj_env) {
        return ConfigJsonCatchUtil.getApiUrl(SdkCenterManger.getInstance().mApplication) + "//agreement//details?channel=platform&sdk_type=" + ConfigJsonCatchUtil.getSDKType(SdkCenterManger.getInstance().mApplication) + "&theme=light&game_id=" + ManifestUtil.getGameId(SdkCenterManger.getInstance().mApplication) + "&company=" + ConfigJsonCatchUtil.getCompanySubjectName(SdkCenterManger.getInstance().mApplication);
    }

    public static String getSdkAgeWarnUrl() {
        // Uses a fixed host rather than the configured API URL, sets channel=gowan and
        // doc_type=age, and has no company parameter.
        return "https://h5api.platform.example/clause/details?doc_type=age&channel=gowan&sdk_type=" + ConfigJsonCatchUtil.getSDKType(SdkCenterManger.getInstance().mApplication) + "&theme=light&game_id=" + ManifestUtil.getGameId(SdkCenterManger.getInstance().mApplication);
    }


    public static final String ACCOUNT_PASSWORD_FILE = "/Android/data/JHYX/ZM.DAT";
}
