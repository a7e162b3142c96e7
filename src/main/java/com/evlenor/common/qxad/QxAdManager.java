/*
 * Loads an advertising implementation by reflection from the class com.evlenor.ad.QxAdApi and
 * forwards init and show calls to it. When that class is absent from the build,
 * getCommonInterfaceImpl prints the error and returns null, and initAd then does nothing.
 */
package com.evlenor.common.qxad;

import android.app.Application;
import android.content.Context;

import com.evlenor.common.qxad.impl.AdShowCallBack;
import com.evlenor.common.qxad.impl.QxAdService;

/**
 * 素材售卖（广告）
 */
public class QxAdManager {
    private static QxAdManager qxAdManager;
    QxAdService mAdImpl;

    public static QxAdManager getInstance(){
        if (qxAdManager == null) {
            qxAdManager = new QxAdManager();
        }
        return qxAdManager;
    }

    /**
     * The instance is created once and cached. A failed load leaves mAdImpl null, so the next call
     * tries again.
     */
    public QxAdService getCommonInterfaceImpl(Context ctx) {
        try {
            if (mAdImpl == null) {
                mAdImpl = (QxAdService) Class.forName("com.evlenor.ad.QxAdApi").newInstance();
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return mAdImpl;
    }

    public void initAd(Application application,Context context){
        mAdImpl=getCommonInterfaceImpl(context);
        if (mAdImpl == null) {
            return;
        }
        mAdImpl.initAd(application,context);
    }

    /**
     * Needs an implementation already loaded by initAd or getCommonInterfaceImpl, because mAdImpl
     * is called directly.
     */
    public void showAd(AdShowCallBack callBack){
        mAdImpl.showAd(callBack);
    }



}
