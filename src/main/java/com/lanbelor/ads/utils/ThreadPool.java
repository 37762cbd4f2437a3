package com.lanbelor.ads.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's background threads.
 */
public class ThreadPool {

    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
}
