/*
 * Receives an OAID string; OaidUtil passes "" when it has no helper.
 */
package com.evlenor.utils.callback;

public interface onOaidCallBack {
    public abstract void OnResult(String oaid);
}
