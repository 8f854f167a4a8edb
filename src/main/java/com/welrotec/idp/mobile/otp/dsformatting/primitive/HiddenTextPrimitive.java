package com.welrotec.idp.mobile.otp.dsformatting.primitive;

import com.welrotec.idp.mobile.otp.dsformatting.InputPrimitive;
import com.welrotec.idp.mobile.otp.dsformatting.TextPrimitive;

/**
 * Text that is signed but not shown.
 */
public interface HiddenTextPrimitive extends TextPrimitive, InputPrimitive {
}
