package com.welrotec.idp.mobile.otp.dsformatting.primitive;

import com.welrotec.idp.mobile.otp.dsformatting.InputPrimitive;
import com.welrotec.idp.mobile.otp.dsformatting.TextPrimitive;

/**
 * Free text that the user enters.
 */
public interface FreeTextPrimitive extends TextPrimitive, InputPrimitive {
}
