/*
 * Holds an unchangeable record of a method's class name, method name, signature and an int
 * modifier flag, each read back through a short getter.
 */
package util.methodref;

public class MethodReference {
    /**
     * Named values for the modifier argument; the constructor stores whatever int it is given
     * without comparing it to these.
     */
    public static final int MODIFIER_NON_STATIC = 0;
    public static final int MODIFIER_STATIC = 1;

    private final String className;
    private final String methodName;
    private final String methodSignature;
    private final int modifiers;

    public MethodReference(String className, String methodName, String methodSignature, int modifier) {
        this.className = className;
        this.methodName = methodName;
        this.methodSignature = methodSignature;
        this.modifiers = modifier;
    }

    public String getCn() {
        return className;
    }

    public String getMn() {
        return methodName;
    }

    public String getMs() {
        return methodSignature;
    }

    public int getMr() {
        return modifiers;
    }
}
