/*
 * Chooses one key at random from an array of WebPinKeyObject entries and turns its hexadecimal
 * modulus and exponent into an RSA PublicKey. selectRandomKey must be called before reading the
 * key, index, modulus or exponent, which stay null until then; each later call picks again and
 * overwrites them.
 */
package com.syvovex.jetcop2pbankmacausdk.auth;

import android.annotation.SuppressLint;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.RSAPublicKeySpec;

public class WebPinKeySet {
	private WebPinKeyObject[] webPinKeys;

	private PublicKey publicKey;
	private String webPinIndex;
	private String modulus;
	private String exponent;

	public WebPinKeySet(WebPinKeyObject[] webPinKeys) {
		this.webPinKeys = webPinKeys;
	}

	@SuppressLint("TrulyRandom")
	public void selectRandomKey() {
		// random select webPINKey from the provided array
		SecureRandom random = new SecureRandom();
		// An empty array makes nextInt throw IllegalArgumentException and a null array throws
		// NullPointerException; both happen before the try block and reach the caller.
		int index = random.nextInt(webPinKeys.length);
		try {
			webPinIndex = webPinKeys[index].getWebPinIndex();
			modulus = webPinKeys[index].getModulus();
			exponent = webPinKeys[index].getExponent();

			// Both values are parsed in base 16, so an exponent string "10001" becomes 65537; a
			// non-hex string throws and lands in the catch.
			BigInteger modInt = new BigInteger(webPinKeys[index].getModulus(), 16);
			BigInteger expInt = new BigInteger(webPinKeys[index].getExponent(), 16);
			KeyFactory fact = KeyFactory.getInstance("RSA");
			publicKey = fact.generatePublic(new RSAPublicKeySpec(modInt, expInt));
		} catch (Exception e) {
			// On failure only the index and key are cleared, while modulus and exponent keep the
			// strings already copied, so a null getPublicKey is the signal that selection failed.
			webPinIndex = null;
			publicKey = null;
		}
	}

	public PublicKey getPublicKey() {
		return publicKey;
	}

	public void setPublicKey(PublicKey publicKey) {
		this.publicKey = publicKey;
	}

	public String getWebPinIndex() {
		return webPinIndex;
	}

	public void setWebPinIndex(String webPinIndex) {
		this.webPinIndex = webPinIndex;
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
}
