package com.lanbelor.ads.utils;

import android.annotation.SuppressLint;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Routes java.util.logging records from one named logger to android.util.Log under the tag SdkLog.
 * Logging is off until setLogLevel lowers the logger level.
 */
public class AmberLog {

    /**
     * Key for {@link Logger#getLogger(String)}.
     */
    public static final String LOG_PACKAGE = "com.amber.sdk.ad";

    /**
     * Tag for {@link LogHandler}.
     */
    public static final String TAG = "SdkLog";

    public static final Logger logger = Logger.getLogger(LOG_PACKAGE);
    public static final LogHandler handler = new LogHandler();

    static {
        // Keeps records away from the root logger's handlers, which would otherwise print them a
        // second time.
        logger.setUseParentHandlers(false);
        logger.setLevel(Level.OFF);// Default off.

        // The handler drops FINER and FINEST even when the logger allows them, so verbose() output
        // also needs setHandlerLevel to appear.
        handler.setLevel(Level.FINE);

        final LogManager logManager = LogManager.getLogManager();
        logManager.addLogger(logger);

        // Avoids attaching the handler twice, which would print every record twice.
        addHandlerIfAbsent(logger, handler);
    }

    public static void addHandlerIfAbsent(@NonNull Logger logger, @NonNull Handler handler) {
        for (Handler h : logger.getHandlers()) {
            // LogHandler does not override equals, so this is a comparison by identity.
            if (h.equals(handler)) {
                return;
            }
        }

        logger.addHandler(handler);
    }

    /**
     * Logs a message at the FINEST level.
     *
     * @param log log
     */
    public static void verbose(String log) {
        verboseWithThrowable(log, null);
    }

    /**
     * Logs a message at the FINEST level with throwable.
     *
     * @param log   log
     * @param given throwable
     */
    public static void verboseWithThrowable(String log, Throwable given) {
        logger.log(Level.FINEST, log, given);
    }

    /**
     * Logs a message at the CONFIG level.
     *
     * @param log log
     */
    public static void config(String log) {
        configWithThrowable(log, null);
    }

    /**
     * Logs a message at the CONFIG level with throwable.
     *
     * @param log   log
     * @param given throwable
     */
    public static void configWithThrowable(String log, Throwable given) {
        logger.log(Level.CONFIG, log, given);
    }

    /**
     * Logs a message at the INFO level.
     *
     * @param log log
     */
    public static void info(String log) {
        infoWithThrowable(log, null);
    }

    /**
     * Logs a message at the INFO level with throwable.
     *
     * @param log   log
     * @param given throwable
     */
    public static void infoWithThrowable(String log, Throwable given) {
        logger.log(Level.INFO, log, given);
    }

    /**
     * Logs a message at the WARNING level.
     *
     * @param log log
     */
    public static void warning(String log) {
        warningWithThrowable(log, null);
    }

    /**
     * Logs a message at the WARNING level with throwable.
     *
     * @param log   log
     * @param given throwable
     */
    public static void warningWithThrowable(String log, Throwable given) {
        logger.log(Level.WARNING, log, given);
    }

    /**
     * Logs a message at the SEVERE level.
     *
     * @param log log
     */
    public static void severe(String log) {
        severeWithThrowable(log, null);
    }

    /**
     * Logs a message at the SEVERE level with throwable.
     *
     * @param log   log
     * @param given throwable
     */
    public static void severeWithThrowable(String log, Throwable given) {
        logger.log(Level.SEVERE, log, given);
    }

    /**
     * Logs a message at the FINE level.
     *
     * @param log log
     */
    public static void debug(String log) {
        debugWithThrowable(log, null);
    }

    /**
     * Logs a message at the FINE level with throwable.
     *
     * @param log   log
     * @param given throwable
     */
    public static void debugWithThrowable(String log, Throwable given) {
        logger.log(Level.FINE, log, given);
    }

    /**
     * 设置日志级别
     * 输出日志级别低于设置级别时，不予记录日志
     */
    public static void setLogLevel(Level logLevel) {
        // The handler still applies its own level afterwards. Level.OFF silences everything
        // regardless of the handler level.
        logger.setLevel(logLevel);
    }

    @VisibleForTesting
    public static void setHandlerLevel(@NonNull Level level) {
        handler.setLevel(level);
    }

    public static final class LogHandler extends Handler {

        @SuppressLint("UseSparseArrays")
        public final static Map<Level, Integer> LEVEL_PRIORITY = new HashMap<>(7);

        static {
            LEVEL_PRIORITY.put(Level.FINEST, Log.VERBOSE);
            LEVEL_PRIORITY.put(Level.FINER, Log.VERBOSE);
            LEVEL_PRIORITY.put(Level.FINE, Log.VERBOSE);

            LEVEL_PRIORITY.put(Level.CONFIG, Log.DEBUG);
            LEVEL_PRIORITY.put(Level.INFO, Log.INFO);
            LEVEL_PRIORITY.put(Level.WARNING, Log.WARN);
            LEVEL_PRIORITY.put(Level.SEVERE, Log.ERROR);
        }

        public LogHandler() {
            super();
        }

        @Override
        public void publish(LogRecord record) {
            // Applies the handler's level and any filter set on it.
            if (!isLoggable(record)) {
                return;
            }

            // Levels missing from the map, such as custom levels, are printed as VERBOSE.
            int priority = Log.VERBOSE;
            if (LEVEL_PRIORITY.containsKey(record.getLevel())) {
                priority = LEVEL_PRIORITY.get(record.getLevel());
            }

            // Uses the raw message without formatting any parameters. A newline is always
            // appended, then the stack trace if a throwable is present.
            String msg = record.getMessage() + "\n";

            Throwable throwable = record.getThrown();
            if (throwable != null) {
                msg += Log.getStackTraceString(throwable);
            }

            Log.println(priority, TAG, msg);
        }

        /**
         * Log.println writes immediately, so there is nothing to flush or close.
         */
        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    }

}
