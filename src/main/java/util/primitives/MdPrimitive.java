package util.primitives;

import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.otp.dsformatting.Primitive;
import com.welrotec.idp.mobile.otp.dsformatting.primitive.MessageDialogPrimitive;

import util.config.AbstractPrimitive;

/**
 * Message dialog primitive of type MD: a message shown to the user. It takes no input, so encoding is not
 * supported, as for an {@link InfoPrimitive}.
 */
public class MdPrimitive extends AbstractPrimitive implements MessageDialogPrimitive {

    public MdPrimitive(int tag, String name) {
        super(tag, name);
    }

    @Override
    public byte[] encode(SecureString data) {
        throw new IllegalStateException("A message dialog takes no input");
    }

    @Override
    public Primitive.PrimitiveType getType() {
        return Primitive.PrimitiveType.MD;
    }
}
