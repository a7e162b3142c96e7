package com.snail.antifake.jni;

/**
 * Stand-in for the native emulator check of the "antifake" library (JNI, no registry artifact).
 * a() tells whether the device is an emulator; the stand-in reports it is not.
 */
public class EmulatorDetectUtil {
    public static boolean a() {
        return false;
    }
}
