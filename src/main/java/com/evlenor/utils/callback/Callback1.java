package com.evlenor.utils.callback;

/**
 * Generic single-value callback. The parameter is named success but may carry any T.
 */
public interface Callback1<T> {
    void onCallBack(T success);
}
