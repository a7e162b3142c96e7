/*
 * Contract that the reflectively loaded ad class implements: initialise, show with a callback, and
 * three further ad actions.
 */
package com.evlenor.common.qxad.impl;

import android.app.Application;
import android.content.Context;

public interface QxAdService {

    void initAd(Application application, Context context);

    void showAd(AdShowCallBack callBack);

    void Special();

    void Personal();

    void CloseAd();

}
