package com.welrotec.idp.mobile.otp.dsformatting.primitive;

import com.welrotec.idp.mobile.otp.dsformatting.InputPrimitive;

/**
 * An input dialog whose digits are shown in groups.
 */
public interface GroupedInputDialogPrimitive extends InputPrimitive {
}
