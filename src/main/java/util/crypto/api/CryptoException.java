package util.crypto.api;

/**
 * A failure of the crypto engine: its storage cannot be read or written, or a key does not open it.
 */
public class CryptoException extends Exception {

    public CryptoException(String message) {
        super(message);
    }

    public CryptoException(String message, Throwable cause) {
        super(message, cause);
    }
}
