package util.crypto2;

/**
 * The HMAC algorithms of {@link Pbkdf2} and the key wraps: the digest each one runs on
 * ({@link CryptoUtil#computeMac} takes its name) and that digest's length in bytes.
 */
public enum HmacAlgorithm {
    HMAC_SHA1("SHA-1", 20),
    HMAC_SHA256("SHA-256", 32),
    HMAC_SHA512("SHA-512", 64);

    private final String name;

    private final int digestLength;

    HmacAlgorithm(String name, int digestLength) {
        this.name = name;
        this.digestLength = digestLength;
    }

    /**
     * @return the name of the digest.
     */
    public String getName() {
        return name;
    }

    /**
     * @return the length of the digest in bytes.
     */
    public int getDigestLength() {
        return digestLength;
    }
}
