/*
 * Wraps PackageManager and FileProvider calls used to check, install, launch and clean up APK
 * files. One shared instance keeps the first Context it was given, and its instance methods use
 * it. The static helpers take their own Context. installApk records the installed file's path
 * under "cacheApkPath" in SpUtils, and deleteLocalApk later deletes the file at that recorded
 * path. getApkInfo fills the public fields from an archive on disk and returns the instance
 * itself.
 */
package com.evlenor.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.evlenor.utils.futils.LoggerUtil;
import com.evlenor.utils.storage.SpUtils;

import java.io.File;
import java.util.List;

public class ApkUtil {
	Context mContext;
	/**
	 * Lazily created by the synchronized getInstance. Later calls ignore their Context argument
	 * and keep the one passed first.
	 */
	private static ApkUtil apkUtil= null;
	private ApkUtil(Context context){
		this.mContext = context;
	}
	public int versionCode;
	public String appName;
	public String version;
	public String packageName;
	PackageInfo packageInfo;
	
	public static final String getFileNameForUrl(String url){
		if(TextUtils.isEmpty(url)){
			throw new NullPointerException("url is null");
		}else{
			int lastSlash=url.lastIndexOf("/");
			return url.substring(lastSlash+1);
		}
	}
	public synchronized static ApkUtil getInstance(Context context){
		if(apkUtil==null){
			apkUtil=new ApkUtil(context);
		}
		return apkUtil;
	}
	public static int getLocalVersion(Context ctx) {
        int localVersion = 0;
        try {
            PackageInfo packageInfo = ctx.getPackageManager()
                .getPackageInfo(ctx.getPackageName(), 0);
            if (packageInfo != null) {
                // Stays 0 if the package lookup fails, so callers get 0 rather than an exception.
                localVersion = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return localVersion;
    }
	
	// 通过反射调用FileProvider.getUriForFile获取安装文件的Uri
	public static Uri reflectFileProvider(Context context,String fileProviderName,File file){
        Uri uri = null;
        Class fileProviderClass = null;
        try {
            // Tries the androidx class first and then the older support-library one. If neither is
            // on the classpath, the method returns null.
            fileProviderClass = Class.forName("androidx.core.content.FileProvider");
        } catch (Exception e) {
        }
        if (fileProviderClass == null) {
            try {
                fileProviderClass = Class.forName("android.support.v4.content.FileProvider");
            } catch (Exception e) {
            }
        }
        if (fileProviderClass == null) {
            return uri;
        }
        try {
            // Any exception from the reflective call is logged and null is returned, so callers
            // only ever need to check for null.
            uri = (Uri) RefInvoke.invokeStaticMethod(fileProviderClass.getName(), "getUriForFile",
                    new Class[]{Context.class, String.class, File.class},
                    new Object[]{context, fileProviderName, file});
            fileProviderClass.getDeclaredMethod("getUriForFile", Context.class, String.class, File.class);
            if(uri==null){
        		LoggerUtil.d("更新无安装文件");
            	return uri;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LoggerUtil.d("更新安装异常："+e.getMessage());
            return null;
        }
        return uri;
    }
	
	public boolean apkInstallCheck(String pkgName) {
		if ((null == pkgName) || (pkgName.isEmpty())) {
			return false;
		}
		// Scans every installed package for an exact package-name match. Null or empty names
		// return false without querying.
		List<PackageInfo> list = mContext.getPackageManager().getInstalledPackages(0);
		if ((null != list) && (!list.isEmpty())) {
			for (int i = 0; i < list.size(); i++) {
				if (pkgName.equals(list.get(i).packageName)) {
					LoggerUtil.d("已安装");
					return true;
				}
			}
		}
		return false;
	}
	public void installApk(String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		File apkfile = new File(apkPath);
		LoggerUtil.d("安装包路径=="+apkPath);
		// The authority is the app's package name plus ".fileprovider", so a provider with that
		// exact authority must be declared for a Uri to come back. On null the install is silently
		// skipped.
		Uri uri = reflectFileProvider(mContext, mContext.getPackageName()+".fileprovider",apkfile);
		if(uri==null){
			return;
		}else{
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setDataAndType(uri,"application/vnd.android.package-archive");
			// Recorded before the installer starts so that deleteLocalApk can find and remove this
			// file afterwards.
			SpUtils.setStringValue(mContext, "cacheApkPath", apkfile.getAbsolutePath());
			mContext.startActivity(intent);
		}
	}
	public void openApk(String packageName){
        final PackageManager packageManager = mContext.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        if (intent != null) {
            mContext.startActivity(intent);
        }
	}
	public void deleteLocalApk(String packageName){
		if(TextUtils.isEmpty(packageName)){
			return;
		}
		// The packageName argument is only checked for emptiness; the file removed is the path
		// recorded under "cacheApkPath" by installApk.
		File apkfile = new File(SpUtils.getStringValue(mContext, "cacheApkPath"));
		LoggerUtil.d("删除安装包路径=="+apkfile.getAbsolutePath());
		apkfile.delete();
	}
	public void deleteLocalPathApk(String path){
		if(TextUtils.isEmpty(path)){
			return;
		}
		File apkfile = new File(path);
		LoggerUtil.d("删除安装包路径=="+apkfile.getAbsolutePath());
		apkfile.delete();
	}
	private static boolean compare(PackageInfo apkInfo, Context context) {
		if (apkInfo == null) {
			LoggerUtil.d("apkInfo == null");
			return false;
		}
		String localPackage = context.getPackageName();
		// Returns true only when the archive has this app's package name and a strictly higher
		// versionCode. Another package, an equal or lower version, or a failed lookup all return
		// false.
		if (apkInfo.packageName.equals(localPackage)) {
			try {
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(localPackage, 0);
				if (apkInfo.versionCode > packageInfo.versionCode) {
					LoggerUtil.d("当前apk版本号为低版本");
					return true;
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		LoggerUtil.d("当前已经是最新版本");
		return false;
	}
	public ApkUtil getApkInfo(String apkPath){ 
        PackageInfo info = mContext.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES); 
        // packageInfo is assigned even when the archive cannot be parsed, so it is null after a
        // failed call. The other public fields keep their earlier values.
        packageInfo=info;
        if(info==null){  
            return null;  
        }  
        try {
        	packageName=info.applicationInfo.packageName;
            version=info.versionName;
            versionCode=info.versionCode;
            LoggerUtil.d("packageName:"+packageName+"  version:"+version);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return this;
	}
}
