package util.crypto;

/**
 * String-decoder helper of the obfuscator: it served the private decode methods of the classes that
 * call it. Their encoded string constants were stripped from the first commit and stay hidden, so
 * this helper decodes nothing: it leaves the block as it is.
 */
public final class BlockCipher {

    private BlockCipher() {
    }

    /** Leaves {@code block} as it is, decoding nothing. */
    public static void process(char[] block, int[] keySchedule, boolean encrypt) {
    }
}
