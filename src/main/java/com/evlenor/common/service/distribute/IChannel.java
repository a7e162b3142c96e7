/*
 * Defines the contract a third-party channel adapter implements: init, login, logout, exit-dialog
 * queries, pay, order-id lookup, role data submission, identity and version queries, a debug flag
 * and destroy. init receives both the game's listener and an IPlatformCallback, through which the
 * adapter reports results back. Login verification checks an implementer for IAdvert,
 * IRealNameInterface and IDataShare to run optional extras.
 */
package com.evlenor.common.service.distribute;

import android.app.Activity;

import com.evlenor.common.CQSDK;
import com.evlenor.common.model.CQInitParams;
import com.evlenor.common.model.CQOrder;
import com.evlenor.common.model.CQRoleData;
import com.evlenor.utils.httpdns.HttpsRequest;

/**
 * 功能描述：实现该接口，以便sdk扩展,用于连接第三方渠道
 */
public interface IChannel {

    void init(Activity activity, CQInitParams initParams,
              CQSDK.onSDKListener callback, IPlatformCallback inter);

    void login(Activity activity);

    void logout(Activity activity);


    boolean hasExitView();

    /**
     * @return true: 表示第三方 有退出界面dialog ；false:token系统dialog
     */
    boolean showExitView(Activity activity);

    // 是否需要计费提醒，如果需要使用commonsdk的计费提示框。
    boolean isNeedChargeSign();

    void pay(Activity activity, CQOrder cqOrderInfo);

    // 角色数据提交
    void submitGameData(Activity activity, CQRoleData roleData);

    // 获取用户ID
    String getUserId();

    // 获取平台或渠道名
    String getPlatformName();

    // 获取渠道sdk版本号
    String getPlatformVersion();

    // 设置调试开关
    void setDebug(boolean debug);

    void onDestroy(Activity activity);


    void getOrderId(CQOrder info, Activity activity, HttpsRequest.ResultInfoCallBack callback);
}
