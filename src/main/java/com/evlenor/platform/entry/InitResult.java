/*
 * Turns the init response text into typed fields. Missing strings become "" and missing numbers
 * become 0. A notice object is kept only when it is present and non-empty, otherwise its getter
 * returns null. Float menus give null when the key is absent and a list when it is present. The
 * whole parse returns null only when the text itself is not a JSON object.
 */
package com.evlenor.platform.entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 初始化返回的数据
 */
public class InitResult {
    private String helpUrl;
    private String agreementUrl;
    private String secretUrl;
    private LoginNotice loginNotice;
    private InitNotice initNotice;
    /**
     * null means no float_menus key, while an empty list means the array was present but had no
     * usable entries.
     */
    private List<FloatMenu> floatMenus;
    // 1:手机实名注册页 2:注册后强制实名
    private int regUiCfg;
    // 1:注册时随机密码
    private int regAutoPwdCfg;
    // 1:显示手机注册入口
    private int phoneLoginCfg;

    /**
     * Only the JSONObject constructor can throw, because every later read uses opt methods.
     */
    public static InitResult parseJson(String json) {
        InitResult result = new InitResult();
        try {
            JSONObject object = new JSONObject(json);
            result.helpUrl = object.optString("help_url");
            result.agreementUrl = object.optString("agreement_url");
            result.secretUrl = object.optString("secret_url");
            // optInt also reads numbers sent as strings, so "2" gives 2, while a missing or
            // non-numeric value gives 0.
            result.regUiCfg = object.optInt("reg_ui_cfg");
            result.regAutoPwdCfg = object.optInt("reg_auto_pwd_cfg");
            result.phoneLoginCfg = object.optInt("phone_login_cfg");
            // 公告可能不存在
            JSONObject loginNotice = object.optJSONObject("login_notice");
            // An empty object {} is treated like a missing one, so getLoginNotice returns null in
            // both cases.
            if (loginNotice != null && loginNotice.length() > 0) {
                result.loginNotice = LoginNotice.parseJson(loginNotice);
            }
            JSONObject initNotice = object.optJSONObject("init_notice");
            if (initNotice != null && initNotice.length() > 0) {
                result.initNotice = InitNotice.parseJson(initNotice);
            }
            JSONArray menus = object.optJSONArray("float_menus");
            if (menus != null) {
                result.floatMenus = new ArrayList<FloatMenu>();
                for (int i = 0; i < menus.length(); i++) {
                    JSONObject menu = menus.optJSONObject(i);
                    // Array entries that are not objects are skipped, so the list can be shorter
                    // than the JSON array.
                    if (menu != null) {
                        result.floatMenus.add(FloatMenu.parseJson(menu));
                    }
                }
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when the text is not a JSON object, for example an empty string or a bare
        // array.
        return null;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public String getAgreementUrl() {
        return agreementUrl;
    }

    public String getSecretUrl() {
        return secretUrl;
    }

    public LoginNotice getLoginNotice() {
        return loginNotice;
    }

    public InitNotice getInitNotice() {
        return initNotice;
    }

    public List<FloatMenu> getFloatMenus() {
        return floatMenus;
    }

    public int getRegUiCfg() {
        return regUiCfg;
    }

    public int getRegAutoPwdCfg() {
        return regAutoPwdCfg;
    }

    public int getPhoneLoginCfg() {
        return phoneLoginCfg;
    }
}
