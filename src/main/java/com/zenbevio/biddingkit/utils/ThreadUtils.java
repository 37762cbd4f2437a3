package com.zenbevio.biddingkit.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {
    /**
     * Runs bid requests and notification pings off the calling thread.
     */
    public static final ExecutorService BACKGROUND_EXECUTOR = Executors.newCachedThreadPool();
}
