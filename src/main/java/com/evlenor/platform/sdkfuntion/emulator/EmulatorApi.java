package com.evlenor.platform.sdkfuntion.emulator;

import android.app.Activity;

import com.evlenor.utils.ConfigJsonCatchUtil;
import com.evlenor.utils.device.EmulatorUtil;
import com.evlenor.utils.futils.LoggerUtil;

/**
 * 模拟器禁止登录
 */
public class EmulatorApi {

    /**
     * 配置 BAN_EMULATOR 打开且当前运行在模拟器上时返回 true
     */
    public static boolean banLogin(Activity activity) {
        if (ConfigJsonCatchUtil.getBanEmulator(activity) && EmulatorUtil.emulatorDetectUtilCheck()) {
            LoggerUtil.d("模拟器禁止登录");
            return true;
        }
        return false;
    }
}
