package util.client;

/**
 * Supplies raw bytes to the client. Set it on the ClientConfig builder.
 */
public interface RawBytes {

    /**
     * returns your raw bytes
     *
     * @return your raw bytes
     */
    byte[] getBytes();
}
