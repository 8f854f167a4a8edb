package util.crypto;

/**
 * String-decoder helper of the obfuscator: it served the private decode methods of the classes that
 * call it. Their encoded string constants were stripped from the first commit and stay hidden, so
 * this helper decodes nothing: it hands its input back unchanged.
 */
public final class CharCipher {

    private CharCipher() {
    }

    /** Hands back a copy of {@code data}, decoding nothing. */
    public static char[] decrypt(long key, char[] data) {
        return data.clone();
    }
}
