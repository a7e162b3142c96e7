/*
 * Carries one payment order: the role and server it is for, the product, the amount, callback data
 * and the extension fields. uid is captured from the current User when the order is constructed
 * and cannot be set afterwards. A few getters fill in a default lazily or return fixed values, and
 * the matching setters are deprecated no-ops.
 */
package com.evlenor.common.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class CQOrder implements Serializable {
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String productName;
    private String productId;

    private float saleAmount;

    private String callbackURL;
    private int amount;
    private String extra;
    private String gameName;
    private String orderId;
    /**
     * Runs on each construction and copies the user id that is current at that moment. Because
     * setUid ignores its argument, the user must be logged in before the order is created.
     */
    private String uid = User.getInstance().userId;
    private String token;
    private String sociaty;
    private String roleLevel;
    private String vipLevel;
    private String time;
    /**
     * Starts as an empty string rather than null, so callers can use it before a charge URL is
     * set.
     */
    private String chargeUrl="";


    /**
     * When no product id was set, it derives one from the amount and stores it. For an amount of
     * 600 it yields "Id600". A later setAmount does not refresh a stored value, so set the amount
     * before the first call.
     */
    public String getProductId() {
        if (TextUtils.isEmpty(productId)) {
            productId = "Id" + getAmount();
        }
        return productId;
    }

    /**
     * An empty or null value is replaced with "0" and stored, so later calls keep returning "0".
     */
    public String getSociaty() {
        if (TextUtils.isEmpty(sociaty)) {
            sociaty = "0";
        }
        return sociaty;
    }

    public int getAmount() {
        return amount;
    }

    public String getCallBackInfoCP() {
        return callback_info_cp;
    }

    public String getCallbackURL() {
        return callbackURL;
    }

    public String getChargeUrl() {
        return chargeUrl;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }
    public String getCut_pay() {
        return cut_pay;
    }

    public String getDes() {
        return des;
    }

    public String getExt() {
        return ext;
    }

    public String getExtCallbackInfo() {
        return ext_callback_info;
    }

    public String getExtCallbackURL() {
        return ext_callbackURL;
    }

    public String getExtSignature() {
        return ext_signature;
    }

    public String getExtra() {
        return extra;
    }

    public String getMsg() {
        return msg;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderSign() {
        return orderSign;
    }

    public String getProductName() {
        return productName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public float getSaleAmount() {
        return saleAmount;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getTime() {
        return time;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public boolean isState() {
        return state;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setCallBackInfoCP(String callback_info_cp) {
        this.callback_info_cp = callback_info_cp;
    }

    public void setCallbackURL(String callbackURL) {
        this.callbackURL = callbackURL;
    }

    public void setChargeUrl(String chargeUrl) {
        this.chargeUrl = chargeUrl;
    }

    public void setCpOrderId(String cp_order_id) {
        this.cpOrderId = cp_order_id;
    }

    public void setCut_pay(String cut_pay) {
        this.cut_pay = cut_pay;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setExtCallbackInfo(String ext_callback_info) {
        this.ext_callback_info = ext_callback_info;
    }

    public void setExtCallbackURL(String ext_callbackURL) {
        this.ext_callbackURL = ext_callbackURL;
    }

    public void setExtSignature(String ext_signature) {
        this.ext_signature = ext_signature;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderSign(String orderSign) {
        this.orderSign = orderSign;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setSaleAmount(float saleAmount) {
        this.saleAmount = saleAmount;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setSociaty(String sociaty) {
        this.sociaty = sociaty;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    /**
     * Labelled CommonSdkChargeInfo. It covers the core order and role fields but leaves out
     * saleAmount, chargeUrl, time, cpOrderId, the ext fields, msg, des and state.
     */
    @Override
    @NonNull
    public String toString() {
        return "CommonSdkChargeInfo [serverId=" + serverId + ", serverName=" + serverName + ", roleId=" + roleId + ", roleName=" + roleName + ", productName=" + productName + ", productId=" + productId + ", callbackURL=" + callbackURL + ", amount=" + amount + ", extra=" + extra
                + ", gameName=" + gameName + ", orderId=" + orderId + ", uid=" + uid + ", token=" + token + ", sociaty=" + sociaty + ", roleLevel=" + roleLevel + ", vipLevel=" + vipLevel + "]";
    }

    @Deprecated
    public void setLastMoney(String lastMoney) {

    }

    /**
     * Always returns "1", whatever was passed to setLastMoney.
     */
    public String getLastMoney(){
        return "1";
    }

    /**
     * Always returns 1; setChargeMount below stores nothing.
     */
    public int getChargeMount(){
        return 1;
    }

    @Deprecated
    public void setChargeMount(int chargeMount){

    }

    /**
     * cpOrderId and cut_pay start as empty strings. The other fields in this declaration start as
     * null.
     */
    private String cpOrderId = "",
            orderSign,
            callback_info_cp,
            cut_pay = "",
            ext_callbackURL,
            ext_signature,
            ext,
            ext_callback_info,
            msg,
            des;
    private boolean state;

    @Deprecated
    public void setUid(String uid) {
    }
}
