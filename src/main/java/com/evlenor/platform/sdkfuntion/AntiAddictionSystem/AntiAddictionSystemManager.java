package com.evlenor.platform.sdkfuntion.AntiAddictionSystem;

import android.app.Activity;

import com.evlenor.platform.GowanService;
import com.evlenor.platform.api.ApiClient;
import com.evlenor.utils.futils.LoggerUtil;
import com.evlenor.utils.httpdns.ResultInfo;

/**
 * 防沉迷系统：回到游戏时开始计时，离开时上报本次游戏时长（分钟）后关闭
 */
public class AntiAddictionSystemManager {

    // 登录后置为 true，wallow_cfg.status 为 "0" 时不需要防沉迷
    public static boolean needSystem = false;

    private static AntiAddictionSystemManager instance;
    private Activity mActivity;
    // 开始计时的时间，0 表示未打开
    private long startTime = 0;

    private AntiAddictionSystemManager(Activity activity) {
        mActivity = activity;
    }

    public static AntiAddictionSystemManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new AntiAddictionSystemManager(activity);
        }
        instance.mActivity = activity;
        return instance;
    }

    public void openAntiAddictionSystem() {
        if (needSystem && startTime == 0) {
            startTime = System.currentTimeMillis();
            LoggerUtil.d("打开防沉迷系统");
        }
    }

    public void uploadAntiAddictionTime() {
        if (!needSystem || startTime == 0) {
            return;
        }
        int minutes = (int) ((System.currentTimeMillis() - startTime) / 60000);
        LoggerUtil.d("上报防沉迷游戏时长(分钟):" + minutes);
        ApiClient.getInstance(mActivity).sendAntiAddictionTime(minutes, "" + GowanService.mSession.sessionId,
                "" + GowanService.mSession.age, new ApiClient.ResultInfoCallBack() {
                    @Override
                    public void onFinish(ResultInfo info) {
                        LoggerUtil.d("防沉迷时长上报结果:" + info.code + " " + info.msg);
                    }
                });
    }

    public void closeAntiAddictionSystem() {
        startTime = 0;
        LoggerUtil.d("关闭防沉迷系统");
    }
}
