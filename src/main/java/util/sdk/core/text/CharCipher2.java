package util.sdk.core.text;

/**
 * String-decoder helper of the obfuscator: it served the private decode methods of the classes that
 * call it. Their encoded string constants were stripped from the first commit and stay hidden, so
 * this helper decodes nothing: it leaves the pair as it is.
 */
public final class CharCipher2 {

    private CharCipher2() {
    }

    /** Leaves {@code pair} as it is, decoding nothing. */
    public static void decodeChars(char[] pair, int keyA, int keyB, int keyC, int keyD) {
    }
}
