package com.bytedance.applog;

/**
 * Stand-in for RangersAppLog's ILogger (ByteDance attribution SDK, vendor AAR).
 */
public interface ILogger {
    void log(String msg, Throwable t);
}
