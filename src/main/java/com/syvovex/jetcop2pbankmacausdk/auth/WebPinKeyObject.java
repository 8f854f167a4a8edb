/*
 * Holds one web-PIN key entry as three strings: an index identifying the key and the RSA modulus
 * and exponent, which WebPinKeySet parses as hexadecimal. The setters allow each field to be
 * replaced after construction, and toString prints all three.
 */
package com.syvovex.jetcop2pbankmacausdk.auth;

public class WebPinKeyObject {
	private String webPinIndex;
	private String modulus;
	private String exponent;

	public WebPinKeyObject(String webPinIndex, String modulus, String exponent) {
		this.webPinIndex = webPinIndex;
		this.modulus = modulus;
		this.exponent = exponent;
	}

	public String getWebPinIndex() {
		return webPinIndex;
	}

	public void setWebPinIndex(String webpinIndex) {
		this.webPinIndex = webpinIndex;
	}

	public String getModulus() {
		return modulus;
	}

	public void setModulus(String modulus) {
		this.modulus = modulus;
	}

	public String getExponent() {
		return exponent;
	}

	public void setExponent(String exponent) {
		this.exponent = exponent;
	}

	@Override
	public String toString() {
		return "WebPinKeyObject [webPinIndex=" + webPinIndex + ", modulus=" + modulus + ", exponent=" + exponent + "]";
	}

}
