/*
 * Feeds SDKManager.deChargeInfoResult a null result for an order carrying a message, then checks
 * that the message is shown as a toast and that the order is not marked successful.
 */
package com.evlenor.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.evlenor.common.model.CQOrder;
import com.evlenor.utils.ui.ToastUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SDKManagerTest {

    /** No order result fails the order with the message pay set. */
    @Test
    public void noOrderResultFailsTheOrder() {
        // ToastUtil is given the application before the call that shows the toast.
        ToastUtil.getToastUtil().init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CQOrder order = new CQOrder();
        order.setMsg("获取充值信息失败，请稍后再试");
        SDKManager.getInstance().deChargeInfoResult(activity, order, null);
        // The toast is read only after the main looper has run what was posted to it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("获取充值信息失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertFalse(order.isState());
    }
}
