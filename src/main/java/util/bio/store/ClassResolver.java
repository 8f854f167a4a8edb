package util.bio.store;

/**
 * Class-name decoder of the obfuscator: it decoded a class name from its arguments and loaded that
 * class, for the reflective calls of its callers. The encoded names were stripped from the first
 * commit and stay hidden, so this helper decodes nothing: it loads no class and hands back null.
 */
public final class ClassResolver {

    private ClassResolver() {
    }

    /** Decodes nothing and hands back null. */
    public static Object resolve(byte key, int offset, int length, short shift, int rotation) {
        return null;
    }

    /** The same decoder under the name the token store calls: decodes nothing and hands back null. */
    public static Object resolveClass(byte key, int offset, int length, short shift, int rotation) {
        return null;
    }
}
