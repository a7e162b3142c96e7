/*
 * Builds the SDK's account, payment, anti-addiction and update requests, sends them to the backend
 * and returns the results through callbacks. Each request method fills a JSONObject with its own
 * fields and then calls getCommonsdkParms to add device and game identification. The JSON is then
 * either posted by the inherited postData to a path under getApiUrl, or encrypted with a key
 * derived from a timestamp and packed into a query string by getUrl or getSpChargeUrl, which
 * runThread fetches. runThread makes the network call on a pooled worker and delivers the string
 * result on the calling thread's Handler. The login and register methods record their mode in the
 * static mCacheLoginType, which saveData later copies into the Session it publishes and persists.
 */
package com.evlenor.platform.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.evlenor.platform.GowanService;
import com.evlenor.platform.api.fromid.ReadFromIdApi;
import com.evlenor.utils.threadpool.ThreadManager;
import com.evlenor.platform.entry.PayInfo;
import com.evlenor.platform.entry.Session;
import com.evlenor.platform.entry.User;
import com.evlenor.platform.entry.UserInfoInCache;
import com.evlenor.platform.ui.stackview.BaseStackView;
import com.evlenor.platform.util.LogUtil;
import com.evlenor.platform.util.UserFileUtil;
import com.evlenor.platform.util.Utils;
import com.evlenor.utils.ConfigJsonCatchUtil;
import com.evlenor.utils.ManifestUtil;
import com.evlenor.utils.device.DeviceUtils;
import com.evlenor.utils.device.EmulatorUtil;
import com.evlenor.utils.device.PhoneInfoManager;
import com.evlenor.utils.encode.EncoderUtil;
import com.evlenor.utils.encode.EncryptionUtil;
import com.evlenor.utils.futils.FLoggerUtil;
import com.evlenor.utils.futils.LoggerUtil;
import com.evlenor.utils.httpdns.HttpUtil;
import com.evlenor.utils.httpdns.HttpsRequest;
import com.evlenor.utils.httpdns.ResultInfo;
import com.evlenor.utils.verify.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  ApiClient  负责拼接请求url  解析返回结果
 *  ApiCallBack请求回调接口
 */
public class ApiClient extends HttpsRequest {
	/**
	 * Single shared instance, created lazily by getInstance; it keeps the Context from whichever
	 * call created it.
	 */
	private static ApiClient appClient;
	protected Context mContext;
	Map<String,Bitmap> mapBitmaps = new HashMap<String,Bitmap>();
	/**
	 * Holds the last response that runChargeCheck decrypted successfully; it stays null until one
	 * succeeds and keeps its old value when a later decryption fails.
	 */
	private String chargeCheckResult ; 
	
	//多渠道标识
	public static String fromId;
	protected static String gameId;
	/**
	 * Cleared only in dealLogSendResult, after the server accepts a type-1 log send.
	 */
	private boolean firstSend = true;
	/**
	 * Static, so every instance shares it. Each login and register overload that takes a mode
	 * writes it before sending, and saveData copies the value into the session, so the session
	 * carries the mode of the most recent of those calls.
	 */
	public static int mCacheLoginType = 1;
	
	/**
	 * Callback for the postData-based endpoints; every wrapper below passes the inherited
	 * callback's ResultInfo on unchanged.
	 */
	public interface ResultInfoCallBack{
		void onFinish( ResultInfo info );
	}
	
	/**
	 * The context goes both to HttpsRequest and to mContext, which serves config lookups, device
	 * queries and the user cache file.
	 */
	public ApiClient(Context context) {
		super(context);
		this.mContext = context;
	}


	/**
	 * 同步cache 到缓存
	 * @param s
	 */
	public void syncSession(final Session s){
		  // The file write runs on the ThreadManager pool, so this returns before the cache is
		  // saved; code that needs the data at once should read the static session, which saveData
		  // sets first.
		  ThreadManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				saveUserDataFileCache(s);
			}
		});
	}
	
	/**
	 * Returns without doing anything when json is null. Otherwise it copies the parsed User into a
	 * new Session, but the password comes from the argument, not the response. Type 6 gives
	 * autoLogin 1 and any other type gives 0 (for example, type 1 gives 0). The static session is
	 * replaced before the background save starts.
	 */
	public void saveData(int type,String userName,String password,String json)
	{
		if (json == null)
		{
			return;
		}
		User mUser = User.parseJson(json);
		Session s = new Session();
		s.loginJson = json;
		s.phone = mUser.getPhone();
		s.sessionId = mUser.getUid();
		s.sign = mUser.getSign();
		s.timestamp = mUser.getTimestamp();
		s.userName = mUser.getName();
		s.password = password;
		s.stoken = mUser.getStoken();
		s.chargeLimit = mUser.getChargeLimit();
		s.realNameStatus = mUser.getRealNameStatus();
		s.loginRealNameCfg = mUser.getLoginRealNameCfg();
		s.chargeLimitViewCfg = mUser.getChargeLimitViewCfg();
		s.gmUrl = mUser.getGmUrl();
		s.age = mUser.getAge();
		s.real_pi = mUser.getReal_pi();
		s.loginType = mCacheLoginType;
		if (type== 6) {
			s.autoLogin = 1;
		}else {
			s.autoLogin = 0;
		}
		GowanService.mSession = s;
		syncSession(s);
	}

	/**
	 * The Context from the first call is the one kept; contexts passed in later calls are ignored.
	 */
	public static ApiClient getInstance(Context context)
	{
		if (appClient == null) {
			appClient = new ApiClient(context);
		}
		return appClient;
	}
	
	/**
	 * 把服务器的返回结果解密
	 * @param result
	 * @return
	 * @throws JSONException
	 */
	public String decryptResponseResult( String result ) throws JSONException {
		// Expects {"data":{"d":...,"ts":...}}. Any missing key, or input that is not JSON (an
		// empty string included), throws JSONException. The key is built the same way as request
		// keys: MD5 of the returned ts, the hex doubled, then passed through getEvenStr. The
		// server's ts therefore seeds the decryption key.
		JSONObject ob = new JSONObject( result );
		JSONObject dataObj = ob.getJSONObject( "data" );
		String pStr = dataObj.getString( "d" );
		String ts = dataObj.getString( "ts" );
		String timeMd5 = EncoderUtil.encodeByMD5( ts );
		String decryptKey = StringUtils.getEvenStr( timeMd5 + timeMd5 );
		String decryptStr = EncryptionUtil.decrypt( pStr, decryptKey );
		FLoggerUtil.d("decrypt result: " + decryptStr );
		return decryptStr;
	}
	
	
	/**
	 * 注册
	 * @param name
	 * @param pwd
	 * @param callBack
	 */
	public void register(String name,String pwd,ResultInfoCallBack callBack)
	{
		// Mode 1 account registration: phone fields blank, real-name flag off.
		register(1, name, pwd, "", "", "", "", false, "", "", callBack);
	}
	
	public void registerRealName(String name,String pwd,String real_name,String id_number,ResultInfoCallBack callBack){
		// Same as the plain account registration, plus the real_name and id_number pair.
		register( 1, name, pwd, "", "", "", "", true, real_name, id_number, callBack );
	}
	/**
	 * 手机注册
	 * @param phone
	 * @param code
	 * @param signature
	 * @param timeout
	 * @param callBack
	 */
	public void register(String phone, String code, String signature, String timeout, ResultInfoCallBack callBack)
	{
		// Mode 2 phone registration; the account and password slots stay empty.
		register( 2, "", "", phone, code, signature, timeout, false, "", "", callBack );
	}
	
	public void registerRealName(String phone, String code, String signature, String timeout, String real_name, String id_number, ResultInfoCallBack callBack){
		register( 2, "", "", phone, code, signature, timeout, true, real_name, id_number, callBack );
	}
	
	/**
	 * 普通登录
	 * @param userName
	 * @param pwd
	 * @param callBack
	 */
	public void login(String userName,String pwd,ResultInfoCallBack callBack)
	{
		// Mode 1 account login, with no last-login time.
		login(1, userName, pwd, "", "", "", "", "", callBack );
	}
	
	/**
	 * 手机登录
	 * @param phone
	 * @param code
	 * @param signature
	 * @param timeout
	 * @param callBack
	 */
	public void login(String phone, String code, String signature, String timeout,ResultInfoCallBack callBack)
	{
		// Mode 2 phone login; an empty timeout later falls back to BaseStackView.timeout2.
		login( 2, "", "", phone, code, signature, timeout, "", callBack );
	}
	
	/**
	 * 手机自动登录
	 * @param stoken
	 * @param lastLoginUserId
	 * @param lastloginTimeStr
	 * @param callBack
	 */
	public void phoneAutoLogin(String stoken,String lastLoginUserId,String lastloginTimeStr,ResultInfoCallBack callBack)
	{
		// The arguments shift positions here. The stoken goes in the name slot and the user id in
		// the pwd slot, and mode 0 of login maps those slots to "stoken" and "user_id".
		login( 0, stoken, lastLoginUserId, "", "", "", "", lastloginTimeStr, callBack );
	}
	/**
	 * Posts the token as "account" with the caller's mode to /user/login. It returns the URL as
	 * soon as the request is queued, so the return value says nothing about success. It returns
	 * null if JSON building fails before the URL is assigned. Unlike login, it leaves
	 * mCacheLoginType unchanged.
	 */
	public String quickLogin( int mode, String token, final ResultInfoCallBack callBack ) { 
		String url = null;
		try {
	        JSONObject dataOb = new JSONObject();	        
	     	String ts = System.currentTimeMillis() / 1000 + "";
	        String timeMd5 = EncoderUtil.encodeByMD5( ts );
	        StringUtils.getEvenStr( timeMd5 + timeMd5 );
	        dataOb.put( "account", token );
	        dataOb.put( "mode", mode );
	        // Common parameters are added after the request fields with put, so a common key of
	        // the same name replaces an earlier value.
	        getCommonsdkParms( dataOb );
	        
		    url = getApiUrl() + "/user/login";
		    FLoggerUtil.d("auto login params: " + dataOb.toString());
		    // Adapts the inherited callback type to this class's callback. callBack is called
		    // without a null check, so it must be non-null.
		    postData( url, dataOb, new HttpsRequest.ResultInfoCallBack() {
				@Override
				public void onFinish(ResultInfo info) {
					callBack.onFinish( info );
				}
			});
		    return url;
		} catch ( JSONException e ) {
			e.printStackTrace();
			// On a JSON failure an automated-test event is logged and the callback is never
			// invoked.
			AutoTestImpl.AutoTestEvent("GowanSDK一键登录参数异常");
			return url;
		}
	
	}
	
	/**
	 * 
	 * @param type 0手机自动登录  1 普通账号登录 2手机号登录
	 * @param name
	 * @param pwd
	 * @param phone
	 * @param code
	 * @param signature
	 */
	public void login( int type, String name, String pwd, String phone, String code, String signature,String timeout, String lastloginTimeStr, final ResultInfoCallBack callBack )
	{
		// Written before anything can fail, so even an attempt that throws JSONException changes
		// the type saveData will store later.
		mCacheLoginType=type;
		try {
	        JSONObject dataOb = new JSONObject();
	        dataOb.put( "mode" , type );
	        // Mode 0 sends stoken, user_id and time; mode 1 sends account and password. Every
	        // other value, 2 included, is treated as a phone login with a verification code.
	        if (type == 0){
	        	dataOb.put("stoken", name);
	        	dataOb.put("user_id", pwd);
	        	dataOb.put("time", lastloginTimeStr);
	        }else if( type == 1 ) {
	        	dataOb.put( "account", name );
	    		dataOb.put( "password", pwd );
	        } else {
	        	dataOb.put( "account", phone );
	    		dataOb.put( "code", code );
	    		dataOb.put( "signature", signature );
	    		FLoggerUtil.d("codeTimeout" + ":" + timeout + " timeout_new" + ":" + BaseStackView.timeout2);
	    		// A null or empty timeout falls back to BaseStackView.timeout2; for example, ""
	    		// sends timeout2, while "300" sends "300".
	    		dataOb.put( "code_timeout", TextUtils.isEmpty(timeout) ? BaseStackView.timeout2 : timeout );
	        }
	        getCommonsdkParms( dataOb );
	        
		    String url = getApiUrl() + "/user/login";
		    // Logged through toLogString, so the password value appears as ***.
		    FLoggerUtil.d("login params: " + toLogString( dataOb ));
		    postData( url, dataOb, new HttpsRequest.ResultInfoCallBack() {
				@Override
				public void onFinish(ResultInfo info) {
					callBack.onFinish( info );
				}
			});
		} catch ( JSONException e ) {
			e.printStackTrace();
			AutoTestImpl.AutoTestEvent("GowanSDK登录参数异常");
		}
	}
	
	
	
	/**
	 * 
	 * @param type 1 普通注册  2 手机号注册
	 * @param name
	 * @param pwd
	 * @param phone
	 * @param code
	 * @param signature
	 */
	public void register( int type, String name, String pwd, String phone, String code, String signature, String timeout, boolean isrealName, String real_name, String id_number, final ResultInfoCallBack callBack )
	{
		// Same mode handling as login, except that only 1 versus anything else is checked.
		// real_name and id_number are sent only when isrealName is true and are ignored otherwise,
		// even when non-empty.
		mCacheLoginType=type;
		try {
	        JSONObject dataOb = new JSONObject();
	     	String ts = System.currentTimeMillis() / 1000 + "";
	        String timeMd5 = EncoderUtil.encodeByMD5( ts );
	        StringUtils.getEvenStr( timeMd5 + timeMd5 );
	        
	        dataOb.put( "mode" , type );
	        if( type == 1 ) {
	        	dataOb.put( "account", name );
	    		dataOb.put( "password", pwd );
	        } else {
	        	dataOb.put( "account", phone );
	    		dataOb.put( "code", code );
	    		dataOb.put( "signature", signature );
	    		FLoggerUtil.d("codeTimeout" + ":" + timeout + " timeout_new" + ":" + BaseStackView.timeout2);
	    		dataOb.put( "code_timeout", TextUtils.isEmpty(timeout) ? BaseStackView.timeout2 : timeout );
	        }
	        
			if ( isrealName ) {
				dataOb.put( "real_name", real_name );
				dataOb.put( "id_number", id_number );
			}
	        getCommonsdkParms( dataOb );
	        
		    String url = getApiUrl() + "/user/register";
		    FLoggerUtil.d("register params: " + toLogString( dataOb ));
		    
		    postData( url, dataOb, new HttpsRequest.ResultInfoCallBack() {
				@Override
				public void onFinish(ResultInfo info) {
					callBack.onFinish( info );
				}
			});
		} catch ( JSONException e ) {
			// On JSONException the callback is never called, so a caller waiting on it gets no
			// result.
			e.printStackTrace();
		}		
	}
	
	/**
	 * 
	 * @param type 1 普通账号登录 其他为手机号登录
	 * @param name
	 * @param pwd
	 * @param phone
	 * @param code
	 * @param signature
	 * @param timeout
	 */
	public void login( int type, String name, String pwd, String phone, String code, String signature, String timeout )
	{
		// Builds the encrypted query-string form of login (ct=user, ac=login, p, ts) against the
		// fixed game-center base rather than getApiUrl.
		try {
	        JSONObject dataOb = new JSONObject();
	     	String ts = System.currentTimeMillis() / 1000 + "";
	        String timeMd5 = EncoderUtil.encodeByMD5( ts );
	        // Request key derivation: current time in seconds, its MD5 hex, that hex concatenated
	        // with itself, then getEvenStr.
	        String pKey = StringUtils.getEvenStr( timeMd5 + timeMd5 );
	        dataOb.put( "mode" , type );
	        if( type == 1 ) {
	        	dataOb.put( "account", name );
	    		dataOb.put( "password", pwd );
	        } else {
	        	dataOb.put( "account", phone );
	    		dataOb.put( "code", code );
	    		dataOb.put( "signature", signature );
	    		FLoggerUtil.d("codeTimeout" + ":" + timeout + " timeout_new" + ":" + BaseStackView.timeout2);
	    		dataOb.put( "code_timeout", TextUtils.isEmpty(timeout) ? BaseStackView.timeout2 : timeout );
	        }
	        FLoggerUtil.d("code_timeout1:" + dataOb.optString( "code_timeout" ));
	        getCommonsdkParms( dataOb );
	        FLoggerUtil.d("login params: " + toLogString( dataOb ));
	        
		    HashMap<String, String> params = new HashMap<String, String>();
		    params.put( "ct", "user" );
		    params.put( "ac", "login" );
		    params.put( "p", EncryptionUtil.encrypt( dataOb.toString(), pKey ) );
		    // ts travels in clear text so the server can rebuild the same key and decrypt p.
		    params.put( "ts", ts );
		    String url = getUrl( params );
		    FLoggerUtil.d("login url: " + url);
		    postData( url, dataOb, new HttpsRequest.ResultInfoCallBack() {
				@Override
				public void onFinish(ResultInfo info) {
				}
			});
		} catch ( JSONException e ) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 忘记密码，通过手机验证码修改密码
	 * @param phone
	 * @param new_pwd
	 * @param code
	 * @param signature
	 * @param timeout
	 * @param callBack
	 */
	public void forgetPasswordUpdate(String phone, String new_pwd, String code, String signature, String timeout, final ResultInfoCallBack callBack)
	{
		// code_timeout is sent exactly as given, without the timeout2 fallback that login and
		// register apply. Any exception is swallowed and the callback is then never invoked.
		JSONObject dataOb = new JSONObject();
        
		try {
			
			dataOb.put( "phone", phone );
			dataOb.put( "new_pwd", new_pwd );
			dataOb.put( "code", code );
			dataOb.put( "signature", signature );
			dataOb.put( "code_timeout", timeout );
			
			getCommonsdkParms( dataOb );
			
			String url = getApiUrl() + "/user/forgot_pwd";
			
			FLoggerUtil.d("auto login params: " + toLogString( dataOb ));
		    postData( url, dataOb, new HttpsRequest.ResultInfoCallBack() {
				@Override
				public void onFinish(ResultInfo info) {
					callBack.onFinish( info );					
				}
			});
				    
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Encrypts only the common parameters into a ct=init, ac=update query and fetches it through
	 * runThread, which calls task with "" when offline.
	 */
	public void getSdkVersionMsg(Context context, final HttpCallBack task){
		String url = null;
		gameId = "填写gameid";
		JSONObject ob = new JSONObject();
		String ts = System.currentTimeMillis() / 1000 + "";
		String timeMd5 = EncoderUtil.encodeByMD5( ts );
		String preEncryptedStr = StringUtils.getEvenStr( timeMd5 + timeMd5 );
		
		getCommonsdkParms(ob);
		FLoggerUtil.d("update params: " + ob.toString());
		String encryptedStr = EncryptionUtil.encrypt( ob.toString(), preEncryptedStr );
		HashMap<String, String> hashM1 = new HashMap<String, String>();
		hashM1.put( "ct", "init" );
		hashM1.put( "ac", "update" );
		hashM1.put( "p", encryptedStr );
		hashM1.put( "ts", ts );
		url = getUrl( hashM1 );
		FLoggerUtil.d("update url: " + url);
		runThread(url, null, task);
	}
	/**
	 * Missing uid or order_id in params become "" through optString. The payload is encrypted into
	 * a ct=order, ac=checkPayStatus query on the pay URL.
	 */
	public void getOrderState( JSONObject params, final ApiCallBack callBack) {
		try {
			JSONObject dataOb = new JSONObject();
	        String jsonStr = "";        	       
	        String ts = System.currentTimeMillis() / 1000 + "";
	        String timeMd5 = EncoderUtil.encodeByMD5( ts );
	        String pKey = StringUtils.getEvenStr( timeMd5 + timeMd5 );
	        
	        dataOb.put( "uid", params.optString( "uid" ) );
	        dataOb.put( "order_id", params.optString( "order_id" ) );
			getCommonsdkParms(dataOb);
			// Put after the common parameters, so "sdk" always ends up as "android".
			dataOb.put( "sdk", "android" );
			
			jsonStr = dataOb.toString();
			FLoggerUtil.d("charge ob: " + jsonStr );
				
		    String pStr = EncryptionUtil.encrypt( jsonStr, pKey );
			
		    HashMap<String, String> params1 = new HashMap<String, String>();
		    params1.put( "ct", "order" );
		    params1.put( "p", pStr );
		    params1.put( "ts", ts );
		    params1.put( "ac", "checkPayStatus" );
		    String url = getSpChargeUrl( params1 );
		    FLoggerUtil.d("getOrderState url: " + url);
		    runThread( url, null, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies the order fields from params with optString, so absent keys are sent as "". It then
	 * encrypts the payload into a ct=sdk query on the pay URL and fetches it through runThread.
	 */
	public void charge( JSONObject params, final ApiCallBack callBack ) {
		try {
			JSONObject dataOb = new JSONObject();
	        String jsonStr = "";        	       
	        String ts = System.currentTimeMillis() / 1000 + "";
	        String timeMd5 = EncoderUtil.encodeByMD5( ts );
	        String pKey = StringUtils.getEvenStr( timeMd5 + timeMd5 );
	        
	        dataOb.put( "appid", params.optString( "appid" ) );
			dataOb.put( "openid", params.optString( "uid" ) );
			dataOb.put( "uid", params.optString( "uid" ) );
			dataOb.put( "fee", params.optString( "fee" ) );
			dataOb.put( "server_id", params.optString( "server_id" ) );
			dataOb.put( "server_name", params.optString( "server_name" ) );
			dataOb.put( "role_id", params.optString( "role_id" ) );
			dataOb.put( "callback_info", params.optString( "callback_info" ) );
		    dataOb.put( "notify_url", params.optString( "notify_url" ) );
		    dataOb.put( "timestamp", params.optString( "timestamp" ) );
			dataOb.put( "sign", params.optString( "sign" ) );
			dataOb.put( "openkey", params.optString( "openkey" ) );
			dataOb.put( "openid", params.optString( "openid" ) );
		    dataOb.put("pf", params.optString( "pf" ));
			dataOb.put("pfkey",params.optString( "pfkey" ));
			dataOb.put( "zoneid", params.optString( "zoneid" ) );
			dataOb.put( "pay_token", params.optString( "pay_token" ) );
			getCommonsdkParms(dataOb);
			dataOb.put( "sdk", "android" );
			
			jsonStr = dataOb.toString();
			FLoggerUtil.d("charge ob: " + jsonStr );
				
		    String pStr = EncryptionUtil.encrypt( jsonStr, pKey );
			
		    HashMap<String, String> params1 = new HashMap<String, String>();
		    params1.put( "ct", "sdk" );
		    params1.put( "p", pStr );
		    params1.put( "ts", ts );
		    params1.put( "ac", "midas" );
		    String url = getSpChargeUrl( params1 );
		    FLoggerUtil.d("charge url: " + url);
		    runThread( url, null, callBack);
		    
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Posts user_id, the interval taken unchanged from mintime, and age to /addiction/report; on
	 * JSONException the callback is never called.
	 */
	public void sendAntiAddictionTime( int mintime, String user_id, String age, final ResultInfoCallBack callBack ) {
		try {
			JSONObject dataOb = new JSONObject();
	        String ts = System.currentTimeMillis() / 1000 + "";
	        String timeMd5 = EncoderUtil.encodeByMD5( ts );
	        StringUtils.getEvenStr( timeMd5 + timeMd5 );
	        
	        dataOb.put( "user_id", user_id );
	        dataOb.put( "interval", mintime );
	        dataOb.put( "age", age );
	        
			getCommonsdkParms(dataOb);
			
		    String url = getApiUrl() + "/addiction/report";
		    FLoggerUtil.d("addiction/report params: " + dataOb.toString());
		    
		    postData( url, dataOb, new HttpsRequest.ResultInfoCallBack() {
				
				@Override
				public void onFinish(ResultInfo info) {
					callBack.onFinish( info );					
				}
			});
		    
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	public void chargeCheck( int fee, String user_id, final ResultInfoCallBack callBack ) {
		try {
			JSONObject dataOb = new JSONObject();
	       	       
	        String ts = System.currentTimeMillis() / 1000 + "";
	        String timeMd5 = EncoderUtil.encodeByMD5( ts );
	        StringUtils.getEvenStr( timeMd5 + timeMd5 );
	        // The user id is read from the shared session's sessionId, so saveData must have
	        // populated that session before this runs.
	        dataOb.put( "user_id", GowanService.mSession.sessionId );
	        dataOb.put( "charge_money", fee );
	        
			getCommonsdkParms(dataOb);
			
	    
		    String url = getApiUrl() + "/pay/charge_check";
		    FLoggerUtil.d("login params: " + dataOb.toString());
		    
		    postData( url, dataOb, new HttpsRequest.ResultInfoCallBack() {
				
				@Override
				public void onFinish(ResultInfo info) {
					callBack.onFinish( info );					
				}
			});
		    
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * A non-empty configured API address wins; otherwise the built-in game-center constant is
	 * used.
	 */
	public String getApiUrl() {
		if (!TextUtils.isEmpty( ConfigJsonCatchUtil.getApiUrl( mContext ) )) {
			return ConfigJsonCatchUtil.getApiUrl( mContext );
		} else {
			return com.evlenor.platform.Constants.BASIC_GAMECENTER_URL;
		}
	}

	/**
	 * 对于sdk每条请求都要携带game_name、model、mac、channel、from_id、game_id、appid、game_version、sdk_version、os、sdk_type、screen、os_version、imei、oaid、utma、simulator、android_id
	 * @param params
	 */
	public void getCommonsdkParms( JSONObject params ) {		
		// Every put sits in one try, so a JSONException partway through keeps the keys already
		// added and drops the rest. from_id and appid both receive getRealFromId. simulator is "1"
		// when the emulator check passes and "0" otherwise.
		try {
			String game_name = ManifestUtil.getAppName(mContext);
			String model = DeviceUtils.getPhoneType();
			String mac = DeviceUtils.getMacAddress(mContext);
			
			params.put( "game_name", game_name );
			params.put( "model", model );
			params.put( "mac", mac );
			params.put( "channel", "platform" );
			params.put( "from_id", ReadFromIdApi.getRealFromId(mContext) );
			params.put("game_id", ConfigJsonCatchUtil.getQxGameId( mContext ));
			params.put("appid", ReadFromIdApi.getRealFromId(mContext));			
			params.put( "game_version", ManifestUtil.getGameVersion(mContext) );
			params.put( "sdk_version", Constants.SDK_VERSION );
			params.put( "os", "1" );
			params.put( "sdk_type", ConfigJsonCatchUtil.getSDKType( mContext ) );
			params.put( "screen", DeviceUtils.getResolution( mContext ) );
			params.put( "os_version", Build.VERSION.RELEASE );
			params.put( "imei", DeviceUtils.getImeiFitstCode(mContext) );
			params.put( "oaid", DeviceUtils.getOaidCode(mContext) );
			params.put( "utma", DeviceUtils.getUtma(mContext) );
			params.put( "simulator", EmulatorUtil.emulatorDetectUtilCheck()?"1":"0" );
			params.put( "android_id", DeviceUtils.getAndroidId(mContext) );
			LoggerUtil.d( "getBaseParams:" + toLogString( params ) );
		} catch ( JSONException e ) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 日志输出用，隐藏密码字段
	 */
	private static String toLogString( JSONObject params ) {
		try {
			JSONObject copy = new JSONObject( params.toString() );
			if ( copy.has( "password" ) ) {
				copy.put( "password", "***" );
			}
			if ( copy.has( "new_pwd" ) ) {
				copy.put( "new_pwd", "***" );
			}
			return copy.toString();
		} catch ( JSONException e ) {
			return "";
		}
	}
	
	/**
	 * An alternative common set: device fields come through getRealParm and PhoneInfoManager
	 * instead of DeviceUtils, and it adds platform "2", the Android release and the default
	 * locale's language.
	 */
	public void getCommonsdkParms2( JSONObject params ) {
		try {
			params.put( "from_id", ReadFromIdApi.getRealFromId(mContext) );
			params.put("game_id", ConfigJsonCatchUtil.getQxGameId( mContext ));
			params.put("appid", ReadFromIdApi.getRealFromId(mContext));
			params.put("channel", "platform");
			params.put( "imei", getRealParm( "imei" ) );
			params.put( "oaid", getRealParm( "oaid" ) );
			params.put( "mac", getRealParm( "mac" ) );
			params.put( "device", getRealParm( "device" ) );
			params.put( "screen", getRealParm( "screen" ) );
			params.put( "model", getRealParm( "model" ) );
			params.put("platform", "2");
			params.put( "system",getPhoneSystem() );
			params.put("system_language",Locale.getDefault().getLanguage());
			params.put( "game_version", Utils.getGameVersion(mContext) );
			params.put( "sdk_version", Constants.SDK_VERSION );
		} catch ( JSONException e ) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Unknown keys return "", and any exception is swallowed with the current result returned. A
	 * model longer than 20 characters is cut to its first 19; for example, a 25-character model
	 * yields 19 characters, while one of exactly 20 is kept whole.
	 */
	private String getRealParm(String key) {
		String result ="";
		try {
			if ( key.equals( "imei" ) ) {
				result = PhoneInfoManager.getImeiFitstCode( mContext );
			}else if ( key.equals( "oaid" ) ) {
				result = PhoneInfoManager.getOaidCode( mContext );
			}else if ( key.equals( "mac" ) ) {
				result = PhoneInfoManager.getMacAddress( mContext );
			}else if ( key.equals( "device" ) ) {
				result = getDeviceCode( mContext );
			}else if ( key.equals( "screen" ) ) {
				result = PhoneInfoManager.getDisplay( mContext );
			}else if ( key.equals( "model" ) ) {
				result = PhoneInfoManager.getPhoneType();
				if(result != null && result.length()>20) {
					result = result.substring(0,19);
				}
			}
		} catch (Exception e) {
		}
		return  result;
		
	}
	
	/**
	 * 判断网络是否连接，获取网络信息失败时视为已连接
	 * 
	 * @return
	 */
	public static boolean isNetworkConnected(Context cxt) {
		// Returns false only when the lookup succeeds and finds no active network, or one that is
		// neither connected nor connecting; a lookup that throws counts as connected.
		NetworkInfo ni = null;
		try {
			ConnectivityManager cm = (ConnectivityManager) cxt
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			ni = cm.getActiveNetworkInfo();
		} catch (Exception e) {
			return true;
		}
		if (ni == null || !ni.isConnectedOrConnecting()) {
			return false;
		}
		return true;
	}
	
	/**
	 * Compares the active network's extra info with three APN names, ignoring case. With no active
	 * network, getExtraInfo throws, the exception is caught, and the empty name makes the method
	 * return false.
	 */
	private static boolean isCmwapType(Context cxt) {
		String networkTypeName = "";
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) cxt
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			networkTypeName = info.getExtraInfo();
		} catch (Exception e) {
		}

		if (TextUtils.isEmpty(networkTypeName))
			return false;

		if ("cmwap".equalsIgnoreCase(networkTypeName)) {

			return true;
		} else if ("3gwap".equalsIgnoreCase(networkTypeName)) {

			return true;
		} else if ("uniwap".equalsIgnoreCase(networkTypeName)) {

			return true;
		}
		return false;
	}

	
	/**
	 * 获取当前网络类型名称
	 */
	public static String getNetworkTypeName(Context cxt) {
		// Prefers the extra info, such as an APN name, and falls back to the type name; it returns
		// null when there is no active network. Nothing is caught, so a failing service lookup
		// throws to the caller.
		ConnectivityManager connectivityManager = (ConnectivityManager) cxt
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (null == info)
			return null;

		String typeName = info.getExtraInfo();
		if (typeName != null && typeName.length() > 0)
			return typeName;
		return info.getTypeName();
	}

	
	
	/**
	 * 获取android系统版本大小
	 */
	public static String getPhoneSystem() {
		// Any exception while reading Build.VERSION.RELEASE yields "".
		String sdkVer = null;
		try {
			sdkVer = Build.VERSION.RELEASE;
		} catch (Exception e) {
			sdkVer = "";
			e.printStackTrace();
		}
		return sdkVer;
	}

	/**
	 * 获取手机型号
	 */
	public static String getPhoneType() {
		String type = null;
		try {
			type = Build.MODEL;
		} catch (Exception e) {
			type = "";
			e.printStackTrace();
		}
		return type;
	}

	/**
	 * 获取分辨率
	 * 
	 * @return
	 */
	public static String getDisplay(Context mContext) {
		// Formats the default display's pixel size as width*height; for example, 1080 by 2340
		// gives "1080*2340".
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		String resolution = width + "*" + height;
		return resolution;
	}

	/**
	 * androidId + 手机型号 + 手机分辨率 的MD5
	 * 
	 */
	public static String getDeviceCode(Context context) {
		// Hashes android id + model + resolution; for example, id "abc", model "X1" and
		// "1080*2340" hash the string "abcX11080*2340". A change in any of the three changes the
		// code.
		String deviceCode = DeviceUtils.getAndroidId( context );

		String tel = getPhoneType();
		deviceCode += tel;
		String displayWH = getDisplay( context );
		deviceCode += displayWH;
		
		deviceCode = EncoderUtil.encodeByMD5( deviceCode );
		return deviceCode;
	}
	
	
	
	/**
	 * Lines are joined with no separator, so line breaks are lost. A null stream or any read error
	 * returns "", and both the reader and the stream are closed in every case.
	 */
	protected String readJsonData(InputStream inputStream) {
		String inputLine = "";
		if (inputStream == null)
			return "";
		StringBuilder builder = new StringBuilder();

		BufferedReader buffer = new BufferedReader(new InputStreamReader(
				inputStream));
		try {
			// 读取网页源代码
			while ((inputLine = buffer.readLine()) != null) {
				builder.append(inputLine);
			}
			return builder.toString();
		} catch (Exception e) {
			return "";
		} finally {
			try {
				buffer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The base is the configured pay address plus "/wap/pay", or the built-in charge constant.
	 * Parameters follow as ?k=v&k=v in HashMap iteration order, so their order is not fixed, and
	 * null or empty values become "".
	 */
	protected String getSpChargeUrl(HashMap<String, String> hashM1) {
		String urlStr = "";
		if (!TextUtils.isEmpty(ConfigJsonCatchUtil.getPayUrl(mContext))) {
			urlStr = ConfigJsonCatchUtil.getPayUrl(mContext)+"/wap/pay";
		} else {
			urlStr = com.evlenor.platform.Constants.BASIC_CHARGE_URL;
		}
		if (hashM1 != null) {
			StringBuffer sbf1 = null;
			Set<String> paramSet = hashM1.keySet();
			Iterator<String> it = paramSet.iterator();
			String impar = "";
			while (it.hasNext()) {
				impar = it.next();
				String valuepar = hashM1.get(impar);
				if (TextUtils.isEmpty(valuepar)) {
					valuepar = "";
				}

				if (sbf1 == null) {
					sbf1 = new StringBuffer();
					sbf1.append("?");
				} else {
					sbf1.append("&");
				}

				sbf1.append(impar);
				sbf1.append("=");
				sbf1.append(valuepar);
			}
			urlStr += sbf1.toString();
		}
		return urlStr;
	}
	
	/**
	 * Same query building as getSpChargeUrl, but the base is always the built-in game-center
	 * constant.
	 */
	protected String getUrl(HashMap<String, String> hashM1) {
		String urlStr = com.evlenor.platform.Constants.BASIC_GAMECENTER_URL;
		if (hashM1 != null) {
			StringBuffer sbf1 = null;
			Set<String> paramSet = hashM1.keySet();
			Iterator<String> it = paramSet.iterator();
			String impar = "";
			while (it.hasNext()) {
				impar = it.next();
				String valuepar = hashM1.get(impar);
				if (TextUtils.isEmpty(valuepar)) {
					valuepar = "";
				}

				if (sbf1 == null) {
					sbf1 = new StringBuffer();
					sbf1.append("?");
				} else {
					sbf1.append("&");
				}

				sbf1.append(impar);
				sbf1.append("=");
				sbf1.append(valuepar);
			}
			urlStr += sbf1.toString();
		}
		return urlStr;
	}
	
	/**
	 * Same query building, based on the log-send constant.
	 */
	protected String getLogUrl(HashMap<String, String> hashM1) {
		String urlStr = com.evlenor.platform.Constants.LOG_SEND_URL;
		if (hashM1 != null) {
			StringBuffer sbf1 = null;
			Set<String> paramSet = hashM1.keySet();
			Iterator<String> it = paramSet.iterator();
			String impar = "";
			while (it.hasNext()) {
				impar = it.next();
				String valuepar = hashM1.get(impar);
				if (TextUtils.isEmpty(valuepar)) {
					valuepar = "";
				}

				if (sbf1 == null) {
					sbf1 = new StringBuffer();
					sbf1.append("?");
				} else {
					sbf1.append("&");
				}

				sbf1.append(impar);
				sbf1.append("=");
				sbf1.append(valuepar);
			}
			urlStr += sbf1.toString();
		}
		return urlStr;
	}
	/**
	 * 处理log发送结果，成功后重置对应的log缓存
	 */
	private void dealLogSendResult(int logType , String result  ){
		if (TextUtils.isEmpty(result )){
			return;
		}
		JSONObject jsObject;
		try {
			FLoggerUtil.d(result ,"sendLog");
			jsObject = new JSONObject(result);
			if (String.valueOf(0).equals(jsObject.getString("code"))){
				if (logType==1){
					LogUtil.resetFloatViewLog(mContext);
					firstSend=false;
				}else if (logType==2){
					LogUtil.resetLoginRegisterLog(mContext);
				}else if (logType==3){
					LogUtil.resetMenulog(mContext);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void sendAdvertLog(JSONObject ob) {
	}

	/**
	 * Sends no request. It builds the encrypted pay URL and hands it to callBack on the caller's
	 * thread. Common parameters go in first, so the order fields written after them win on any
	 * shared key. If a put fails, the URL is still built from the fields added so far.
	 */
	public void h5orderCreateUrl( PayInfo chargeInfo, final ApiCallBack callBack ) {
		String urlStr = "";
		JSONObject dataOb = new JSONObject();
        getCommonsdkParms( dataOb );
        
        try {
        	dataOb.put( "user_id", chargeInfo.getUid() );
			dataOb.put( "app_package", mContext.getPackageName() );
			dataOb.put( "app_name", ManifestUtil.getLabelRes(mContext) );
			dataOb.put( "sdk", "android" );
	        // The amount is multiplied by 100 before sending; for example, 6 becomes 600.
	        dataOb.put( "amount", chargeInfo.getAmount() * 100 );
	        dataOb.put( "order_id", chargeInfo.getOrderId() );
	        dataOb.put( "server_id", chargeInfo.getServerId() );
	        dataOb.put( "server_name", chargeInfo.getServerName() );
	        dataOb.put( "role_id", chargeInfo.getRoleId() );
	        dataOb.put( "role_name", chargeInfo.getRoleName() );
	        dataOb.put( "role_level", chargeInfo.getRoleLevel() );
	        dataOb.put( "callback_info", chargeInfo.getCallbackInfo() );
	        dataOb.put( "notify_url", chargeInfo.getCallbackURL() );
	        dataOb.put( "product_name", chargeInfo.getProductName() );
	        dataOb.put( "cp_order_id", chargeInfo.getCpOrderId() );
	        dataOb.put( "extra", chargeInfo.getExtra() );
        } catch ( JSONException e ) {
        	e.printStackTrace();
        }
        
		HashMap<String, String> params1 = generateParameterMap(dataOb, null);
		
		urlStr = getSpChargeUrl(params1);
		FLoggerUtil.d("charge url: " + urlStr);
		callBack.onFinish( urlStr );
	}

	/**
	 * 生成统一加密字符串
	 * 
	 * @param dataOb
	 * @param otherHeadParamer 别的参数
	 * @return
	 */
	private HashMap<String, String> generateParameterMap(JSONObject dataOb, JSONObject otherHeadParamer) {
		String ts = System.currentTimeMillis() + "";
		String timeMd5 = EncoderUtil.encodeByMD5(ts + EncoderUtil.ranNumber());
		String pKey = EncoderUtil.encodeByMD5( timeMd5);
		pKey = EncoderUtil.getEvenStr( pKey + pKey );

		String p_str = EncryptionUtil.encrypt(dataOb.toString(), pKey);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("p", p_str);
		params.put("ts", timeMd5);

		if (otherHeadParamer != null) {
			try {
				Iterator<String> otherIterator = otherHeadParamer.keys();
				while (otherIterator.hasNext()) {
					String key = otherIterator.next();
					String value = otherHeadParamer.getString(key);
					params.put(key, value);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return params;
	}
	
	/**
	 * Mode 5 login: the access token is sent as both account and unionid, and openid goes both at
	 * top level and inside ext. The payload is encrypted into a ct=user, ac=login query. If
	 * building fails, urlStr stays null and is still passed to runThread.
	 */
	public void platformlogin(String openid, String accessToken, String pId, final ApiCallBack callBack)
	{
		String urlStr = null;
		try {
			JSONObject dataOb = new JSONObject();
	        String ts = System.currentTimeMillis() / 1000 + "";
	        String timeMd5 = EncoderUtil.encodeByMD5( ts );
	        String pKey = StringUtils.getEvenStr( timeMd5 + timeMd5 );
			dataOb.put( "account", accessToken);
			dataOb.put( "password", "password" );
			dataOb.put( "unionid", accessToken );
	        dataOb.put( "mode", 5 );
	        JSONObject extOb = new JSONObject();
	        extOb.put("openid", openid );
	        dataOb.put( "ext", extOb );
	        dataOb.put("openid",openid);
	        
			getCommonsdkParms(dataOb);
			FLoggerUtil.d("login params: " + dataOb.toString());
			
			HashMap<String, String> params1 = new HashMap<String, String>();
			params1.put( "ct", "user" );
			params1.put( "ac", "login" );
			String p_str = EncryptionUtil.encrypt( dataOb.toString(), pKey);
			params1.put( "p", p_str );
			params1.put( "ts", ts );
			
			urlStr = getUrl( params1 );
			FLoggerUtil.d("login url: " + urlStr);
		    
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			runThread( urlStr, null, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * When offline, task receives "" at once on the calling thread. Otherwise the Handler binds to
	 * the calling thread's Looper, so that thread needs one (the main thread has one). info must
	 * be null or a Map<String,String>, because the worker casts it. A null response reaches task
	 * as "", and with a null task the result is dropped.
	 */
	public void runThread(final String url, final Object info,
			final ApiCallBack task) {
		if (!isNetworkConnected(mContext)) {
			if (task != null) {
				task.onFinish("");
			}
			return;
		}
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (task != null) {
					if (msg.obj == null) {
						msg.obj = "";
					}
					task.onFinish(msg.obj.toString());
					
				}
			}
		};
		ThreadManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {

				Message m = new Message();
				m.obj = HttpUtil.httpPostForJson(url, (Map<String, String>) info);
				handler.sendMessage(m);
				
			}
		});

	}
	
	/**
	 * Only works for a BitmapDrawable; any other Drawable makes the cast throw ClassCastException.
	 */
	private Bitmap drawableToBitamp(Drawable drawable){
		BitmapDrawable bd=(BitmapDrawable) drawable;
		Bitmap bp=bd.getBitmap();
		return bp;
	}
	
	/**
	 * Persists only name, password, phone, stoken, user id (converted to a string), timestamp as
	 * the login time, and login type; the other session fields are not saved.
	 */
	private void saveUserDataFileCache(Session session){
		UserInfoInCache tempUser = new UserInfoInCache(session.userName, session.password);
		tempUser.setPhone(session.phone);
		tempUser.setStoken(session.stoken);
		tempUser.setUserId(session.sessionId + "");
		tempUser.setLoginTimeStr(session.timestamp);
		tempUser.setLoginType(session.loginType);
		UserFileUtil.getInstance(mContext).saveUser(tempUser, mContext);
		
	}
	
	/**
	 * chargeCheck 接口回调的结果
	 * @return
	 */
	public String getChargeCheckResult() {
		return chargeCheckResult;
	}

	public void setChargeCheckResult(String chargeCheckResult) {
		this.chargeCheckResult = chargeCheckResult;
	}
	/**
	 * 用这个接口获取chargeCheck 的返回结果
	 */
	public void runChargeCheck(final String url, final Object info, final ApiCallBack task) {
		ApiClient.this.runThread( url, info, new ApiCallBack() {
			
			@Override
			public void onFinish(String info) {
				String response = info;
				if ( TextUtils.isEmpty( response ) ) {
					response = "";
				}
				LoggerUtil.d( "response result:" + response );
				FLoggerUtil.d( "response result:" + response);
				
				String result = null;
				try {
					result = ApiClient.this.decryptResponseResult( response );
					setChargeCheckResult( result );
				} catch ( JSONException e ) {
					e.printStackTrace();
				}
				task.onFinish( result );
				
			}
		});		
	}
}
