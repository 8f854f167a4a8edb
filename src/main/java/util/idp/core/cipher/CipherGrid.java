package util.idp.core.cipher;

/**
 * String-decoder helper of the obfuscator: it served the private decode methods of the classes that
 * call it. Their encoded string constants were stripped from the first commit and stay hidden, so
 * this helper decodes nothing: each index helper hands its first argument back unchanged.
 */
public final class CipherGrid {

    private CipherGrid() {
    }

    /** Hands back {@code value} unchanged, decoding nothing. */
    public static int rowOf(int value, int size) {
        return value;
    }

    /** Hands back {@code value} unchanged, decoding nothing. */
    public static int columnOf(int value, int size) {
        return value;
    }

    /** Hands back {@code value} unchanged, decoding nothing. */
    public static int shift(int value, int size) {
        return value;
    }

    /** Hands back {@code row} unchanged, decoding nothing. */
    public static int indexOf(int row, int column, int size) {
        return row;
    }
}
