package util.primitives;

import com.welrotec.idp.mobile.otp.dsformatting.Primitive;

/**
 * Decimal input dialog primitive of type DID: an input dialog whose value is limited and encoded as an {@link IdPrimitive}'s is.
 */
public class DidPrimitive extends IdPrimitive {

    public DidPrimitive(int tag, String name, int minLength, int maxLength, Encoding encoding) {
        super(tag, name, minLength, maxLength, encoding);
    }

    @Override
    public Primitive.PrimitiveType getType() {
        return Primitive.PrimitiveType.DID;
    }
}
