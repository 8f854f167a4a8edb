package util.crypto.api;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import util.hex.Hex;

/**
 * Hands out the crypto engine of an account and data class.
 */
public final class EngineFactory {

    private EngineFactory() {
    }

    /**
     * @return the engine of the account's store of the given class; the store itself is made when
     * the engine is first opened.
     * @throws CryptoException if the engines are not configured.
     */
    public static CryptoEngine create(DataClassification classification, String accountName)
            throws CryptoException {
        if (classification == null || accountName == null) {
            throw new CryptoException("No data class or account");
        }
        String fileName = classification.name().toLowerCase(Locale.ROOT) + "_"
                + new String(Hex.toHexChars(accountName.getBytes(StandardCharsets.UTF_8)));
        return new CryptoEngine(new File(CryptoConfig.getDirectory(), fileName));
    }
}
