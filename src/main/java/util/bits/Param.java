package util.bits;

import util.provisioning.dskpp.error.DskppException;

/**
 * One field of a bit-packed DSKPP policy: where it sits in the policy bits (offset, width), its name,
 * and the values it can take. The field holds the index of its value in that list; -1 means unset, and
 * then the default index applies.
 */
class Param {

    /** Bit offset of the field in the policy bits; a mode may move it. */
    int offset;

    /** Number of bits the field takes. */
    final int width;

    final String name;

    private final int defaultValue;

    private final int[] values;

    private int value = -1;

    Param(int offset, int width, String name, int defaultValue, int[] values) {
        this.offset = offset;
        this.width = width;
        this.name = name;
        this.defaultValue = defaultValue;
        this.values = values;
    }

    String getName() {
        return name;
    }

    /** @return the index of the field's value, or -1 when unset. */
    int getValue() {
        return value;
    }

    void setValue(int value) {
        this.value = value;
    }

    int getDefaultValue() {
        return defaultValue;
    }

    /** Unsets the field, so that its default applies again. */
    void reset() {
        value = -1;
    }

    /**
     * Reads the field's index from the policy bits at its offset.
     *
     * @throws DskppException if the policy is too short to hold the field.
     */
    void read(BitArray bits) throws DskppException {
        if (offset + width > bits.getLength()) {
            throw new DskppException(2, "The policy is too short for the parameter " + name);
        }
        value = bits.readInt(offset, width);
    }

    /**
     * @return the value at the given index of the field's list.
     * @throws DskppException if the list has no value at that index.
     */
    int valueAt(int index) throws DskppException {
        if (index < 0 || index >= values.length) {
            throw new DskppException(2, "The policy parameter " + name + " has no value " + index);
        }
        return values[index];
    }
}
