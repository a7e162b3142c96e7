/*
 * Abstract splash ad with load, a readiness check and show.
 */
package com.evlenor.common.service.admonetize;

public abstract class QxSplashAd {

     public abstract void load();

     public abstract boolean isReady();

     public abstract void show();

}
