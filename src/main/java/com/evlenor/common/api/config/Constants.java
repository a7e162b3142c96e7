/*
 * Builds the request addresses the SDK calls. Most are static fields fixed once when the class is
 * first initialized, from two inputs: a channel base address read from config through the
 * application held by SDKManager, and a test-or-production flag from CommonSdkClientConfigInfo
 * that picks between host pairs. Static fields initialize in textual order, so any address built
 * from BASIC_URL_TITLE or BASIC_MDSURL_TITLE must stay below the field it concatenates. Only the
 * two agreement-page getters rebuild their address on every call.
 */
package com.evlenor.common.api.config;

import com.evlenor.common.model.CommonSdkClientConfigInfo;
import com.evlenor.common.service.SDKManager;
import com.evlenor.utils.ConfigJsonCatchUtil;

public class Constants {
    /**
     * Read afresh on each call, but each static field that calls it does so once, during class
     * initialization. A later switch of the test flag therefore leaves those addresses unchanged.
     * The Boolean is unboxed by every ternary that uses it.
     */
    private static Boolean getCurrentEnvironment() {
        return CommonSdkClientConfigInfo.getInstance().isTestEnvironment();
    }

    /**
     * 读取gowanConfig的配置项渠道域名
     */
    private static String getApiUrl() {
        // Depends on the application stored in SDKManager, so that must be set before any member
        // of this class is first used. The static fields below keep whatever this returns at that
        // moment.
        return ConfigJsonCatchUtil.getApiUrl(SDKManager.mApplication);

    }

    /**
     * Assembled at call time from the current base address, game id, platform name and SDK type,
     * so it follows config changes that the static fields miss. Only the doc_type value differs
     * from the user-agreement getter below.
     */
    public static String getSdkPrivacyUrl() {
        return getApiUrl()
                + "/agreement/details?"
                + "game_id=" + ConfigJsonCatchUtil.getQxGameId(SDKManager.getInstance().mApplication)
                +"&channel="+SDKManager.getInstance().getPlatformName()
                + "&sdk_type=" + ConfigJsonCatchUtil.getSDKType(SDKManager.getInstance().mApplication)
                + "&doc_type=" + "yinsi";
    }
    /**
     * Builds the same query as the privacy getter with a different doc_type. If the parameter set
     * changes, the two getters have to be edited together.
     */
    public static String getSdkXieYiUrl() {
        return getApiUrl()
                + "/agreement/details?"
                + "game_id=" + ConfigJsonCatchUtil.getQxGameId(SDKManager.getInstance().mApplication)
                +"&channel="+SDKManager.getInstance().getPlatformName()
                + "&sdk_type=" + ConfigJsonCatchUtil.getSDKType(SDKManager.getInstance().mApplication)
                + "&doc_type=" + "xieyi";
    }

    /**
     * A fixed production host that ignores both the environment flag and the configured base.
     */
    public static final String BASIC_URL_OAID_CEM = "https://sdk-api.sdk-prod.example/certs/oaid/";

    //SDK基础请求地址
    public static Boolean BASIC_URL_ENVIR_TEST = getCurrentEnvironment();
    public  static  String BASIC_URL_TITLE = getApiUrl()+"/";
    //SDK充值请求地址

    public  static  String BASIC_MDSURL_TITLE = (getCurrentEnvironment()?"http://pay.sdk-test":"https://pay.sdk-prod")+".example/";

    //广告相关
    public static final String BASIC_URL_ADVERT = (getCurrentEnvironment()?"http://log.sdk-test":"http://log.sdk-prod")+".example/?ct=log&ac=putin_log";  //广告激活上报地址
    /**
     * The host is chosen once at class initialization, and the path is the same in both
     * environments. The same holds for the report and track addresses that follow.
     */
    public static final String BASIC_URL_ADVERT_CONVERT_INQUERY = (getCurrentEnvironment()?"https://collect.sdk-test":"https://collect.sdk-prod")+".example/api/v1/attributions/report/inquery"; //广告类型查询地址
    public static final String BASIC_URL_ADVERT_CONVERT_REPORT= (getCurrentEnvironment()?"https://collect.sdk-test":"https://collect.sdk-prod")+".example/api/v1/events/media/attribution/report"; //广告转化上报地址

    //LOG 上报地址
    public static final String BASIC_URL_TRACK_lOG_REPORT = (getCurrentEnvironment()?"https://collect.sdk-test":"https://collect.sdk-prod")+".example/api/v2/collect/track";

    //====广告变现相关
    public static final String BASIC_URL_ADVERT_MONETIZE = (getCurrentEnvironment()?"https://collect.sdk-test":"https://collect.sdk-prod")+".example/api/v1/events/media/ad";

    //  防沉迷
    public static String BASIC_URL_ADDICTION_LOGIN_OUT = BASIC_URL_TITLE + "addiction/heartbeat";  //网游防沉迷心跳地址

    /**
     * Takes its own host pair instead of BASIC_URL_TITLE, so it does not follow the configured
     * base address.
     */
    public static String BASIC_URL_UPDATE = (getCurrentEnvironment()?"http://api.sdk-test.example/":"http://api.sdk-prod.example/")+"?ct=init&ac=update";  //SDK更新
    public static String BASIC_URL_ACTIVE = BASIC_URL_TITLE+"log/active";  //日志上报
    public static String BASIC_URL_ORDER = BASIC_URL_TITLE+"pay/make_order";  // 非H5提交订单地址
    public static String BASIC_URL_ORDER_STATE = BASIC_URL_TITLE+"?ct=order&ac=pay_status";  // 订单状态查询
    public static String BASIC_URL_QUERY_ORDER_STATE = BASIC_URL_TITLE+"pay/pay_status";  // 订单状态查询
    /**
     * Appends to the pay host base, so the test flag decides its host rather than the configured
     * channel base.
     */
    public static String BASIC_URL_H5ORDER = BASIC_MDSURL_TITLE+"wap/pay";  //mds-----h5订单
    public static String BASIC_URL_ORDER_INCOME_WAY = BASIC_URL_TITLE+"?ct=pay&ac=income_way";  //mds-----订单收入方式
    public static String  BASIC_URL_USER_LOGIN = BASIC_URL_TITLE+"?ct=union&ac=login";  //用户登录
    public static String BASIC_URL_USER_LOGIN_DOT_LOG = BASIC_URL_TITLE+"?ct=loadlog&ac=online";  //用户登录打点

    public static String BASIC_URL_ROLD_ADD = BASIC_URL_TITLE+"role/add";  //游戏角色创建
    public static String BASIC_URL_EXTEND_ROLD_ADD = BASIC_URL_TITLE+"?ct=api_extend&ac=create_role";  //游戏角色创建

    public static String BASIC_URL_EXTEND_EXIT_GAME = BASIC_URL_TITLE+"?ct=api_extend&ac=exit_game";  //退出游戏埋点
    public static String BASIC_URL_ROLD_LOGIN = BASIC_URL_TITLE+"role/login";  //游戏角色登录log记录
    public static String BASIC_URL_EXTEND_ROLE_LOGIN = BASIC_URL_TITLE+"?ct=api_extend&ac=enter_game";  //游戏角色登录log记录

    public static String BASIC_URL_ROLD_LEVEL = BASIC_URL_TITLE+"role/level";  //游戏角色等级log记录
    public static String BASIC_URL_EXTEND_ROLD_LEVEL = BASIC_URL_TITLE+"?ct=api_extend&ac=upgrade_role"; // 游戏角色等级变化打点
    /**
     * Carries only ct=init with no ac parameter, unlike the update check on the next line.
     */
    public static String BASIC_URL_INIT_SDK = BASIC_URL_TITLE+"?ct=init"; // SDK初始化获取渠道配置
    public static String BASIC_URL_INIT_SDK_CHECK_UPDATE = BASIC_URL_TITLE+"?ct=init&ac=check_update"; //SDK升级检测

    /**
     * A fixed file address, the same in both environments.
     */
    public static String BASIC_URL_DOWNTIME = "https://file.sdk-prod.example/yisdk/notice.json"; //获取公告
    //===========================腾讯和华为支付回调域名
    public static String BASIC_URL_TX_PAY = "https://sdk-api.sdk-prod.example/index.php/notify/index/channel/yaowanqq?"; //支付回调地址------腾讯旧域名
    /**
     * Built on the pay host base, so it switches with the environment. The Huawei address on the
     * next line stays fixed.
     */
    public static String BASIC_URL_GOWAN_TX_PAY =BASIC_MDSURL_TITLE+"midas_notify.php"; //支付回调地址------腾讯新域名
    public static String BASIC_URL_GOWAN_HW_PAY = "https://sdk-api.sdk-prod.example/index.php/notify/index/channel/huawei/platform_version/2?"; //支付回调地址------华为新域名
    /**
     * Built on the channel base, unlike the two fixed callback addresses above.
     */
    public static String BASIC_URL_TX_YAOWANQQ_H5_PAY = BASIC_URL_TITLE+"?ct=notify&channel=gowan"; //h5支付回调
    //===================================实名认证相关==========================
    public static String BASIC_REALNAME_APPLY= BASIC_URL_TITLE+"?ct=user&ac=real_name"; //实名认证申请接口

    //================================SDK版本号=====================================
    public static String SDK_Version="1.0.0";  //SDK版本

    //====================================好评有礼======================================
    public static String BASIC_GOOD_COMMENT=BASIC_URL_TITLE + "?ct=evaluate&ac=get_info"; //获取有礼礼品包信息和评论次数
    public static String BASIC_GOOD_COMMENT_GIFT=BASIC_URL_TITLE + "?ct=evaluate&ac=receive_gift"; //获取礼品包

    /**
     * Shares the evaluate controller with the two addresses above and differs only in the ac
     * value.
     */
    public static String BASIC_GOOD_COMMENT_NUMBER=BASIC_URL_TITLE + "?ct=evaluate&ac=log_record"; //上报评论次数
}
