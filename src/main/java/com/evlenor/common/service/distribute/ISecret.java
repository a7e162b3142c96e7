/*
 * Extends IChannel with privacy and user-agreement calls, each taking the Activity and a
 * Callback1.
 */
package com.evlenor.common.service.distribute;

import android.app.Activity;

import com.evlenor.utils.callback.Callback1;

public interface ISecret extends IChannel {

    void  showPrivacy(Activity activity, Callback1 callback1);

    void  onUserAgreement(Activity activity, Callback1 callback1);
}
