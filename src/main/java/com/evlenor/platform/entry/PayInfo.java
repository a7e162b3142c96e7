/*
 * Mutable holder for one recharge order: the user, the amount, order ids, server and role details,
 * and display flags. Every field starts at its Java default and is filled only through the
 * setters, so a field whose setter was never called reads as null, 0 or false.
 */
package com.evlenor.platform.entry;

/**
 * 充值信息
 */
public class PayInfo {
    private String uid;
    // 金额（元）
    private int amount;
    private float saleAmount;
    private String orderId;
    private String callbackInfo;
    private String extra;
    private String cpOrderId;
    private String callbackURL;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    /**
     * Kept as a string, so its format is whatever the caller passes in.
     */
    private String timesTamp;
    private String chargeUrl;
    private String productName;
    private boolean cPay;
    /**
     * Read through getLanscape, which returns false unless setLanscape(true) was called.
     */
    private boolean lanscape;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setSaleAmount(float saleAmount) {
        this.saleAmount = saleAmount;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCallbackInfo() {
        return callbackInfo;
    }

    public void setCallbackInfo(String callbackInfo) {
        this.callbackInfo = callbackInfo;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getCallbackURL() {
        return callbackURL;
    }

    public void setCallbackURL(String callbackURL) {
        this.callbackURL = callbackURL;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setTimesTamp(String timesTamp) {
        this.timesTamp = timesTamp;
    }

    public void setChargeUrl(String chargeUrl) {
        this.chargeUrl = chargeUrl;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setcPay(boolean cPay) {
        this.cPay = cPay;
    }

    public boolean getLanscape() {
        return lanscape;
    }

    public void setLanscape(boolean lanscape) {
        this.lanscape = lanscape;
    }
}
