package util.hex;

public interface ByteArrayCallback {

    /**
     * Receives a block of bytes.
     * 
     * @param data
     *            the bytes
     **/
    void onData(byte[] data);

}
