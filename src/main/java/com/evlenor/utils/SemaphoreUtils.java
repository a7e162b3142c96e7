/*
 * Lazily created process-wide holder of a semaphore that starts with zero permits, so tryAcquire
 * fails until some caller has called release. Each release lets exactly one later tryAcquire
 * succeed, and permits that are not taken accumulate.
 */
package com.evlenor.utils;

import java.util.concurrent.Semaphore;

public class SemaphoreUtils {
    private static SemaphoreUtils mInstance;
    private Semaphore sem = null;

    private SemaphoreUtils() {
        sem = new Semaphore(0);
    }

    public static SemaphoreUtils getInstance() {
        if (mInstance == null) {
            mInstance = new SemaphoreUtils();
        }
        return mInstance;
    }

    public void release() {
        if (sem != null) {
            sem.release();
        }
    }

    /**
     * 尝试获取信号量，不阻塞
     *
     * @return true：获取到信号量；false：没有可用信号量。
     */
    public boolean tryAcquire() {
        if (sem != null) {
            return sem.tryAcquire();
        }
        return false;
    }
}
