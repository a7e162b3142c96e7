/*
 * Decides whether to offer an app update and carries it from a dialog through to installation.
 * update compares the installed version name with the online one. Before that, it checks an APK
 * path cached in SharedPreferences so an already downloaded matching package installs without
 * downloading again. The dialog's confirm button installs that cached file or configures
 * DownLoader to fetch the APK to the app's private files directory. The shared listener caches the
 * result and installs it, or clears the cache on failure.
 */
package com.evlenor.common.service.update;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.view.View;

import com.evlenor.common.service.update.view.UpdateDialog;
import com.evlenor.utils.ApkUtil;
import com.evlenor.utils.ManifestUtil;
import com.evlenor.utils.device.SDCardHelper;
import com.evlenor.utils.expand.MathUtil;
import com.evlenor.utils.futils.LoggerUtil;
import com.evlenor.utils.storage.SpUtils;
import com.evlenor.utils.ui.ToastUtil;

import java.io.File;

public class UpdaterManager {

    private static UpdaterManager manager;
    private static String APK_NAME = "game";
    String KEY_CACHE_APK_PATH = "KEY_CACHE_APK_PATH";
    DownLoader downLoader;
    private UpdaterManager(Activity activity) {
        mActivity = activity;
    }

    /**
     * Walks ContextWrapper base contexts until it reaches an Activity, and returns null when the
     * chain ends without one.
     */
    private static Activity getActivity(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            return (Activity) context;
        } else {
            return null;
        }
    }

    /**
     * Unlike DownLoader, the stored Activity is replaced on every call, so later dialogs and
     * preference access use the newest Activity.
     */
    public static UpdaterManager getInstance(Activity activity) {
        if (manager == null) {
            manager = new UpdaterManager(activity);
        }
        manager.mActivity = activity;
        return manager;
    }
    public void onDestroy() {
        if (downLoader != null) {
            downLoader.onDestroy();
        }
        manager = null;
    }

    /**
     * 显示更新信息
     */
    public UpdateDialog showUpdateDialog(Activity context, final String tips, final boolean updateForce) {
        return showUpdateDialog(context, tips, null, updateForce);
    }

    /**
     * update_level 1 shows a dialog the user can close, and 2 a forced one; any other level shows
     * nothing, though a cached APK that fails the check is still deleted.
     */
    public void update(int update_level, String onlineVersion, String onlineUrl, String onlineMsg) {
        String localVersion = ManifestUtil.getVersionName(mActivity);

        // 检查本地缓存的apk版本，如果不符合则删除apk文件，重新走更新流程
        String cacheApkPath = getCacheApkPath();
        ApkUtil apkInfo = ApkUtil.getInstance(mActivity).getApkInfo(cacheApkPath);
        // A cached APK is kept only when compareVersions returns true against the installed
        // version and its version equals onlineVersion; otherwise the file and the stored path are
        // cleared.
        if (apkInfo != null) {
            // 判断本地保存的apk版本是否高于当前版本，且与线上更新版本一致
            if (MathUtil.compareVersions(apkInfo.version, localVersion) && (onlineVersion.equals(apkInfo.version))) {
                // 本地存在更新的apk，弹框显示更新信息并提示安装
                if (update_level == 1) {
                    // No URL is passed because the confirm button finds the cached path and
                    // installs that file.
                    showUpdateDialog(mActivity, onlineMsg + "\n最新安装包已下载，可直接安装", false);
                } else if (update_level == 2) {
                    showUpdateDialog(mActivity, onlineMsg + "\n最新安装包已下载，可直接安装", true);
                }
                return;
            } else {
                ApkUtil.getInstance(mActivity).deleteLocalPathApk(cacheApkPath);
                setCacheApkPath(null);
            }
        }

        if (MathUtil.compareVersions(onlineVersion, ManifestUtil.getVersionName(mActivity))) {

            // An empty message gets a default text so the dialog body is never blank.
            if (TextUtils.isEmpty(onlineMsg)) {
                onlineMsg = "更新提示";
            }
            if (update_level == 1) {
                showUpdateDialog(mActivity, onlineMsg, onlineUrl, false);
            }
            if (update_level == 2) {
                showUpdateDialog(mActivity, onlineMsg, onlineUrl, true);
            }

        } else {
            LoggerUtil.d("不需要更新");
        }
    }

    /**
     * Set on every showUpdateDialog call; the click listener reads it to decide whether the dialog
     * stays open during the download.
     */
    boolean mForce;
    DownLoader.DownloadListener downloadListener = new DownLoader.DownloadListener() {
        @Override
        public void onSuccess(String uriString) {

            // The path is stored before it is validated; if ApkUtil can't read the file, onFailed
            // clears the entry again.
            setCacheApkPath(uriString);
            ApkUtil cacheApk = ApkUtil.getInstance(mActivity).getApkInfo(uriString);
            if (cacheApk == null) {
                onFailed();
                return;
            }
            // 安装新版本
            cacheApk.installApk(uriString);
        }

        @Override
        public void onFailed() {
            setCacheApkPath(null);
        }
    };
    Activity mActivity;
    UpdateDialog dialog;
    public UpdateDialog showUpdateDialog(Activity context, final String info, final String url, final boolean updateForce) {
        this.mActivity = context;
        this.mForce = updateForce;
        // A null or finishing context gets a bare dialog that is never shown, so callers always
        // receive an object.
        if (context == null || context.isFinishing()) {
            return new UpdateDialog(context, updateForce);
        }
        final UpdateDialog dialog = new UpdateDialog(context, updateForce);
        dialog.setUpdateInfo(info);
        dialog.setCancelable(false);
        dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Button tags: 0 dismisses; 1 installs the cached APK when its file still exists
                // and otherwise starts a download; other tags do nothing.
                int tag = (int) view.getTag();
                switch (tag) {
                    case 0:
                        dialog.dismiss();
                        break;
                    case 1:
                        // 判断客户端是否有缓存
                        if (!TextUtils.isEmpty(getCacheApkPath()) && new File(getCacheApkPath()).exists()) {
                            ApkUtil.getInstance(mActivity).installApk(getCacheApkPath());
                        } else {
                            // Only apkFilePath is set here, not a directory, so DownLoader writes
                            // to the exact file returned by getApkFilePath.
                            downLoader = new DownLoader.Builder(mActivity)
                                    .setDownloadUrl(url)
                                    .setApkFileName(APK_NAME)
                                    .setNotificationTitle("游戏更新")
                                    .setApkPath(getApkFilePath(mActivity))
                                    .build();
                            if (downLoader.download(downloadListener)) {
                                ToastUtil.getToastUtil().showToast("开始下载游戏!");
                            } else {
                                ToastUtil.getToastUtil().showToast("下载中，请稍等");
                            }

                            // In forced mode the dialog stays up while the download runs.
                            if (!mForce) {
                                dialog.dismiss();
                            }
                        }
                        break;
                }
            }
        });
        // Checks the unwrapped Activity, so a wrapped context whose Activity is finishing still
        // skips show.
        if (!getActivity(context).isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    public static String getApkFilePath(Activity activity) {
        // If the private files directory is /a/files, this yields /a/files/game.apk.
        return SDCardHelper.getSDCardPrivateFilesDir(activity, null) + File.separator + APK_NAME + ".apk";
    }


    public String getCacheApkPath() {
        return SpUtils.getStringValue(mActivity, KEY_CACHE_APK_PATH);
    }

    public void setCacheApkPath(String cacheApkPath) {
        SpUtils.setStringValue(mActivity, KEY_CACHE_APK_PATH, cacheApkPath);
    }


    /**
     * Delegates to DownLoader.stopUpdate, which asks for confirmation before cancelling.
     */
    public void stopTask() {
        if (downLoader != null) {
            downLoader.stopUpdate();
        }
    }
}
