/*
 * Creates two reward video ads from one ToponApi, each with its own activity and a listener that
 * writes named events into a shared buffer, then loads and shows the second ad and checks that
 * only the second listener hears the close.
 */
package com.evlenor.common.service.admonetize.impl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.evlenor.common.CQSDK;
import com.evlenor.common.service.SDKManager;
import com.evlenor.common.service.admonetize.QxAdRewardVideoListener;
import com.evlenor.common.service.admonetize.QxRewardVideoAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class ToponApiTest {
    private final StringBuilder events = new StringBuilder();

    private QxAdRewardVideoListener listener(final String name) {
        return new QxAdRewardVideoListener() {
            public void onAdFailed(String errorCode, String des) {
                events.append(name).append(" failed ");
            }

            public void onAdClosed(boolean isSupplyBackRole) {
                events.append(name).append(" closed ").append(isSupplyBackRole);
            }
        };
    }

    /** A second CreateRewardVideoAd (new activity, new listener): the video watched to its end reports its close to the second listener. */
    @Test
    public void watchedVideoClosesToTheLatestListener() {
        // A dynamic proxy stands in for the SDK listener; every method it receives returns null
        // and does nothing.
        SDKManager.getInstance().mQxsdkListener = (CQSDK.onSDKListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{CQSDK.onSDKListener.class}, (proxy, method, args) -> null);
        ToponApi api = new ToponApi();
        api.CreateRewardVideoAd(Robolectric.setupActivity(Activity.class), listener("first"));
        QxRewardVideoAd ad = api.CreateRewardVideoAd(Robolectric.setupActivity(Activity.class), listener("second"));
        // Each step is followed by idling the main looper, so work posted by load and show runs
        // before the next step.
        ad.load(null);
        shadowOf(Looper.getMainLooper()).idle();
        ad.show();
        shadowOf(Looper.getMainLooper()).idle();
        // The whole buffer must equal this text, so any event for the first listener, or any
        // failure, fails the test.
        assertEquals("second closed true", events.toString());
    }
}
