package com.bytedance.hume.readapk;

import android.content.Context;

/**
 * Stand-in for ByteDance's HumeSDK (vendor AAR), which reads the channel that ByteDance's packer
 * writes into the APK. No such channel is written here, so it is always "".
 */
public class HumeSDK {
    public static String getChannel(Context context) {
        return "";
    }
}
