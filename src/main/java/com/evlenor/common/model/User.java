/*
 * Singleton for the logged-in user's session: login status code, ids, names, channel token,
 * timestamp, signature and extra login parameters. clean swaps in a fresh instance.
 * CommonSdkClientConfigInfo.getGameId prefers this object's game_id over the manifest value.
 */
package com.evlenor.common.model;

import org.json.JSONException;
import org.json.JSONObject;

public class User {

	/**
	 * Values for statusCode: 0 for success, 1 for the login board button, and negative values for
	 * platform failure, SDK failure and platform back.
	 */
	public static final int login_success = 0;

	public static final int login_board_btn = 1;

	public static final int login_platform_fail = -1;

	public static final int login_sdk_fail = -2;

	public static final int login_platform_back = -3;

	private static User loginCallbackInfo;

	/**
	 * 登录返回状态码
	 */
	public int statusCode;
	/**
	 * 标记用户之前是否来过
	 */
	public boolean hasCheck;
	/**
	 * 用户ID
	 */
	public String userId = "";
	/**
	 * 本地平台用户id
	 */
	public String platformUserId = "";

	/**
	 * uuid
	 */
	public String userUuid = "";
	/**
	 * 用户名
	 */
	public String userName = "";
	/**
	 * SDK渠道id
	 */
	public String sdkChannel = "";
	/**
	 * 是否是切换账号 true 切换账号 false 登录或者注册
	 * 切换账号 不去初始化浮点 
	 */
	public boolean isChangeUser = false;
	/**
	 * 渠道id
	 */
	public int platformChanleId;
	/**
	 * 平台登录Token
	 */
	public String channelToken = "";
	/**
	 * 返回时间搓
	 */
	public String timestamp;
	/**
	 * 返回签名
	 */
	public String sign;

	public String from_id;
	public String isRegister;
	private JSONObject sessionData;

	/**
	 * SDK的Extra额外参数
	 */
	public String ext;
	/**
	 *  联运 登录成功的时候 返回的参数
	 */
	public String cp_ext;
	/**
	 * 联运 登录成功的时候 返回的参数
	 */
	public String game_id;
	private User() {
	}

	public static User getInstance() {
		if (loginCallbackInfo == null) {
			loginCallbackInfo = new User();
		}
		return loginCallbackInfo;
	}

	@Override
	public String toString() {
		// Serialises only statusCode, userName, userId, timestamp and sign; tokens, uuid and
		// session data are left out.
		JSONObject toStringJsonData = new JSONObject();
		try {
			toStringJsonData.put("statusCode", statusCode);
			toStringJsonData.put("userName", userName);
			toStringJsonData.put("userId", userId);
			toStringJsonData.put("timestamp", timestamp);
			toStringJsonData.put("sign", sign);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return toStringJsonData.toString();
	}

	/**
	 * Replaces the shared instance, so later getInstance calls see default fields. References
	 * obtained earlier still point to the old object.
	 */
	public void clean() {
		loginCallbackInfo = new User();
	}

	public JSONObject getSessionData() {
		return sessionData;
	}

	public void setSessionData(JSONObject sessionData) {
		this.sessionData = sessionData;
	}

}
