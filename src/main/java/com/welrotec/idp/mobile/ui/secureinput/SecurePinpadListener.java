/*
 * A single-callback interface that hands back the first and second PinAuthInput when the pad
 * finishes.
 */
package com.welrotec.idp.mobile.ui.secureinput;

import com.welrotec.idp.mobile.authentication.mode.pin.PinAuthInput;

public interface SecurePinpadListener {

	void onFinish(PinAuthInput firstInput, PinAuthInput secondInput);
}
