/*
 * Keeps a second, separate process-wide cached thread pool, created on the first synchronized
 * getInstance call; tasks passed to execute run on threads it creates as needed and reuses when
 * idle.
 */
package com.evlenor.utils.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 通用后台线程池
 */
public class ThreadManager {

    private static ThreadManager instance;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static synchronized ThreadManager getInstance() {
        if (instance == null) {
            instance = new ThreadManager();
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
