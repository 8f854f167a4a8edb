package util.session;

/**
 * Class-name decoder of the obfuscator: it decoded a class name and loaded that class, for the
 * reflective calls of SecureSession. The encoded names were stripped from the first commit and stay
 * hidden, so this helper decodes nothing: it loads no class and hands back null.
 */
public final class ClassResolver {

    private ClassResolver() {
    }

    /** Decodes nothing and hands back null. */
    public static Object resolve(char[] encoded) {
        return null;
    }
}
