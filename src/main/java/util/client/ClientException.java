/*
 * Checked exception whose message is built with String.format from a pattern and arguments,
 * optionally wrapping a cause.
 */
package util.client;

/**
 * The main exception of this SDK
 */
public class ClientException extends Exception {

    public ClientException() { }

    public ClientException(final String format, final Object... args) {
        this(null, format, args);
    }

    public ClientException(final Throwable parent,
                           final String format,
                           final Object... args) {

        // Formatting runs here, so a pattern with a missing argument throws a format exception
        // instead of building this exception.
        super(String.format(
                format, args), parent);
    }

}
