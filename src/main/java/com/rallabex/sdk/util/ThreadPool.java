/*
 * A lazily created, process-wide singleton wrapping a cached thread pool, which reuses idle
 * threads and starts new ones as needed.
 */
package com.rallabex.sdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background threads for HttpRequester's requests.
 */
public class ThreadPool {
    private static ThreadPool instance;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Synchronized so that two first callers cannot create two pools.
     */
    public static synchronized ThreadPool getInstance() {
        if (instance == null) {
            instance = new ThreadPool();
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
