package com.welrotec.idp.mobile.otp.dsformatting;

/**
 * A primitive that holds text.
 */
public interface TextPrimitive extends Primitive {

    /** How the text is encoded. */
    enum TextFormat {
        BINARY,
        ISO_8859_15
    }

    TextFormat getTextFormat();
}
