/*
 * Holds a container name, a tag string and an ordered Vector of Credentials key packages. The tag
 * is built in the constructor by the static transform helper. transform depends on decodeShift,
 * which the static initializer sets through initOffset before any instance exists. Packages are
 * appended in insertion order and read back by position with a bounds check.
 */
package util.cipher;

import java.util.Vector;

import util.provisioning.dskpp.error.DskppException;

class KeyContainer {
    private String name;
    private String tag;
    private Vector<Credentials> keyPackages;
    private static int decodeShift;
    private static int stateB;
    private static int stateA;

    // Decodes an obfuscated string literal: offset, optional rotation and optional reversal.
    private static String transform(int len, boolean flip, int offset, int shift, char[] data) {
        char[] buffer = new char[len];
        int pos;
        for (pos = 0; pos < len; pos++) {
            // Each output char is data[pos] + offset - decodeShift. len must not exceed
            // data.length.
            buffer[pos] = (char) (data[pos] + offset);
            buffer[pos] -= decodeShift;
            stateA = (stateB + 101) % 128;
        }
        if (shift > 0) {
            stateB = (stateA + 5) % 128;
            char[] copy = new char[len];
            System.arraycopy(buffer, 0, copy, 0, len);
            // A positive shift rotates left by shift places: with len 5 and shift 2, abcde becomes
            // cdeab. shift must not exceed len.
            System.arraycopy(copy, 0, buffer, len - shift, shift);
            System.arraycopy(copy, shift, buffer, 0, len - shift);
        }
        char[] temp;
        if (flip) {
            stateB = (stateA + 39) % 128;
            temp = new char[len];
            for (pos = 0; pos < len; pos++) {
                stateA = (stateB + 71) % 128;
                temp[pos] = buffer[len - pos - 1];
            }
        } else {
            temp = buffer;
        }
        return new String(temp);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void addKeyPackage(Credentials pkg) {
        this.keyPackages.addElement(pkg);
    }

    public void setTag(String t) {
        this.tag = t;
    }

    public int getKeyPackageCount() {
        return this.keyPackages.size();
    }

    public Credentials getKeyPackageAt(int index) throws DskppException {
        // Only the upper bound is checked. A negative index reaches Vector.elementAt, which throws
        // ArrayIndexOutOfBoundsException rather than DskppException.
        if (index < this.keyPackages.size()) {
            return this.keyPackages.elementAt(index);
        }
        throw new DskppException(2, "DSKPPKeyContainer.getKeyPackageAt() - index out of bound");
    }

    public String getName() {
        return this.name;
    }

    public String getTag() {
        return this.tag;
    }

    public KeyContainer() {
        this.name = "";
        this.tag = transform(3, false, 206, 2, new char[]{}).intern();
        this.keyPackages = new Vector();
    }

    static {
        // Runs before any constructor, so every character transform builds already subtracts the
        // set decodeShift.
        initOffset();
        stateA = 0;
        stateB = 1;
    }

    static void initOffset() {
        decodeShift = 159;
    }
}
