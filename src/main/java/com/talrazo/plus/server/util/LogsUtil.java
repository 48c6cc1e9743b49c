package com.talrazo.plus.server.util;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logging for the agent endpoints: writes to the logger the service factory hands in, or to a
 * default one, and prefixes the id of the request the current thread is serving.
 */
public final class LogsUtil {

    private static final Logger DEFAULT_LOGGER = Logger.getLogger("com.talrazo.plus");
    private static final ThreadLocal<String> REQUEST_ID = new ThreadLocal<>();
    private static volatile Logger logger;

    private LogsUtil() {
    }

    public static Logger getDefaultLogger() {
        return DEFAULT_LOGGER;
    }

    /**
     * A null logger keeps the default one.
     */
    public static void setLogger(Logger newLogger) {
        logger = newLogger;
    }

    public static void log(Level level, String message) {
        log(level, message, null);
    }

    public static void log(Level level, String message, Throwable thrown) {
        try {
            Logger target = logger != null ? logger : DEFAULT_LOGGER;
            String requestId = REQUEST_ID.get();
            target.log(level, requestId != null ? requestId + " : " + message : message, thrown);
        } catch (Exception e) {
            // Logging must never break the request.
        }
    }

    public static void initialisationError(String message) {
        try {
            DEFAULT_LOGGER.log(Level.SEVERE, message);
        } catch (Exception e) {
            // Logging must never break start-up.
        }
    }

    public static void setRequestId(String requestId) {
        REQUEST_ID.set(requestId);
    }

    public static void resetRequestID() {
        REQUEST_ID.remove();
    }
}
