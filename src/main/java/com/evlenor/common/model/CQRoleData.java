/*
 * Carries a role snapshot that is reported to the SDK: identity, level, server, party, profession,
 * economy, task and honor fields. Almost every field starts as a placeholder ("1", "0" or a fixed
 * time string), so unset values still report something. Three getters also guard against empty
 * values set later. The party id and power can be set either as int or as String.
 */
package com.evlenor.common.model;

import android.text.TextUtils;

import java.util.List;

public class CQRoleData {
    /**
     * The placeholder that getRoleId also restores when the id is set empty.
     */
    private String roleId = "1";
    private String roleCTime = "1480747870001";
    private String roleLevelMTime = "1480747870001";
    private String userMoney="1";

    /**
     * An empty or null id is replaced with "1" and stored in the field. For example, setRoleId("")
     * followed by getRoleId() returns "1".
     */
    public String getRoleId() {
        if (TextUtils.isEmpty(roleId)) {
            roleId = "1";
        }
        return roleId;
    }

    /**
     * Stores the int as text, so 42 becomes "42" and -1 becomes "-1". The String overload below
     * stores its argument as given.
     */
    public void setPartyid(int partyid) {
        this.partyid = "" + partyid;
    }
    /**
     * Same int-to-text conversion as setPartyid, so 500 becomes "500".
     */
    public void setPower(int power) {
        this.power = "" + power;
    }

    public void setPartyid(String partyid) {
        this.partyid = partyid;
    }
    public void setPower(String power) {
        this.power = power;
    }

    public String getCoin_1() {
        return coin_1;
    }

    public String getCoin_2() {
        return coin_2;
    }

    public String getEvent_time() {
        return event_time;
    }

    public List<RoleFriend> getFriendlist() {
        return friendlist;
    }

    public String getGender() {
        return gender;
    }

    public String getHonor_detail() {
        return honor_detail;
    }

    public String getHonor_id() {
        return honor_id;
    }

    public String getHonor_name() {
        return honor_name;
    }

    public String getImei() {
        return imei;
    }

    public String getPartyid() {
        return partyid;
    }

    public String getPartyname() {
        return partyname;
    }

    /**
     * Stays an int, unlike the party id, which is stored as text.
     */
    public int getPartyroleid() {
        return partyroleid;
    }

    public String getPartyrolename() {
        return partyrolename;
    }

    public String getPay_total() {
        return pay_total;
    }

    public String getPlatform() {
        return platform;
    }

    public String getPower() {
        return power;
    }

    public String getProfession() {
        return profession;
    }

    public int getProfessionid() {
        return professionid;
    }

    /**
     * Returns the fixed default when the field is empty but does not store it, so the field itself
     * stays empty. getRoleLevelMTime below works the same way.
     */
    public String getRoleCTime() {
        return TextUtils.isEmpty(roleCTime) ? "1480747870001" : roleCTime;
    }

    /**
     * Has no empty check, so setRoleLevel(null) makes this return null, unlike getRoleId.
     */
    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleLevelMTime() {
        return TextUtils.isEmpty(roleLevelMTime) ? "1480747870001" : roleLevelMTime;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServceId() {
        return servceId;
    }

    public String getServceName() {
        return servceName;
    }

    public String getStatus() {
        return status;
    }

    public String getTask_detail() {
        return task_detail;
    }

    public String getTask_id() {
        return task_id;
    }

    public String getTask_name() {
        return task_name;
    }

    /**
     * Returns the field as set with no fallback, so a null set here comes back as null.
     */
    public String getUserMoney() {
        return userMoney;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setCoin_1(String coin_1) {
        this.coin_1 = coin_1;
    }

    public void setCoin_2(String coin_2) {
        this.coin_2 = coin_2;
    }

    public void setEvent_time(String event_time) {
        this.event_time = event_time;
    }

    public void setFriendlist(List<RoleFriend> friendlist) {
        this.friendlist = friendlist;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setHonor_detail(String honor_detail) {
        this.honor_detail = honor_detail;
    }

    public void setHonor_id(String honor_id) {
        this.honor_id = honor_id;
    }

    public void setHonor_name(String honor_name) {
        this.honor_name = honor_name;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }


    public void setPartyname(String partyname) {
        this.partyname = partyname;
    }

    public void setPartyroleid(int partyroleid) {
        this.partyroleid = partyroleid;
    }

    public void setPartyrolename(String partyrolename) {
        this.partyrolename = partyrolename;
    }

    public void setPay_total(String pay_total) {
        this.pay_total = pay_total;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setProfessionid(int professionid) {
        this.professionid = professionid;
    }


    public void setRoleCTime(String roleCTime) {
        this.roleCTime = roleCTime;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleLevelMTime(String roleLevelMTime) {
        this.roleLevelMTime = roleLevelMTime;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServceId(String servceId) {
        this.servceId = servceId;
    }

    public void setServceName(String servceName) {
        this.servceName = servceName;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTask_detail(String task_detail) {
        this.task_detail = task_detail;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public void setUserMoney(String userMoney) {
        this.userMoney = userMoney;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    /**
     * Labelled CommonSdkExtendData. It lists the role, server, money, profession, party and friend
     * fields but leaves out the event time, platform, imei, pay total, coins, task and honor
     * fields. A friend list that was never set prints as null.
     */
    @Override
    public String toString() {
        return "CommonSdkExtendData [roleId=" + roleId + ", roleName=" + roleName
                + ", roleLevel=" + roleLevel + ", roleCTime=" + roleCTime
                + ", roleLevelMTime=" + roleLevelMTime + ", servceName="
                + servceName + ", servceId=" + servceId + ", vipLevel="
                + vipLevel + ", userMoney=" + userMoney + ", professionid="
                + professionid + ", profession=" + profession + ", gender="
                + gender + ", power=" + power + ", partyid=" + partyid
                + ", partyname=" + partyname + ", partyroleid=" + partyroleid
                + ", partyrolename=" + partyrolename + ", friendlist="
                + friendlist + "]";
    }


    private String roleName = "1";
    private String roleLevel = "1";

    private String servceName = "1";
    private String servceId = "1";

    private String vipLevel = "1";
    /**
     * Holds the numeric profession id, which is separate from the profession text.
     */
    private int professionid = 0;
    private String profession = "1";

    private String gender = "1";
    private String power = "0";
    private String partyid = "0";
    private String partyname = "1";
    private int partyroleid = 0;
    private String partyrolename = "1";
    /**
     * The only field without a placeholder: it stays null until setFriendlist is called.
     */
    private List<RoleFriend> friendlist = null;


    /**
     * Starts empty, unlike the "1" placeholders around it.
     */
    private String event_time = "";  //毫秒
    /**
     * Defaults to "2" instead of the usual "1".
     */
    private String platform = "2";
    /**
     * Starts as an empty string until setImei is called.
     */
    private String imei = "";
    private String pay_total = "1";
    private String coin_1 = "1";
    private String coin_2 = "1";
    private String task_id = "1";
    private String task_name = "1";
    private String status = "1";
    private String task_detail = "1";
    private String honor_id = "1";
    private String honor_name = "1";
    private String honor_detail = "1";
}
