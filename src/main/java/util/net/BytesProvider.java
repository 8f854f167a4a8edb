package util.net;

/**
 * Supplies bytes to the OOB client when it is made: the device fingerprint.
 */
public interface BytesProvider {

    byte[] getBytes();
}
