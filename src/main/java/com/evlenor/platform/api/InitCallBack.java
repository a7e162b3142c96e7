/*
 * Callback for initialization, passing a result code and a message.
 */
package com.evlenor.platform.api;

/**
 * 功能： 初始化回调
 */

public interface InitCallBack {

    void callback(int code, String msg);

}
