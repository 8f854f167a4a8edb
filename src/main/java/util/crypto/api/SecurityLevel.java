package util.crypto.api;

/**
 * How hard the key of a crypto engine is to derive from its password: the PBKDF2 iteration count.
 */
public enum SecurityLevel {
    LOW(1000),
    MEDIUM(10000);

    private final int iterations;

    SecurityLevel(int iterations) {
        this.iterations = iterations;
    }

    /**
     * @return the PBKDF2 iteration count of this level.
     */
    public int getIterations() {
        return iterations;
    }
}
