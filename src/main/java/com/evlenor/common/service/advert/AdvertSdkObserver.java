/*
 * Contract for advertising back-ends: each one receives a status from AdvertStatusEnum together
 * with an untyped parameter.
 */
package com.evlenor.common.service.advert;

import android.content.Context;

import com.evlenor.common.service.advert.impl.AdvertStatusEnum;

public interface AdvertSdkObserver {


    /**
     * 广告回传的api
     */
    void reportAdvertEvent(Context context, AdvertStatusEnum status, Object param);
}
