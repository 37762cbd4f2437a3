/*
 * Routes SDK log calls through a java.util.logging Logger named LOG_NAME to Android's Log, using
 * AndroidLogHandler to map each Level to a Log priority. The static block sets the logger to OFF,
 * so every level method is silent until setLogLevel lowers the threshold. A record must then also
 * pass the handler's own level, which is FINE at first and changed by setHandlerLevel. Parent
 * handlers are disabled so records reach only this handler, and addHandlerIfAbsent keeps it from
 * being attached twice.
 */
package com.lanbelor.ads.avazusdk.util;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.annotation.VisibleForTesting;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class SdkLogger {
    public static final String LOG_NAME = "com.amber.avazusdk";
    /**
     * The string used for our logging tag.
     */
    public static final String LOG_TAG = "AvazuSdk";

    public static final Logger logger = Logger.getLogger(LOG_NAME);
    public static final AndroidLogHandler handler = new AndroidLogHandler();

    static {
        // Otherwise records would also propagate to the root logger's handlers and be printed
        // twice.
        logger.setUseParentHandlers(false);
        logger.setLevel(Level.OFF);

        // With the handler at FINE, FINER and FINEST records are dropped even when the logger
        // level admits them.
        handler.setLevel(Level.FINE);
        LogManager.getLogManager().addLogger(logger);
        addHandlerIfAbsent(logger, handler);
    }


    /**
     * Handler does not override equals, so only the very same instance counts as already present.
     */
    public static void addHandlerIfAbsent(@NonNull Logger logger, @NonNull Handler handler) {
        Handler[] existingHandlers = logger.getHandlers();
        boolean handlerExists = false;
        for (Handler existingHandler : existingHandlers) {
            if (existingHandler.equals(handler)) {
                handlerExists = true;
                break;
            }
        }
        if (!handlerExists) {
            logger.addHandler(handler);
        }
    }

    public static void finest(String msg) {
        finest(msg, null);
    }

    public static void finest(String msg, Throwable t) {
        logger.log(Level.FINEST, msg, t);
    }

    public static void config(String msg) {
        config(msg, null);
    }

    public static void config(String msg, Throwable t) {
        logger.log(Level.CONFIG, msg, t);
    }

    public static void severe(String msg) {
        severe(msg, null);
    }

    public static void severe(String msg, Throwable t) {
        logger.log(Level.SEVERE, msg, t);
    }

    public static void info(String msg) {
        info(msg, null);
    }

    public static void info(String msg, Throwable t) {
        logger.log(Level.INFO, msg, t);
    }

    /**
     * Set the log level for Logger objects belonging to {@link SdkLogger#LOG_NAME}
     * with default log handler {@link AndroidLogHandler}.
     */
    public static void setLogLevel(Level logLevel) {
        // For example, Level.INFO lets info, warning and severe through, while config, fine and
        // finest stay dropped.
        logger.setLevel(logLevel);
    }

    /**
     * Always change the level for {@link AndroidLogHandler}.
     */
    @VisibleForTesting
    public static void setHandlerLevel(@NonNull Level logHandlerLevel) {
        handler.setLevel(logHandlerLevel);
    }

    public static void fine(String msg) {
        fine(msg, null);
    }

    public static void fine(String msg, Throwable t) {
        logger.log(Level.FINE, msg, t);
    }

    public static void warning(String msg) {
        warning(msg, null);
    }

    public static void warning(String msg, Throwable t) {
        logger.log(Level.WARNING, msg, t);
    }

    public static final class AndroidLogHandler extends Handler {
        /**
         * Any level missing from this map, such as a custom level or ALL, falls back to VERBOSE in
         * publish.
         */
        public static final Map<Level, Integer> levelToPriority = new HashMap<>(7);

        static {
            levelToPriority.put(Level.FINEST, Log.VERBOSE);
            levelToPriority.put(Level.FINER, Log.VERBOSE);
            levelToPriority.put(Level.FINE, Log.VERBOSE);
            levelToPriority.put(Level.CONFIG, Log.DEBUG);
            levelToPriority.put(Level.INFO, Log.INFO);
            levelToPriority.put(Level.WARNING, Log.WARN);
            levelToPriority.put(Level.SEVERE, Log.ERROR);
        }

        @Override
        public void close() {
            // Don't need to close anything.
        }

        @Override
        public void flush() {
            // Don't need to flush anything.
        }

        @Override
        public void publish(LogRecord record) {
            // isLoggable checks the handler's own level and filter, so it is a second gate after
            // the logger's level.
            if (isLoggable(record)) {
                int priority = Log.VERBOSE;
                if (levelToPriority.containsKey(record.getLevel())) {
                    priority = levelToPriority.get(record.getLevel());
                }
                // The raw message is used without formatting any record parameters; the newline
                // separates it from the stack trace that may follow.
                String text = record.getMessage() + '\n';
                if (record.getThrown() != null) {
                    text += Log.getStackTraceString(record.getThrown());
                }
                Log.println(priority, LOG_TAG, text);
            }
        }
    }
}
