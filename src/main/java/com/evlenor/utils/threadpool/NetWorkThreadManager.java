/*
 * Holds one lazily created, process-wide cached thread pool for network and image work;
 * getInstance is synchronized so concurrent first calls still create a single instance, and
 * execute hands each task to that pool.
 */
package com.evlenor.utils.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求、图片加载用的后台线程池
 */
public class NetWorkThreadManager {

    private static NetWorkThreadManager instance;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static synchronized NetWorkThreadManager getInstance() {
        if (instance == null) {
            instance = new NetWorkThreadManager();
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
