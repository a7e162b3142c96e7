/*
 * Declares a payment check taking the Activity, the order and a Callback1.
 */
package com.evlenor.common.service.distribute;

import android.app.Activity;

import com.evlenor.common.model.CQOrder;
import com.evlenor.utils.callback.Callback1;

public interface IQXSDK {
    void payCheck(Activity activity, CQOrder cqOrderInfo, Callback1 callback1);
}
