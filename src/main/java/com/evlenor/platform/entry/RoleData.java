/*
 * Collects a role's details through setters, and toString turns them into a JSON object text keyed
 * by camelCase names. Any field that was never set is left out of the JSON, not written as null.
 */
package com.evlenor.platform.entry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 角色信息，toString 返回 json（WebviewPageActivity 的 KKKSDK.getUserInfo 使用）
 */
public class RoleData {
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String userMoney;
    private String vipLevel;

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setUserMoney(String userMoney) {
        this.userMoney = userMoney;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    @Override
    public String toString() {
        // A new object is built on every call, so the output always reflects the current field
        // values.
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so for example only roleId "1" and
            // roleName "A" set gives {"roleId":"1","roleName":"A"}.
            json.put("roleId", roleId);
            json.put("roleName", roleName);
            json.put("roleLevel", roleLevel);
            json.put("serverId", serverId);
            json.put("serverName", serverName);
            json.put("userMoney", userMoney);
            json.put("vipLevel", vipLevel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
