package util.primitives;

import com.welrotec.idp.mobile.otp.dsformatting.Primitive;

import java.util.HashMap;

import util.config.LengthBoundedPrimitive;

/**
 * Selection dialog primitive of type SD: the user picks one of the parameters' values, the template's own or
 * the configuration's default parameters. The value has no length bounds.
 */
public class SdPrimitive extends LengthBoundedPrimitive {

    /** The choices of a selection dialog, value by key. */
    public static class ParameterMap extends HashMap<String, String> {
    }

    protected final ParameterMap parameters;

    public SdPrimitive(int tag, String name, ParameterMap parameters, Encoding encoding) {
        super(tag, name, 0, -1, -1, encoding);
        this.parameters = parameters;
    }

    @Override
    public Primitive.PrimitiveType getType() {
        return Primitive.PrimitiveType.SD;
    }
}
