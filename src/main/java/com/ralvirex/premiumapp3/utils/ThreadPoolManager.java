package com.ralvirex.premiumapp3.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The shared pool the internet downloads run on. Its size grows on successful downloads and
 * shrinks on errors, between MIN_THREADS and MAX_THREADS. The queue is unbounded, so the core size
 * is the number of downloads running at once; EventHelper keeps one thread for itself.
 */
public class ThreadPoolManager {

    private static final int MIN_THREADS = 2;
    private static final int DEFAULT_THREADS = 4;
    private static final int MAX_THREADS = 8;

    private static final ThreadPoolExecutor mInternetDownloadThreadPool = new ThreadPoolExecutor(
            DEFAULT_THREADS, MAX_THREADS, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "InternetDownload");
                    thread.setDaemon(true);
                    return thread;
                }
            });

    public static Executor getInternetDownloadThreadPoolExecutor() {
        return mInternetDownloadThreadPool;
    }

    /**
     * Grows the pool by step threads, one when step is null.
     */
    public static synchronized void increaseThreadPool(Integer step) {
        setThreadPool(mInternetDownloadThreadPool.getCorePoolSize() + (step == null ? 1 : step));
    }

    /**
     * Shrinks the pool by step threads, one when step is null.
     */
    public static synchronized void decreaseThreadPool(Integer step) {
        setThreadPool(mInternetDownloadThreadPool.getCorePoolSize() - (step == null ? 1 : step));
    }

    public static synchronized void setDefaultThreadPool() {
        setThreadPool(DEFAULT_THREADS);
    }

    private static synchronized void setThreadPool(int size) {
        mInternetDownloadThreadPool.setCorePoolSize(Math.max(MIN_THREADS, Math.min(MAX_THREADS, size)));
    }
}
