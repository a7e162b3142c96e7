/*
 * Plain holder of public fields for the logged-in user. It has no logic of its own: each number
 * field defaults to 0 and each string field to null until it is filled.
 */
package com.evlenor.platform.entry;

/**
 * 当前登录会话，由 ApiClient.saveData 根据登录返回填充，或由 GowanService.autoLoadUser 从本地用户恢复
 */
public class Session {
    // 用户id（user_id）
    public long sessionId;
    /**
     * userName, password, phone, stoken and timestamp are the fields that autoLoadUser fills from
     * the saved user.
     */
    public String userName;
    public String password;
    public String newPassword;
    public String phone;
    public String email;
    public String sign;
    public String timestamp;
    public String stoken;
    // 实名认证信息
    public String real_pi;
    // 游戏管理链接
    public String gmUrl;
    // 登录返回的原始json
    public String loginJson;
    // 实名认证状态 1:已认证
    public int realNameStatus;
    // 充值限制 -1:不限制
    public int chargeLimit;
    // 登录实名认证配置
    public int loginRealNameCfg;
    // 充值限制显示配置
    public int chargeLimitViewCfg;
    /**
     * Defaults to 0 when the login response gives no age.
     */
    public int age;
    // 登录方式 0:token 1:账号 2:手机
    public int loginType;
    // 1:自动登录
    public int autoLogin;

    public Session() {
    }
}
