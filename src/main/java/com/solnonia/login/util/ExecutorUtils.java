/*
 * Reads typed values from the app's manifest meta-data and hands out one process-wide Executor.
 * The executor is created lazily under a lock. It prefers the AsyncTask thread pool, found by
 * reflection, and falls back to a private bounded pool only when that lookup fails. Once set,
 * every caller gets the same instance.
 */
package com.solnonia.login.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.lang.reflect.Field;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ExecutorUtils {
    private static final int DEFAULT_CORE_POOL_SIZE = 5;
    private static final int DEFAULT_MAXIMUM_POOL_SIZE = 128;
    private static final int DEFAULT_KEEP_ALIVE = 1;
    /**
     * Volatile so that the read at the end of getDefaultExecutor, outside the lock, sees the
     * instance assigned inside it.
     */
    private static volatile Executor executor;
    private static final Object lock = new Object();
    /**
     * With 5 core threads and room for 10 queued tasks, the sixth through fifteenth concurrent
     * tasks wait in the queue. Only after that are extra threads started, up to 128, and beyond
     * that the pool rejects tasks.
     */
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(10);
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadCount = new AtomicInteger(0);
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "FacebookSdk #" + this.threadCount.incrementAndGet());
        }
    };

    /**
     * Returns null when the package info cannot be read or has no meta-data. A Boolean request
     * yields false for a missing key. Other types are cast unchecked, so a type mismatch shows up
     * only where the caller uses the value.
     */
    public static <T> T getMetaDataValue(Context context, String key, Class<T> clazz) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES);
            Logger.debug("getMetaData appInfo" + ai.packageName);
            if (ai == null || ai.metaData == null) {
                return null;
            }

            Object value = ai.metaData.get(key);

            if (clazz == Boolean.class) {
                if (value == null) {
                    return (T)(Boolean)false;
                } else {
                    return (T)(Boolean)ai.metaData.getBoolean(key);
                }
            }
            if (clazz == String.class) {
                return (T)ai.metaData.getString(key);
            }
            return (T)ai.metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Reads the public AsyncTask.THREAD_POOL_EXECUTOR field by reflection and returns null if it
     * is missing, inaccessible, null or not an Executor.
     */
    private static Executor getAsyncTaskExecutor() {
        Field executorField = null;
        try {
            executorField = AsyncTask.class.getField("THREAD_POOL_EXECUTOR");
        } catch (NoSuchFieldException e) {
            return null;
        }

        Object executorObject = null;
        try {
            executorObject = executorField.get(null);
        } catch (IllegalAccessException e) {
            return null;
        }

        if (executorObject == null) {
            return null;
        }
        if (!(executorObject instanceof Executor)) {
            return null;
        }
        return (Executor)executorObject;
    }

    public static Executor getDefaultExecutor() {
        synchronized (lock) {
            if (executor == null) {
                executor = getAsyncTaskExecutor();
            }
            if (executor == null) {
                executor = new ThreadPoolExecutor(DEFAULT_CORE_POOL_SIZE, DEFAULT_MAXIMUM_POOL_SIZE,
                        DEFAULT_KEEP_ALIVE, TimeUnit.SECONDS, workQueue, threadFactory);
            }
        }
        return executor;
    }
}
