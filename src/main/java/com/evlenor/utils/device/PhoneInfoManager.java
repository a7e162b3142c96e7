/*
 * Exposes device and app details: build fields read once when the class loads, a notification
 * on/off flag kept in SharedPreferences, and static getters that mostly forward to DeviceUtils. A
 * lazily built singleton keeps the application context and public fields that the constructor
 * fills with placeholder values; nothing in this class updates them afterwards. getLocation is the
 * one getter that reports a fixed value instead of querying anything.
 */
package com.evlenor.utils.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

public class PhoneInfoManager {
	/**
	 * These values are copied from android.os.Build at class initialization. They are public and
	 * non-final, so any write changes them for every caller.
	 */
	public static String brand = Build.BRAND;  
    public static String model = Build.MODEL;  
    public static String androidVersion = Build.VERSION.RELEASE;  
    public int androidLevel = Build.VERSION.SDK_INT;
	public String IMEI;  
	public String mac;
	public String deviceInfo;
	public String utma;
	public String resolution;
	public String android_Id;
	private static volatile PhoneInfoManager instance;
	/**
	 * Holds the application context, stored by getInstance even before the instance exists and
	 * again by the constructor, so no activity is retained here.
	 */
	private static Context mContext;
  
    private PhoneInfoManager(Context context) {
    	this.mac = "";
    	this.IMEI = "000000000000000";  
	    this.deviceInfo = "";  
	    this.utma = "";  
	    this.resolution = "";
	    this.android_Id = "";
	    mContext = context.getApplicationContext();  
    }
    /**
     * Performs the same label lookup as ManifestUtil.getAppName, returning null on any failure.
     */
    public static synchronized String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            return packageManager.getApplicationInfo(context.getPackageName(), 0)
                    .loadLabel(packageManager).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
  
    /**
     * Uses double-checked creation. After the first call has set mContext and the instance, later
     * context arguments are ignored.
     */
    public static PhoneInfoManager getInstance(Context context) {
        if (mContext == null) {
            mContext = context.getApplicationContext();
        }
        if (instance == null) {
            synchronized (PhoneInfoManager.class) {
                if (instance == null) {
                    instance = new PhoneInfoManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Defaults to true when the flag has never been written.
     */
    public static boolean getNoticeState(Context context){
        return context.getSharedPreferences("qxyx_notice_state", Context.MODE_PRIVATE).getBoolean("notice_state",true);
    }
    public static void setNoticeState(Context context ,boolean state){
        SharedPreferences.Editor editor = context.getSharedPreferences("qxyx_notice_state", Context.MODE_PRIVATE).edit();
        editor.putBoolean("notice_state",state);
        // commit writes synchronously on the calling thread, and its boolean result is dropped.
        editor.commit();
    }
  
    public static String getAndroidId(Context context) {
        return DeviceUtils.getAndroidId(context);
    }
  
    public static String getDeviceInfo() {
        return DeviceUtils.getDeviceInfo();
    }
  
    public static String getDisplay(Context context) {
        return DeviceUtils.getDisplay(context);
    }
  
    public static String getGenerateUtma() {
        return DeviceUtils.generateUtma();
    }
  
    public static int[] getHeigthAndWeigth(Context context) {
        return DeviceUtils.getHeigthAndWeigth(context);
    }
  
    @SuppressLint({ "MissingPermission" })  
  public static String getImeiFitstCode(Context context) {
        return DeviceUtils.getImeiFitstCode(context);
    }
  
    /**
     * Always returns "0,0", whatever the context.
     */
    public static String getLocation(Context context) {
        return "0,0";
    }
  
    public static String getMacAddress(Context context) {
        return DeviceUtils.getMacAddress(context);
    }
  
    public static String getNet(Context context) {
        return DeviceUtils.getNet(context);
    }
  
    public static String getOaidCode(Context context) {
        return DeviceUtils.getOaidCode(context);
    }
    
    public static String getOper(Context context) {
        return DeviceUtils.getOper(context);
    }
  
    public static String getPhoneType() {
        return DeviceUtils.getPhoneType();
    }
  
    public static String getResolution(Context context) {
        return DeviceUtils.getResolution(context);
    }
}
