/*
 * Logging entry points whose empty bodies discard every call's arguments.
 */
package util.autoenroll.encoding;

public class Logger {

    public static void log(boolean isError, String logTag, String message) {
        // NO OP
    }

    public static void logForClass(boolean isError, Class<?> clazz, String message) {
        // NO OP
    }

}
