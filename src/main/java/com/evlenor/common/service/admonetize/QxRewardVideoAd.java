/*
 * Abstract reward video ad returned by CreateRewardVideoAd. It is loaded with a Context, then
 * checked and shown either plainly or for a scenario id; the scenario show also takes a payload.
 */
package com.evlenor.common.service.admonetize;

import android.content.Context;

public abstract class QxRewardVideoAd {

     public abstract void load(Context context);

     public abstract boolean isReady();

     public abstract boolean isReady(String scenarioId);

     public abstract void show();

     public abstract void show(String scenarioId,String payload);

}
