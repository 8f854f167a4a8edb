package com.welrotec.idp.mobile.otp.dsformatting.primitive;

import com.welrotec.idp.mobile.otp.dsformatting.Primitive;

/**
 * Information shown to the user; it takes no input.
 */
public interface InformationPrimitive extends Primitive {
}
