/*
 * Two states for the OTP resend control.
 */
package com.syvovex.jetcop2pbankmacau.enums;

public enum ResendState {
	Resend, //可重新發送OTP
	TapToCall, //透過撥打電話方式來取得OTP
}
