/*
 * Holds one remembered login, and toJson turns it into text for storage; UserInfoList joins these
 * texts into a list. Only the fields that toJson writes survive in that text, so ext is left out.
 */
package com.evlenor.platform.entry;

import org.json.JSONObject;

/**
 * 一条缓存的用户记录
 */
public class UserInfoInCache {
    private String userName; //用户名字
    private String userPassword; //密码
    private String phone; //手机号
    private String stoken;
    private String userId; //用户id
    private int loginType;//登录类型
    private long loginTimes; //登录时间
    private String loginTimeStr; //登录时间字符串
    private String ext;

    public UserInfoInCache() {

    }

    /**
     * Sets only the name and password; every other field keeps its default.
     */
    public UserInfoInCache(String userName, String userPassword) {
        this.userName = userName;
        this.userPassword = userPassword;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPassword() {
        return this.userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getStoken() {
        return this.stoken;
    }

    public void setStoken(String stoken) {
        this.stoken = stoken;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getLoginType() {
        return this.loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }


    /**
     * 获取登录时间 long 类型
     *
     * @return 登录时间
     */
    public Long getLoginTimes() {
        // Boxed from the primitive field, so the result is never null.
        return this.loginTimes;
    }

    /***
     * 设置登录时间
     * @param loginTimes 登录时间
     */
    public void setLoginTimes(Long loginTimes) {
        // Unboxed into the primitive field, so passing null throws NullPointerException.
        this.loginTimes = loginTimes;
    }

    /**
     * 数据转为 json 数据
     *
     * @return json 字符串
     */
    public String toJson() {
        // Builds the text by hand. Keys are written without quotes, and strings go through quote
        // for escaping and quoting. loginTimes and loginType are written as bare numbers, so
        // loginType 2 appears as loginType:2.
        return "{userName:" + quote(userName) + ",userPassword:" + quote(userPassword) + ",phone:" + quote(phone) +
                ",loginTimes:" + loginTimes + ",stoken:" + quote(stoken) + ",userId:" + quote(userId) +
                ",loginTimeStr:" + quote(loginTimeStr) + ",loginType:" + loginType + "}";
    }

    /**
     * Delegates to JSONObject.quote, which wraps the value in double quotes and escapes characters
     * such as quotes and backslashes.
     */
    private static String quote(String value) {
        return JSONObject.quote(value);
    }

    public String getLoginTimeStr() {
        return this.loginTimeStr;
    }

    public void setLoginTimeStr(String loginTimeStr) {
        this.loginTimeStr = loginTimeStr;
    }

    public String getExt() {
        return this.ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
