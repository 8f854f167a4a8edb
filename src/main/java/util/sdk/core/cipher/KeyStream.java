package util.sdk.core.cipher;

/**
 * String-decoder helper of the obfuscator: it served the private decode methods of the classes that
 * call it. Their encoded string constants were stripped from the first commit and stay hidden, so
 * this helper decodes nothing: it leaves the key state as it is.
 */
public final class KeyStream {

    private KeyStream() {
    }

    /** Leaves {@code keyState} as it is, decoding nothing. */
    public static void advance(char[] keyState, char[] iv, int index) {
    }
}
