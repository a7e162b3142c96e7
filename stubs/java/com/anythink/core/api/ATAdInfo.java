package com.anythink.core.api;

import java.util.Map;

/**
 * Stand-in for TopOn's ATAdInfo (vendor AAR): the data of one shown ad. No ad network is behind
 * the stand-in, so network, revenue and ranking fields stay empty or zero.
 */
public class ATAdInfo {
    private final String showId;
    private final String placementId;
    private final String scenarioId;
    private final Map<String, Object> localExtra;

    public ATAdInfo(String showId, String placementId, String scenarioId, Map<String, Object> localExtra) {
        this.showId = showId;
        this.placementId = placementId;
        this.scenarioId = scenarioId;
        this.localExtra = localExtra;
    }

    public Map<String, Object> getLocalExtra() {
        return localExtra;
    }

    public String getShowId() {
        return showId;
    }

    /**
     * Always 0 in this stub, whereas the SDK reports the revenue of the shown impression.
     */
    public double getPublisherRevenue() {
        return 0;
    }

    public String getTopOnPlacementId() {
        return placementId;
    }

    /**
     * Fixed for every placement here, whereas the SDK gives the format of the ad actually shown.
     */
    public String getTopOnAdFormat() {
        return "RewardedVideo";
    }

    public String getEcpmPrecision() {
        return "";
    }

    public String getAdNetworkType() {
        return "";
    }

    public String getNetworkPlacementId() {
        return "";
    }

    public int getSegmentId() {
        return 0;
    }

    public String getScenarioId() {
        return scenarioId;
    }

    public String getScenarioRewardName() {
        return "";
    }

    public int getScenarioRewardNumber() {
        return 0;
    }

    public int getNetworkFirmId() {
        return 0;
    }

    public String getAdsourceId() {
        return "";
    }

    public int getAdsourceIndex() {
        return 0;
    }

    public double getEcpm() {
        return 0;
    }

    public int isHeaderBiddingAdsource() {
        return 0;
    }
}
