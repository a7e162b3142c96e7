package com.qq.gdt.action;

/**
 * Stand-in for Tencent GDT user-action SDK's PrivateController (vendor AAR): the app says whether
 * the SDK may read phone state and which device id to use instead.
 */
public abstract class PrivateController {
    public abstract boolean isCanUsePhoneState();

    public abstract String getDevImei();
}
