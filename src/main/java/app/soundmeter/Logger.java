/*
 * Static logging entry points that take a label, a tag and a message or exception. Every body is
 * empty, so calls have no effect.
 */
package app.soundmeter;

public abstract class Logger {

    public static void logDebug(String dataType, String tag, String message) {
    }

    public static void logInfo(String dataType, String tag, String message) {
    }

    public static void logWarning(String dataType, String tag, String message) {
    }

    public static void logError(String dataType, String tag, Exception e) {
    }

}
