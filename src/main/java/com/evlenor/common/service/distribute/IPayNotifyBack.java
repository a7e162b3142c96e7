/*
 * Receives the integer result of an order notification, as returned by
 * OrderManagerChannel.sendOrder.
 */
package com.evlenor.common.service.distribute;

/**
 * 功能描述：充值通知返回
 */
public interface IPayNotifyBack {
    void getNotifyResult(int errorCode);
}
