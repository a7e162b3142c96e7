/*
 * Sends account requests (phone bind and unbind, real-name, SMS code, password change and user
 * info) through one shared instance. Each method fills a JSONObject with its own fields and the
 * cached uid, passes it to getCommonsdkParms, posts it to getApiUrl() plus its path, and hands the
 * ResultInfo unchanged to the caller's callback. parseJsonData separately decrypts the data block
 * of a response body.
 */
package com.evlenor.platform.api;

import android.content.Context;

import com.evlenor.platform.GowanService;
import com.evlenor.utils.encode.EncoderUtil;
import com.evlenor.utils.encode.EncryptionUtil;
import com.evlenor.utils.futils.FLoggerUtil;
import com.evlenor.utils.httpdns.HttpsRequest;
import com.evlenor.utils.httpdns.ResultInfo;
import com.evlenor.utils.verify.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClientAccount extends ApiClient {

	/**
	 * Shared instance, created on the first getInstance call with that call's context; contexts
	 * passed on later calls are ignored.
	 */
	static ApiClientAccount apiClientAccount;
	/**
	 * Session id as text, static so every request reads the same value; only getInstance refreshes
	 * it, so getInstance must be called after a session exists for requests to carry it.
	 */
	private static String uid;

	public ApiClientAccount(Context context) {
		super(context);
		mContext = context;
	}

	public static ApiClientAccount getInstance(Context context) {
		if (apiClientAccount == null) {
			apiClientAccount = new ApiClientAccount(context);
		}
		// With no session the previous uid is kept, and it stays null until a session has been
		// seen.
		if (GowanService.mSession != null) {
			// Appending "" turns the session id into a String whatever its type.
			uid = GowanService.mSession.sessionId + "";
		}
		return apiClientAccount;
	}

	/************
	 *@description 绑定手机
	 *@detail
	 */
	public void bindPhone(String phone,String code,String code_sign, final ResultInfoCallBack resultInfoCallBack) {
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("user_id", uid);
			mJsonObject.put("phone", phone);
			mJsonObject.put("code", code);
			mJsonObject.put("signature", code_sign);

			getCommonsdkParms(mJsonObject);
			String apiUrl = getApiUrl() + "/user/bind_phone";
			FLoggerUtil.d("request params: " + mJsonObject.toString());
			// The HttpsRequest callback is wrapped so the caller's ResultInfoCallBack receives the
			// very same ResultInfo object.
			postData(apiUrl, mJsonObject,new HttpsRequest.ResultInfoCallBack() {
                @Override
                public void onFinish(ResultInfo resultInfo) {
					resultInfoCallBack.onFinish(resultInfo);
                }
            });
		} catch (Exception e) {
			// Any exception while building or posting is only printed, and the caller's callback
			// is then never invoked.
			e.printStackTrace();
		}
	}
	/**
	 * Returns the text decrypted from data.d using a key derived from data.ts, or null when there
	 * is no data key, when d or ts is missing, or on any JSON or other error.
	 */
	public String parseJsonData(String content) {
		String str_data = null;
		try {
			try {
				JSONObject jsonObject = new JSONObject(content);
				if(jsonObject.has("data")){
					String str_d = jsonObject.getJSONObject("data").getString("d");
					String str_ts = jsonObject.getJSONObject("data").getString("ts");
					str_ts = EncoderUtil.encodeByMD5(str_ts);
					// The key is getEvenStr applied to the MD5 of ts written twice in a row, so
					// changing either step changes the key passed to decrypt.
					String str_key = StringUtils.getEvenStr(str_ts+str_ts);
					str_data = EncryptionUtil.decrypt(str_d,str_key);
					FLoggerUtil.d("parseJsonData = "+ str_data);
				}
			} catch (JSONException e) {
				FLoggerUtil.d("parseJsonData exception ");
                e.printStackTrace();
            }
		} catch (Throwable t) {
		}
		return str_data;
	}

	/************
	 *@description 实名制
	 *@detail
	 */
	public void realName(String real_name, String id_number, int pos, final ResultInfoCallBack resultInfoCallBack) {
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("user_id", uid);
			mJsonObject.put("real_name", real_name);
			mJsonObject.put("id_number", id_number);
			// pos is sent as a number, exactly as given.
			mJsonObject.put("pos", pos);

			getCommonsdkParms(mJsonObject);
			String apiUrl = getApiUrl() + "/user/real_name";
			FLoggerUtil.d("real_name params: " + mJsonObject.toString());
			postData(apiUrl, mJsonObject,new HttpsRequest.ResultInfoCallBack() {
                @Override
                public void onFinish(ResultInfo resultInfo) {
					resultInfoCallBack.onFinish(resultInfo);
                }
            });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 *
	 * 方法名：   sendCode
	 * 参数：     [phone, pos, resultInfoCallBack]
	 * 返回值：   void
	 * 方法介绍：  发送验证码
	 *
	 */
	public void sendCode(String phone,int pos, final ResultInfoCallBack resultInfoCallBack) {
		JSONObject mJsonObject = new JSONObject();
		try {
			// Only pos 3, 4 and 5 add user_id, read from the live session rather than the cached
			// uid; if the session is null here, the exception is caught below, so no request is
			// sent and no callback fires.
			if(pos == 3 || pos == 4 || pos == 5){
				mJsonObject.put("user_id", GowanService.mSession.sessionId);
			}
			mJsonObject.put("phone", phone);
			mJsonObject.put("pos", pos);

			getCommonsdkParms(mJsonObject);
			String apiUrl = getApiUrl() + "/sms/send";
			FLoggerUtil.d("sms send params: " + mJsonObject.toString());
			postData(apiUrl, mJsonObject,new HttpsRequest.ResultInfoCallBack() {
                @Override
                public void onFinish(ResultInfo resultInfo) {
					resultInfoCallBack.onFinish(resultInfo);
                }
            });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/************
	 *@description 解绑手机
	 *@detail
	 */
	public void unbindPhone(String phone,String code,String code_sign, final ResultInfoCallBack resultInfoCallBack) {
		JSONObject mJsonObject = new JSONObject();
		try {
			// Appending "" makes a null uid the text "null", whereas the other methods pass null
			// to put, which leaves user_id out of the body.
			mJsonObject.put("user_id", uid+"");
			mJsonObject.put("phone", phone);
			mJsonObject.put("code", code);
			mJsonObject.put("signature", code_sign);

			getCommonsdkParms(mJsonObject);
			String apiUrl = getApiUrl() + "/user/unbind_phone";
			FLoggerUtil.d("request params: " + mJsonObject.toString());
			postData(apiUrl, mJsonObject,new HttpsRequest.ResultInfoCallBack() {
                @Override
                public void onFinish(ResultInfo resultInfo) {
					resultInfoCallBack.onFinish(resultInfo);
                }
            });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/************
	 *@description 修改密码
	 *@detail 修改密码
	 */
	public void updatePassword(int mode,String new_password,String old_password,String code,String code_sign,String code_timeout, final ResultInfoCallBack resultInfoCallBack) {
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("user_id", uid);
			mJsonObject.put("mode", mode);
			// Mode 0 sends new_pwd and old_pwd; mode 1 sends new_pwd with code, signature and
			// code_timeout; any other mode adds nothing beyond user_id and mode.
			if(mode == 0){
				mJsonObject.put("new_pwd", new_password);
				mJsonObject.put("old_pwd", old_password);
			}else if(mode == 1){
				mJsonObject.put("new_pwd", new_password);
				mJsonObject.put("code", code);
				mJsonObject.put("signature", code_sign);
				mJsonObject.put("code_timeout", code_timeout);
			}

			getCommonsdkParms(mJsonObject);
			String apiUrl = getApiUrl() + "/user/password";
			// 参数含密码，不写入日志
			FLoggerUtil.d("request params: mode=" + mode);
			postData(apiUrl, mJsonObject,new HttpsRequest.ResultInfoCallBack() {
                @Override
                public void onFinish(ResultInfo resultInfo) {
					resultInfoCallBack.onFinish(resultInfo);
                }
            });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/************
	 *@description 用户信息
	 *@detail  用户信息，获取用户相关状态
	 */
	public void userInfo( final ResultInfoCallBack resultInfoCallBack) {
		JSONObject mJsonObject = new JSONObject();
		try {
			// The body carries only the cached uid plus whatever getCommonsdkParms adds.
			mJsonObject.put("user_id", uid);

			getCommonsdkParms(mJsonObject);
			String apiUrl = getApiUrl() + "/user/user_info";
			FLoggerUtil.d("user_info params: " + mJsonObject.toString());
			postData(apiUrl, mJsonObject,new HttpsRequest.ResultInfoCallBack() {
				@Override
				public void onFinish(ResultInfo resultInfo) {
					resultInfoCallBack.onFinish(resultInfo);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
