/*
 * Singleton subject that fans advertising events out to registered AdvertSdkObserver instances.
 * Events are forwarded only while the static isAdvertPackage flag is true; that flag starts false.
 * Each observer gets the same context, status and parameter in turn.
 */
package com.evlenor.common.service.advert;

import android.content.Context;

import com.evlenor.common.service.advert.impl.AdvertStatusEnum;
import com.evlenor.utils.futils.LoggerUtil;

import java.util.HashSet;

public class AdvertSdkObserverImpl implements AdvertSdkObserverable {
    private static AdvertSdkObserverImpl advertImpl;
    /**
     * A HashSet, so an observer registered twice is called only once, and the call order is not
     * fixed.
     */
    private HashSet<AdvertSdkObserver> mSetAdvert;
    private static boolean isAdvertPackage = false;

    private AdvertSdkObserverImpl() {
        mSetAdvert = new HashSet<>();
    }

    public static AdvertSdkObserverImpl getInstance(Context context) {
        // The instance is created lazily on the first call and reused after that.
        if (advertImpl == null) {
            advertImpl = new AdvertSdkObserverImpl();
        }

        return advertImpl;
    }

    /**
     * 广告回传API
     */
    @Override
    public void notifyAdvertReport(Context context, AdvertStatusEnum status, Object param) {
        // While the flag is false, every event is dropped before the observer set is looked at.
        if (!isAdvertPackage) {
            return;
        }

        if (!mSetAdvert.isEmpty()) {
            LoggerUtil.d("上报事件：" + status);
            for (AdvertSdkObserver observer : mSetAdvert) {
                observer.reportAdvertEvent(context, status, param);
            }
        }
    }

    @Override
    public void removeAdvert(AdvertSdkObserver observer) {
        if (!mSetAdvert.isEmpty()) {
            mSetAdvert.remove(observer);
        }
    }

    @Override
    public void registerAdvert(AdvertSdkObserver observer) {
        mSetAdvert.add(observer);

    }

    /**
     * Sends SDK_REGISTER to observers with a null parameter.
     */
    public void reportRegisterEvent(Context context) {
        notifyAdvertReport(context, AdvertStatusEnum.SDK_REGISTER, null);
    }

}
