package com.welrotec.idp.mobile.otp.dsformatting.primitive;

import com.welrotec.idp.mobile.otp.dsformatting.Primitive;

/**
 * A message shown to the user; it takes no input.
 */
public interface MessageDialogPrimitive extends Primitive {
}
