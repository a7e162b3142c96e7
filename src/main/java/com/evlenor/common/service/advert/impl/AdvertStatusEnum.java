/*
 * Lists the events passed to AdvertSdkObserver.reportAdvertEvent: app and SDK setup, activity
 * lifecycle, registration, login and payment steps, game role progress, the logged-in user id and
 * permission requests.
 */
package com.evlenor.common.service.advert.impl;

public enum AdvertStatusEnum {
    /***
     * application初始化
     */
    APPLICATION_INIT,

    /**
     * sdk 初始化
     */
    SDK_INIT,

    /**
     * Activity/Fragment-onResume
     */
    ON_RESUME,

    /**
     * Activity/Fragment--onPause
     */
    ON_PAUSE,

    /**
     * Activity/Fragment--onDestroy
     */
    ON_DESTROY,

    /**
     * 注册成功
     */
    SDK_REGISTER,

    /**
     * 登陆成功
     */
    SDK_LOGIN,

    /**
     * 支付完成事件
     */
    SDK_PAY_FINISH,

    /**
     * 创建订单
     */
    SDK_CREATE_ORDER,

    /**
     * 游戏创建角色
     */
    GAME_CREATE_ROLE,

    /**
     * 游戏登陆角色
     */
    GAME_LOGIN_ROLE,

    /**
     * 游戏更新等级
     */
    GAME_UPDATE_LEVEL,

    /**
     * 登陆成功userId
     */
    SDK_USER_ID,

    /**
     * 申请权限
     */
    ON_REQUEST_PERMISSIONS,
}
