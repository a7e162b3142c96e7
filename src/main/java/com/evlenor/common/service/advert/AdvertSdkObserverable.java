/*
 * Subject side of the advert observer pattern: observers register or are removed, and
 * notifyAdvertReport passes each event to them.
 */
package com.evlenor.common.service.advert;

import android.content.Context;

import com.evlenor.common.service.advert.impl.AdvertStatusEnum;

public interface AdvertSdkObserverable {

    void notifyAdvertReport(Context context, AdvertStatusEnum status, Object param);

    void removeAdvert(AdvertSdkObserver observer);

    void registerAdvert(AdvertSdkObserver observer);

}
