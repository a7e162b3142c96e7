/*
 * Callback that delivers an exposed API call's result as a string.
 */
package com.evlenor.platform.api;

public interface ApiExposeCallBack {

    void onFinish(String results);

}
