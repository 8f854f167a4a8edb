package util.idp.internal.codec;

import android.util.Base64;

/**
 * Text coding of the enrolment exchange of protocols V1 and V2: the encrypted query data travels in the query
 * string, and the encrypted credentials come back in the X-ENROLMENT-ENC-CREDENTIALS header, both as URL-safe
 * Base64.
 */
public final class CredentialCipher {

    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    private CredentialCipher() {
    }

    /**
     * @param encryptedData the encrypted query data
     * @return its URL-safe Base64 text, as bytes
     */
    public static byte[] decrypt(byte[] encryptedData) {
        return Base64.encode(encryptedData, FLAGS);
    }

    /**
     * @param header the text of the credentials header, as bytes
     * @return the encrypted credentials
     */
    public static byte[] decodeCredentials(byte[] header) {
        return Base64.decode(header, FLAGS);
    }
}
