/*
 * Writes formatted messages to the Android log under the image loader library's tag. Each public
 * method picks a priority, loggingEnabled gates every message, and debug output also needs
 * setDebugEnabled(true).
 */
package unnamed;

import android.util.Log;

public final class Logger {
    /**
     * volatile so a change made on one thread is seen by logging calls on others.
     */
    private static volatile boolean debugEnabled = false;
    private static volatile boolean loggingEnabled = true;

    /**
     * String.format runs only when arguments are given, so a message with a stray % and no
     * arguments is logged as is. With a throwable, its message stands in for a null text, and its
     * stack trace is appended on a new line.
     */
    private static void log(int priority, Throwable throwable, String message, Object... args) {
        if (loggingEnabled) {
            if (args.length > 0) {
                message = String.format(message, args);
            }
            if (throwable != null) {
                if (message == null) {
                    message = throwable.getMessage();
                }
                message = String.format("%1$s\n%2$s", message, Log.getStackTraceString(throwable));
            }
            Log.println(priority, com.nostra13.universalimageloader.core.ImageLoader.TAG, message);
        }
    }

    public static void debug(String message, Object... args) {
        if (debugEnabled) {
            log(Log.DEBUG, null, message, args);
        }
    }

    /**
     * Passes no text, so the throwable's own message heads the stack trace.
     */
    public static void logError(Throwable throwable) {
        log(Log.ERROR, throwable, null);
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void info(String message, Object... args) {
        log(Log.INFO, null, message, args);
    }

    public static void warn(String message, Object... args) {
        log(Log.WARN, null, message, args);
    }

    public static void error(String message, Object... args) {
        log(Log.ERROR, null, message, args);
    }
}
