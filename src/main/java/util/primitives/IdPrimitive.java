package util.primitives;

import com.welrotec.idp.mobile.otp.dsformatting.Primitive;

import util.config.LengthBoundedPrimitive;

/**
 * Input dialog primitive of type ID: digits or text that the user enters, within a minimum and a maximum
 * length, encoded as ISO-8859-15 text or as BCD digits.
 */
public class IdPrimitive extends LengthBoundedPrimitive {

    public IdPrimitive(int tag, String name, int minLength, int maxLength, Encoding encoding) {
        this(tag, name, 0, minLength, maxLength, encoding);
    }

    /**
     * @param fieldLength the length the value is padded to with leading zeros (0: no padding)
     */
    public IdPrimitive(int tag, String name, int fieldLength, int minLength, int maxLength, Encoding encoding) {
        super(tag, name, fieldLength, minLength, maxLength, encoding);
    }

    @Override
    public Primitive.PrimitiveType getType() {
        return Primitive.PrimitiveType.ID;
    }
}
