/*
 * Carries a user account record, filled mostly from a server JSON reply by parseJson and otherwise
 * through plain setters. parseJson maps reply keys onto fields whose names often differ, and it
 * uses the lenient opt readers, so an absent key gives 0 or an empty string rather than an error.
 * Only text that is not a JSON object at all makes it return null. Many fields are never touched
 * by parseJson and stay null until a caller sets them.
 */
package com.evlenor.platform.entry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息
 */
public class User {
    // 用户id
    private long uid;
    // 用户名
    private String name;
    // 用户密码
    private String password;
    // 手机号
    private String phone;
    // email
    private String email;
    /**
     * Of the fields from here to statusCode, parseJson fills only sign and timestamp; the rest
     * stay null until their setters are called.
     */
    private String secret;
    private String type;
    private String operators;
    private String id;
    private String status;
    private String ext;
    private String dateline;
    private String activateFlag;
    private String initFromid;
    private String mobile;
    private String sysversion;
    private String phonetype;
    private String screen;
    private String net;
    private String ishasSD;
    private String sign;
    private String timestamp;
    private String newpassword;
    private String isauto;
    private String isview;
    private String token;
    private String statusCode;
//  旧用户id
    private String  old_uid;
    /**
     * 实名认证信息
     */
    private String real_pi;
    // 实名认证状态
    private int realNameStatus;

    /**
     * Filled by parseJson from the stoken key; an absent key gives an empty string.
     */
    private String stoken;
    // 年龄
    private int age;
    // 充值限制配置
    private int chargeLimit;
    // 登录实名认证配置
    private int loginRealNameCfg;
    // 充值限制显示配置
    private int chargeLimitViewCfg;
    // 游戏管理链接
    private String gmUrl;

    /**
     * Leaves every field at its default: uid, age and the int settings are 0, and all strings are
     * null.
     */
    public User() {

    }

    /**
     * Reads one JSON object text into a new User. Each opt call returns a default instead of
     * throwing when a key is absent: optLong and optInt give 0, and optString gives an empty
     * string. So {"user_id":5} yields uid 5, name "" and realNameStatus 0.
     */
    public static User parseJson(String json) {
        User user = new User();
        try {
            // The only step here that throws JSONException, which happens when the text is not a
            // valid JSON object; control then jumps to the catch and the method returns null.
            JSONObject object = new JSONObject(json);
            // Assigned to the field directly because setUid takes an int, which could not hold a
            // long id.
            user.uid = object.optLong("user_id");
            // The reply key is old_id, not old_uid.
            user.old_uid = object.optString("old_id");
            user.setTimestamp(object.optString("timestamp"));
            user.setSign(object.optString("sign"));
            user.setName(object.optString("user_name"));
            user.setPassword(object.optString("password"));
            user.setPhone(object.optString("phone"));
            user.setEmail(object.optString("email"));
            // The real-name status comes from real_certify, and the three settings below likewise
            // come from keys that differ from the field names.
            user.setRealNameStatus(object.optInt("real_certify"));
            user.setChargeLimit(object.optInt("charge_limit"));
            user.setLoginRealNameCfg(object.optInt("login_real_name_cfg"));
            user.setChargeLimitViewCfg(object.optInt("charge_limit_view_cfg"));
            user.setGmUrl(object.optString("gm_url"));
            // age is set only when the key exists; otherwise it keeps the value it already had,
            // which is 0 on a new User.
            if (object.has("age")) { //age数据可能不存在
                user.setAge(object.optInt("age"));
            }
            user.setGmUrl(object.optString("gm_url"));
            // real_pi and stoken become empty strings, not null, when they are absent from the
            // reply.
            user.setReal_pi(object.optString("real_pi"));
            user.setStoken(object.optString("stoken"));

            return user;
        } catch (JSONException e) {
            // The error is only printed; callers learn of it only from the null return.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Comes from charge_limit in the reply; 0 when that key is absent.
     */
    public int getChargeLimit() {
        return chargeLimit;
    }


    public void setChargeLimit(int chargeLimit) {
        this.chargeLimit = chargeLimit;
    }

    /**
     * Takes an int, widened into the long field, so ids beyond the int range can only arrive
     * through parseJson.
     */
    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * 0 when the reply had no user_id or parseJson was never used.
     */
    public long getUid() {
        return uid;
    }

    public String getReal_pi() {
        return real_pi;
    }

    public void setReal_pi(String real_pi) {
        this.real_pi = real_pi;
    }

    public int getRealNameStatus() {
        return realNameStatus;
    }

    public void setRealNameStatus(int realNameStatus) {
        this.realNameStatus = realNameStatus;
    }

    public String getStoken() {
        return stoken;
    }

    public void setStoken(String stoken) {
        this.stoken = stoken;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOperators() {
        return operators;
    }

    public void setOperators(String operators) {
        this.operators = operators;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public String getActivateFlag() {
        return activateFlag;
    }

    public void setActivateFlag(String activateFlag) {
        this.activateFlag = activateFlag;
    }

    public String getInitFromid() {
        return initFromid;
    }

    public void setInitFromid(String initFromid) {
        this.initFromid = initFromid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSysversion() {
        return sysversion;
    }

    public void setSysversion(String sysversion) {
        this.sysversion = sysversion;
    }

    public String getPhonetype() {
        return phonetype;
    }

    public void setPhonetype(String phonetype) {
        this.phonetype = phonetype;
    }

    public String getScreen() {
        return screen;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public String getNet() {
        return net;
    }

    public void setNet(String net) {
        this.net = net;
    }

    public String getIshasSD() {
        return ishasSD;
    }

    public void setIshasSD(String ishasSD) {
        this.ishasSD = ishasSD;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getNewpassword() {
        return newpassword;
    }

    public void setNewpassword(String newpassword) {
        this.newpassword = newpassword;
    }

    public String getIsauto() {
        return isauto;
    }

    public void setIsauto(String isauto) {
        this.isauto = isauto;
    }

    public String getIsview() {
        return isview;
    }

    public void setIsview(String isview) {
        this.isview = isview;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getLoginRealNameCfg() {
        return loginRealNameCfg;
    }

    public void setLoginRealNameCfg(int loginRealNameCfg) {
        this.loginRealNameCfg = loginRealNameCfg;
    }
    public String getGmUrl() {
        return gmUrl;
    }

    public void setGmUrl(String gmUrl) {
        this.gmUrl = gmUrl;
    }

    public int getChargeLimitViewCfg() {
        return chargeLimitViewCfg;
    }

    public void setChargeLimitViewCfg(int chargeLimitViewCfg) {
        this.chargeLimitViewCfg = chargeLimitViewCfg;
    }
}
