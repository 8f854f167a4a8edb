package util.sdk.core.reflect;

/**
 * Class-name decoder of the obfuscator: it decoded a class name and loaded that class, for the
 * reflective calls of SecureSession. The encoded names were stripped from the first commit and stay
 * hidden, so this helper decodes nothing: it loads no class and hands back null.
 */
public final class ReflectionLoader {

    private ReflectionLoader() {
    }

    /** Decodes nothing and hands back null. */
    public static Class<?> loadClass(int[] params, byte[] flags, boolean reverse) {
        return null;
    }
}
