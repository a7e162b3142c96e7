package com.bytedance.applog;

/**
 * Stand-in for RangersAppLog's InitConfig (ByteDance attribution SDK, vendor AAR). The stand-in
 * reports nothing, so the settings have no effect.
 */
public class InitConfig {
    /**
     * The settings are dropped here, whereas the SDK applies them at AppLog.init.
     */
    public InitConfig(String aid, String channel) {
    }

    public void setUriConfig(int uriConfig) {
    }

    public void setAutoStart(boolean autoStart) {
    }

    public void setEnablePlay(boolean enablePlay) {
    }

    public void setAutoTrackEnabled(boolean autoTrackEnabled) {
    }

    public void setLogEnable(boolean logEnable) {
    }

    public void setLogger(ILogger logger) {
    }
}
