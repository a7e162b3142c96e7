/*
 * Callback for exit, passing an error code and a show-state integer.
 */
package com.evlenor.platform.api;

public interface ExitCallBack {

    void onFinish(String errorCode, int showState);
}
