package com.qq.gdt.action;

/**
 * Stand-in for Tencent GDT user-action SDK's ChannelType (vendor AAR); only the constant used.
 */
public enum ChannelType {
    CHANNEL_TENCENT
}
