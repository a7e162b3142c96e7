/*
 * Callback for login, passing the outcome as a message string.
 */
package com.evlenor.platform.api;

/**
 * 功能： 登陆回调
 */

public interface LoginCallBack {

    void callback(String msg);

}
