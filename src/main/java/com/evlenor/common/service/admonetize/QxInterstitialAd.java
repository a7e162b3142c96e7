/*
 * Abstract interstitial ad: load, a readiness check and show, the last two keyed by string
 * arguments.
 */
package com.evlenor.common.service.admonetize;

public abstract class QxInterstitialAd {

     public abstract void load();

     public abstract boolean isReady(String s);

     public abstract void show(String s,String code);

}
