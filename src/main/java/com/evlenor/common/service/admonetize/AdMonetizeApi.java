/*
 * Singleton facade over an AdMonetizeOberver, bound to ToponApi in the constructor. It forwards
 * SDK initialisation, a test UI and reward-video creation. The apiSwitch flag gates every call
 * except openTestUI.
 */
package com.evlenor.common.service.admonetize;

import android.app.Activity;
import android.content.Context;

import com.evlenor.common.service.admonetize.impl.ToponApi;

/**
 * 素材售卖（广告）
 */
public class AdMonetizeApi {
    private static AdMonetizeApi adMonetizeApi;
    private AdMonetizeOberver adMonetizeOberver;
    /**
     * Starts true. When false, both init methods return at once and CreateRewardVideoAd returns
     * null.
     */
    private boolean apiSwitch =true;

    private AdMonetizeApi() {
        adMonetizeOberver = new ToponApi();
    }

    public static AdMonetizeApi getInstance() {
        if (adMonetizeApi == null) {
            adMonetizeApi = new AdMonetizeApi();
        }
        return adMonetizeApi;
    }

    /**
     * 广告SDK初始化
     * @param applicationContext
     */
    public void initSDK(Context applicationContext) {
        if(!apiSwitch)
            return;
        adMonetizeOberver.initSDK(applicationContext);
    }

    public void initAcSDK(Context applicationContext) {
        if(!apiSwitch)
            return;
        adMonetizeOberver.initAcSDK(applicationContext);
    }

    /**
     * Runs regardless of apiSwitch.
     */
    public void openTestUI(Context activity) {
        adMonetizeOberver.openTestUI(activity);
    }

    public QxRewardVideoAd CreateRewardVideoAd(Activity activity, QxAdRewardVideoListener listener){
        if(!apiSwitch)
            return null;
        return adMonetizeOberver.CreateRewardVideoAd(activity,listener);
    }
}
