package com.evlenor.utils.device;

import android.content.Context;

import com.evlenor.utils.futils.LoggerUtil;

/**
 * MSA OAID 库的封装。本工程不带 MSA 库，getDeviceIds 直接回调 ""（只回调一次）。
 */
public class OaidTempHelper {

    private AppIdsUpdater mListener;

    /**
     * @param lib MSA 的 so 库名（此处不加载）
     */
    public OaidTempHelper(AppIdsUpdater listener, String lib) {
        mListener = listener;
    }

    public void getDeviceIds(Context context, String cert) {
        LoggerUtil.d("没有MSA OAID库，oaid为空");
        if (mListener != null) {
            mListener.onIdsValid("");
        }
    }

    public interface AppIdsUpdater {
        void onIdsValid(String oaid);
    }
}
