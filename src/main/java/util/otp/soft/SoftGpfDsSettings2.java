/*
 * Adds a settable minimum OTP length, 7 by default, to the inherited device settings.
 */
package util.otp.soft;

import com.welrotec.idp.mobile.otp.gpfds.soft.SoftGpfDsSettings;

import util.cap.device.DeviceCallbacks;

public class SoftGpfDsSettings2
		extends DeviceCallbacks
		implements SoftGpfDsSettings {

	protected int minimumOtpLength = 7;

	public int getMinimumOtpLength() {
		return this.minimumOtpLength;
	}

	@Override
	public void setMinimumOtpLength(int length) {
		// The value is stored without a check; initDevice later narrows it to a byte.
		this.minimumOtpLength = length;
	}

}
