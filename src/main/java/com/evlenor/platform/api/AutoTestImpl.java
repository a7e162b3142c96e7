/*
 * Stores an activity in a static field; AutoTestEvent has an empty body.
 */
package com.evlenor.platform.api;

import android.app.Activity;

public class AutoTestImpl {

    private static Activity mActivity;

    public static void setActivity(Activity activity) {
        mActivity = activity;
    }

    public static void AutoTestEvent(String string) {
    }
}
