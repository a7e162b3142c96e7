package com.evlenor.utils.device;

import com.snail.antifake.jni.EmulatorDetectUtil;

/**
 * 模拟器检测（antifake 库）
 */
public class EmulatorUtil {

    public static boolean emulatorDetectUtilCheck() {
        try {
            return EmulatorDetectUtil.a();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }
}
