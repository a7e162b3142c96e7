/*
 * Callback fired once an animation has finished, with no result passed back.
 */
package com.evlenor.platform.api;

public interface AnimationCallBack {

    void onFinish();
}
