package com.evlenor.utils.callback;

/**
 * Generic single-value callback.
 */
public interface Callback1<T> {
    void onCallBack(T result);
}
