package com.cocos.lib;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Cocos engine's CocosHelper (ships with the engine, not in any registry).
 * Only runOnGameThread is used; the game thread here is the main looper.
 */
public class CocosHelper {
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void runOnGameThread(Runnable runnable) {
        sHandler.post(runnable);
    }
}
