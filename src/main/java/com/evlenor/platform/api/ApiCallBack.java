/*
 * Callback that delivers an API call's result as a single string.
 */
package com.evlenor.platform.api;

public interface ApiCallBack {

    void onFinish(String results);

}
