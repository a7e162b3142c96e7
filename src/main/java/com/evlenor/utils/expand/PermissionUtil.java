/*
 * Checks and requests Android runtime permissions by loading the AndroidX ContextCompat and
 * ActivityCompat classes through reflection. When a class cannot be loaded or the reflective call
 * fails, checking reports the permission as held and requesting does nothing.
 * checkPermissionResult folds checkPermission over an array, such as the one
 * getSdkDangerousPermissions returns. goToSetting offers the app's system settings page for when
 * the user has to grant permissions by hand.
 */
package com.evlenor.utils.expand;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.evlenor.utils.futils.FLoggerUtil;
import com.evlenor.utils.futils.LoggerUtil;

/**
 * 检查权限的工具类
 */
public class PermissionUtil {
    private Activity mActivity;
    private int REQUEST_READPHONE = 1;
    public static String PERMISSION_WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    /**
     * 动态申请权限的请求码
     */
    private static int REQUEST_CODE_PERMISSION = 153;

    /**
     * 是否持有对应权限
     */
    public static boolean checkPermission(Context context, String permission) {
        // Looks up ContextCompat by name; a ClassNotFoundException is swallowed and leaves clazz
        // null.
        Class<?> clazz = null;
        try {
            clazz = Class.forName("androidx.core.content.ContextCompat");
        } catch (Exception e) {
        }

        if (clazz == null) {
            try {
                clazz = Class.forName("androidx.core.content.ContextCompat");
            } catch (Exception e1) {
            }
        }


        // Without AndroidX this returns true for every permission.
        if (clazz == null) {
            return true;
        }
        //反射
        try {
            // Invokes the static checkSelfPermission with a null receiver; its int result comes
            // back boxed and is unboxed before being compared with PERMISSION_GRANTED.
            Object object = clazz.getMethod("checkSelfPermission", Context.class, String.class).invoke(null, context, permission);
            int permissionState = (int) object;
            return permissionState == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            FLoggerUtil.d("Exception while check has permission " + permission + " Exception:" + e);
            // Any reflection failure is logged and also reported as granted.
            return true;
        }
    }

    /**
     * 检查一组权限的权限情况
     *
     * @param context
     * @param permissions
     * @return true=已授权  false = 未授权
     */
    public static boolean checkPermissionResult(Context context, String[] permissions) {
        LoggerUtil.d("检查所有权限");
        // Starts true, and each denied permission clears it for good; every permission is still
        // checked and logged, and an empty array yields true.
        boolean checkresult = true;
        for (String permission : permissions) {
            LoggerUtil.d("检查权限：" + permission);
            if (checkPermission(context, permission)) {
                checkresult &= true;
            } else {
                checkresult &= false;
            }
        }
        LoggerUtil.d("当前授权状态：" + checkresult);
        return checkresult;
    }


    /**
     * 请求相关权限
     *
     * @param activity
     * @param permissions
     * @param requestCode
     */
    public static void requestPermissions(final Activity activity, final String[] permissions, final int requestCode) {
        Class<?> clazz = null;
        try {
            clazz = Class.forName("androidx.core.app.ActivityCompat");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (clazz == null) {
                try {
                    clazz = Class.forName("androidx.core.app.ActivityCompat");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            // Without ActivityCompat the request is silently skipped.
            if (clazz == null) {
                return;
            }
            // On success the outcome is delivered to the activity's onRequestPermissionsResult
            // with the same requestCode; reflective errors are printed and logged but not
            // rethrown.
            clazz.getMethod("requestPermissions", Activity.class, String[].class, int.class).invoke(null, activity, permissions, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
            FLoggerUtil.d( " Exception:"+e);
        }

    }

    /**
     * 获取需要动态申请的权限
     *
     * @return
     */
    public static String[] getSdkDangerousPermissions() {
        // A new array is built on each call.
        String[] checkPermissions = new String[]{
                "android.permission.READ_PHONE_STATE",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE",
        };
        return checkPermissions;
    }


    /**
     * 进入系统权限设置页面
     *
     * @param activity
     */
    public static void goToSetting(final Activity activity){
        // The negative button finishes the activity; the positive one opens this app's details
        // page in system settings and dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setTitle("权限授权")
                .setMessage("为了更好的体验游戏，请点击\"权限\"，打开所必要的电话手机信息权限。感谢您的支持")
                .setNegativeButton("退出游戏",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 跳转系统设置界面
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package: URI selects this app's own entry among the installed
                        // applications.
                        intent.setData(Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivity(intent);
                        dialog.dismiss();
                    }
                }).show();
    }

    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Uses the mActivity field, which must be set before this runs or getPackageName throws
        // NullPointerException.
        intent.setData(Uri.parse("package:" + mActivity.getPackageName()));
        mActivity.startActivity(intent);
    }

    /**
     * 判断权限集合
     */
    private boolean verifyPermissions(int[] grantResults) {
        // 只要有一个权限没有被授予, 则直接返回 false
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        // An empty grantResults array also reaches here and counts as all granted.
        return true;
    }
}
