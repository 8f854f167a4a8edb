package util.cipher;

import android.util.Base64;

import com.welrotec.idp.mobile.core.util.SecureString;

import util.crypto2.CryptoUtil;

public class Base64Cipher implements KeyDeriver {
    /**
     * Decrypt the cipher text with the Base64 encoded key.
     *
     * @param epKey      Base64 encoded key
     * @param cipherText data to decrypt
     * @return the decrypted data
     */
    @Override
    public byte[] derive(SecureString epKey, byte[] cipherText) {
        return CryptoUtil.decryptStream(Base64.decode(epKey.toString(), 0),
                cipherText);
    }
}
