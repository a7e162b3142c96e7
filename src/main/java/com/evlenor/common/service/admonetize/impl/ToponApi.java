/*
 * Wraps the AnyThink (TopOn) rewarded-video SDK behind the app's AdMonetizeOberver and
 * QxRewardVideoAd interfaces. initSDK starts the SDK once per process and only when an app id is
 * configured. CreateRewardVideoAd builds a wrapper whose load, isReady and show all work on the
 * shared mRewardVideoAd field. It then makes a fresh ad object with a listener that forwards load
 * and play failures and close events to the caller's listener, and forwards rewards to SDKManager.
 * Call order matters: CreateRewardVideoAd, then load, then isReady or show. getPlatformData
 * flattens ad info into string fields for reporting.
 */
package com.evlenor.common.service.admonetize.impl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.evlenor.common.LocalConfig;
import com.evlenor.common.model.User;
import com.evlenor.common.service.SDKManager;
import com.evlenor.common.service.admonetize.AdMonetizeOberver;
import com.evlenor.common.service.admonetize.QxAdRewardVideoListener;
import com.evlenor.common.service.admonetize.QxRewardVideoAd;
import com.evlenor.utils.futils.LoggerUtil;

import java.util.HashMap;
import java.util.Map;

public class ToponApi implements AdMonetizeOberver {
    ATRewardVideoAd mRewardVideoAd;
    QxRewardVideoAd qxRewardVideoAd;
    public ToponApi(){
        
    }

    private static final String TAG = ToponApi.class.getSimpleName();
    /**
     * Static, so the flag is shared by every ToponApi instance. It is set just before ATSDK.init
     * runs.
     */
    public static boolean isInitialized = false;
    @Override
    public void initSDK(Context context) {
        LoggerUtil.d("初始化广告平台");


        // A second or later call returns at once.
        if (isInitialized) {
            return;
        }
        // With an empty app id the flag stays false, so a later call with a configured id can
        // still initialise the SDK.
        if (TextUtils.isEmpty(LocalConfig.TOPON_APPID)) {
            LoggerUtil.d("无广告变现模块");
            //无广告变现模块
            return;
        }
        isInitialized = true;
        ATSDK.setPersonalizedAdStatus(1);
        ATSDK.init(context, LocalConfig.TOPON_APPID, LocalConfig.TOPON_APPKEY);
        LoggerUtil.d("初始化广告平台完成");

    }

    @Override
    public QxRewardVideoAd CreateRewardVideoAd(Activity activity, QxAdRewardVideoListener qxAdListener) {
            // Each call replaces the stored wrapper. The wrapper holds no ad object of its own and
            // reads mRewardVideoAd when each method runs.
            qxRewardVideoAd = new QxRewardVideoAd() {
                @Override
                public boolean isReady(String scenarioId) {
                    // The scenario-specific variants do nothing here: readiness is always false
                    // and show has no effect, so callers must use the no-argument methods.
                    return false;
                }

                @Override
                public void show(String scenarioId, String payload) {

                }

                @Override
                public boolean isReady() {
                    return mRewardVideoAd.isAdReady();
                }

                @Override
                public void show() {
                    // The scenario is entered before the readiness check. If no ad is ready, show
                    // simply returns and no callback fires.
                    ATRewardVideoAd.entryAdScenario("b69818489de85e",null);
                    if (mRewardVideoAd.isAdReady()) {
                        // The cast picks the show overload that takes a scenario string, passing
                        // null.
                        mRewardVideoAd.show(activity, (String) null);
                    }
                }

                @Override
                public void load(Context context) {
                    // A new ad object is made here only when none exists yet; the listener is
                    // attached only in CreateRewardVideoAd.
                    if (mRewardVideoAd == null) {
                        mRewardVideoAd = new ATRewardVideoAd(activity, "b69818489de85e");
                    }
                    LoggerUtil.d("加载广告设置");

                    // The user id and user name travel with the ad as local extras and come back
                    // through ATAdInfo.getLocalExtra, which is logged when playback starts.
                    Map<String, Object> localExtra = new HashMap<>();
                    localExtra.put("user_id", User.getInstance().userId);
                    localExtra.put("user_custom_data", User.getInstance().userName);
                    mRewardVideoAd.setLocalExtra(localExtra);

                    LoggerUtil.d("开始加载广告");
                    mRewardVideoAd.load();

                }

            };
            // The listener and the ad object are tied to the activity of this CreateRewardVideoAd
            // call; each call replaces both.
            mRewardVideoAd = new ATRewardVideoAd(activity, "b69818489de85e");
            mRewardVideoAd.setAdListener(new ATRewardVideoListener() {
                // Belongs to this one listener. It is set at play end, reported on close, then
                // reset so the next ad starts as unfinished. For example, a user who closes before
                // the end gets onAdClosed(false).
                private boolean isAdPlayFinish = false;

                @Override
                public void onRewardedVideoAdLoaded() {

                    LoggerUtil.d("激励广告加载完成");
                }

                @Override
                public void onRewardedVideoAdFailed(AdError errorCode) {
                    Log.e(TAG, "onRewardedVideoAdFailed:" + errorCode.getFullErrorInfo());

                    qxAdListener.onAdFailed(errorCode.getCode(), errorCode.getFullErrorInfo());
                }

                @Override
                public void onRewardedVideoAdPlayStart(ATAdInfo entity) {

                    // Loading again as soon as playback starts lets the next ad be prepared while
                    // this one plays.
                    mRewardVideoAd.load();

                    LoggerUtil.d(entity.getLocalExtra().toString());
                }

                @Override
                public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
                    isAdPlayFinish = true;
                }

                @Override
                public void onRewardedVideoAdPlayFailed(AdError errorCode, ATAdInfo entity) {
                    Log.e(TAG, "onRewardedVideoAdPlayFailed:" + errorCode.getFullErrorInfo());

                    qxAdListener.onAdFailed(errorCode.getCode(), errorCode.getFullErrorInfo());
                }

                @Override
                public void onRewardedVideoAdClosed(ATAdInfo entity) {
                    qxAdListener.onAdClosed(isAdPlayFinish);
                    isAdPlayFinish = false;
                }

                @Override
                public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
                }

                @Override
                public void onReward(ATAdInfo entity) {
                    // The reward goes to SDKManager and not to qxAdListener; the caller learns of
                    // completion only through onAdClosed.
                    SDKManager.getInstance().onRewardAd();
                }
            });
        return qxRewardVideoAd;
    }

    /**
     * Returns null when adInfo is null or has an empty show id. Otherwise every value goes in as a
     * string, with numbers and booleans converted by String.valueOf.
     */
    private HashMap<String, String> getPlatformData(ATAdInfo adInfo) {
        if (adInfo != null && !TextUtils.isEmpty(adInfo.getShowId())) {
            HashMap<String, String> platformReportData = new HashMap<>();
            // 广告平台展现id
            platformReportData.put("ad_serve_broker_id", adInfo.getShowId());
            // 广告收入
            platformReportData.put("revenue", String.valueOf(adInfo.getPublisherRevenue()));
            //  广告平台代码位id
            platformReportData.put("ad_serve_broker_display_id", adInfo.getTopOnPlacementId());
            // 广告展现样式
            platformReportData.put("display_type", adInfo.getTopOnAdFormat());
            // 广告收入精度
            platformReportData.put("revenue_precision", adInfo.getEcpmPrecision());
            // 渠道
            platformReportData.put("ad_serve_broker_platform_type", adInfo.getAdNetworkType());
            //渠道平台代码位id
            platformReportData.put("display_type_id", adInfo.getNetworkPlacementId());
            // adsource组id
            platformReportData.put("ad_broker_segment_id", String.valueOf(adInfo.getSegmentId()));
            // 场景id
            platformReportData.put("ad_broker_scenario_id", adInfo.getScenarioId());
            // 场景奖励名称
            platformReportData.put("ad_broker_scenario_name", adInfo.getScenarioRewardName());
            // 场景奖励信息：数量
            platformReportData.put("ad_broker_scenario_count", String.valueOf(adInfo.getScenarioRewardNumber()));
            // 三方Adnetwork id
            platformReportData.put("ad_serve_platform", String.valueOf(adInfo.getNetworkFirmId()));
            // 渠道id
            platformReportData.put("ad_serve_platform_id", adInfo.getAdsourceId());
            // 渠道bid排序次序
            platformReportData.put("ad_serve_platform_bid_index", String.valueOf(adInfo.getAdsourceIndex()));
            // 广告收入（eCPM）
            platformReportData.put("revenue_precise", String.valueOf(adInfo.getEcpm()));
            // 是否有bid
            platformReportData.put("is_header_bidding", String.valueOf(adInfo.isHeaderBiddingAdsource()));
            return platformReportData;
        } else {
            return null;
        }
    }

    @Override
    public void initAcSDK(final Context context) {
        // Starts the SDK through ATSDK.start, separately from the app-id check done in initSDK.
        ATSDK.start();
    }

    @Override
    public void openTestUI(Context context) {
    }

    /**
     * These event names are public and static but not final, so any code can reassign them.
     */
    public static String EVENT_CLOSE = "close";
    public static String EVENT_SHOW = "show";
    public static String EVENT_ERROR = "error";
}
