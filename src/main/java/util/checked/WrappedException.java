package util.checked;

// Checked exception that wraps a cause.

public class WrappedException extends Exception {

    public WrappedException(String message, Throwable ex) {
        super(message, ex);
    }

}
