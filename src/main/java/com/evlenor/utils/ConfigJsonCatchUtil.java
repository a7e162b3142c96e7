/*
 * Reads SDK settings as key/value properties from the assets file "cqsdkconf.ini". Every getter
 * goes through readConfigFromFile, which reloads the file on each call and falls back to the
 * caller's default when the key is missing or empty. Most getters cache their result in a static
 * field and reuse it once it is non-empty. An empty result is therefore looked up again on the
 * next call, while getAppId, getQxFromId, getQxGameId and getTTAppId read the file every time.
 */
package com.evlenor.utils;

import android.content.Context;
import android.text.TextUtils;

import com.evlenor.utils.futils.FLoggerUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 说明：从assets中的配置文件读取SDK所需要的参数
 */
public class ConfigJsonCatchUtil {
    public static final String TAG = "ConfigJsonCatchUtil";
    public static String mainClass;
    public static String apiUrl;
    public static String payUrl;
    public static String isBanEmulator;
    public static String isDebugStr;
    /**
     * -1 means not yet read; getPrivacyTypeId replaces it with the parsed value or with 0.
     */
    public static int privacyTypeId=-1;
    public static String MODE = "";
    public static String toutiaoAppId;
    public static String subjectName;
    public static String sdkType;

    private static String GravityEngineAppid;
    private static boolean GravityEngineEnable;
    private static String GravityEngineToken;
    private static String advertDataConversionChannelName = "";
    private static String appKey;
    private static boolean changeUserFloatEnable;
    private static boolean oneClickLoginEnable;
    private static String oneClickLoginKey;
    private static String qxFromId;
    private static String qxGameId;
    private static boolean saleEnable;

    private static String configFileName = "cqsdkconf.ini";
    
    public static String getPayUrl(Context context){
    	// Caching only happens once a value is non-empty, so with no SDK_URL_PAY entry every call
    	// reads the assets file again.
    	if(!TextUtils.isEmpty(payUrl)){
    		return payUrl;
    	}else{
    		payUrl = readConfigFromFile(context, "SDK_URL_PAY", "");
    	}
    	return payUrl;
    }
    public static String getToutiaoAppId(Context context){
    	if(!TextUtils.isEmpty(toutiaoAppId)){
    		return toutiaoAppId;
    	}else{
    		toutiaoAppId = readConfigFromFile(context, "TOUTIAO_APPID", "");
    	}
    	return toutiaoAppId;
    }
    public static String getSDKType(Context context){
    	if(!TextUtils.isEmpty(sdkType)){
    		return sdkType;
    	}else{
    		sdkType = readConfigFromFile(context, "SDK_TYPE", "app");
    	}
    	return sdkType;
    }
    
    
    public static String getApiUrl(Context context){
    	if(!TextUtils.isEmpty(apiUrl)){
    		return apiUrl;
    	}else{
    		apiUrl = readConfigFromFile(context, "SDK_URL", "");
    	}
    	return apiUrl;
    }
    public static String getCompanySubjectName(Context context){
    	if(!TextUtils.isEmpty(subjectName)){
    		return subjectName;
    	}else{
    		subjectName = readConfigFromFile(context, "COMPANY_SUBJECT_NAME", "");
    	}
    	return subjectName;
    }
    public static String getGameMainClass(Context context){
    	if(!TextUtils.isEmpty(mainClass)){
    		return mainClass;
    	}else{
    		mainClass = readConfigFromFile(context, "GAME_MAIN_CLASS", "");
    	}
    	return mainClass;
    }
    public static String getAppId(Context context){
    	return readConfigFromFile(context, "GAME_APPID", "");
    }
    public static String getQxFromId(Context context){
    	// Reads the same "GAME_APPID" key as getAppId, so both return the same value.
    	return readConfigFromFile(context, "GAME_APPID", "");
    }
    public static String getQxGameId(Context context){
    	return readConfigFromFile(context, "GAME_GAMEID", "");
    }
    public static String getTTAppId(Context context){
    	return readConfigFromFile(context, "TT_APPID", "");
    }
    public static int getPrivacyTypeId(Context context){
    	if(privacyTypeId!=-1){
    		return privacyTypeId;
    	}else{
    		String strTypeId = readConfigFromFile(context, "PRIVACY_TYPE_ID", "");
    		if(!TextUtils.isEmpty(strTypeId)){
        		// A non-numeric PRIVACY_TYPE_ID throws NumberFormatException here. A missing one
        		// is cached as 0.
        		privacyTypeId = Integer.parseInt(strTypeId);
    		}else{
    			privacyTypeId=0;
    		}
    	}
    	return privacyTypeId;
    }
    public static boolean getLogDebug(Context context){
    	if(!TextUtils.isEmpty(isDebugStr)){
    		
    	}else{
    		isDebugStr = readConfigFromFile(context, "SDK_LOG_SWITCH", "");
    	}
    	// Only "1" or "true" (exact case) count as on. With no SDK_LOG_SWITCH the field stays "",
    	// so the file is read again on every call and the result is false.
    	return isDebugStr.equals("1")||isDebugStr.equals("true");
    }
    public static boolean getBanEmulator(Context context){
    	if(!TextUtils.isEmpty(isBanEmulator)){
    		
    	}else{
    		isBanEmulator = readConfigFromFile(context, "BAN_EMULATOR", "");
    	}
    	return isBanEmulator.equals("1")||isBanEmulator.equals("true");
    }
    

    public static String readConfigFromFile(Context context, String key, String value) {
    	// A null context skips the file and returns the caller's default.
    	if(context==null){
    		FLoggerUtil.e("readConfigFromFile context is null");
    		return value;
    	}
        String temp = null;
        Properties properties;
        try {
            properties = loadProperties(context, configFileName);
            // An absent key gives "" rather than null. If loading fails, temp stays null, so both
            // cases fall through to the default below.
            temp = properties.getProperty(key,"");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Found values are trimmed, so "  1 " becomes "1". The default is returned untrimmed.
        if (temp != null && temp.length() != 0) {
            value = temp.trim();
        } else {
            // The message prints the literal word "key" followed by the missing key's name.
            FLoggerUtil.d("no " + "key" + ": " + key);
        }
        return value;
    }
    
    private static String getFromAssets(Context context, String file){
        try {
            // Lines are joined without separators, and the method returns null if the asset cannot
            // be opened or read.
            InputStreamReader inputReader = new InputStreamReader( context.getResources().getAssets().open(file) );
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line;
            StringBuilder result=new StringBuilder();
            while((line = bufReader.readLine()) != null)
                result.append(line);
            return result.toString();
        } catch (Exception e) {       
            e.printStackTrace(); 
        }  
        return null;
    }
    
    /**
     * 读取Properties属性
     */
    private static Properties loadProperties(Context context, String fileName) throws IOException {
        Properties properties = new Properties();
        InputStream inputsteam = null;
        try {
            inputsteam = context.getResources().getAssets().open(fileName);
            properties.load(inputsteam);
        } catch (IOException e) {
            e.printStackTrace();
            // The exception is rethrown after logging; the finally block still closes the stream
            // before it reaches readConfigFromFile.
            throw e;
        } finally {
            if (inputsteam != null) {
                try {
                    inputsteam.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return properties;
    }
}
