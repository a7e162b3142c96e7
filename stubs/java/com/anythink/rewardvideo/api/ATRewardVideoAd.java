package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;

import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for TopOn's ATRewardVideoAd (vendor AAR). load() always succeeds and makes one ad
 * ready; show() uses it up and plays it at once. Listener calls come back on the main looper,
 * in the SDK's order: play start, play end, reward, closed.
 */
public class ATRewardVideoAd {
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private final String placementId;
    private ATRewardVideoListener listener;
    private Map<String, Object> localExtra;
    private boolean ready = false;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public static void entryAdScenario(String placementId, String scenarioId) {
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    /**
     * Always reports loaded here, whereas the SDK fetches an ad over the network and may call
     * onRewardedVideoAdFailed instead.
     */
    public void load() {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                if (listener != null) {
                    listener.onRewardedVideoAdLoaded();
                }
            }
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    public void show(Activity activity, String scenarioId) {
        if (!ready) {
            return;
        }
        ready = false;
        final ATAdInfo adInfo = new ATAdInfo(UUID.randomUUID().toString(), placementId, scenarioId, localExtra);
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                // All four callbacks fire in one pass with no playback, whereas the SDK spaces
                // them over the real video.
                listener.onRewardedVideoAdPlayStart(adInfo);
                listener.onRewardedVideoAdPlayEnd(adInfo);
                listener.onReward(adInfo);
                listener.onRewardedVideoAdClosed(adInfo);
            }
        });
    }
}
