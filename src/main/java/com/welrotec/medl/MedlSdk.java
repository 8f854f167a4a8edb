/*
 * Holds a version string and two static methods that forward their arguments straight to
 * RootChecker and return its result.
 */
package com.welrotec.medl;

import java.util.List;

import util.methodref.RootChecker;

public final class MedlSdk {

	public static final String SDK_VERSION = "2.0.2";

	private MedlSdk() {
	}

	public static byte[] transformBytes(byte[] data) {
		return RootChecker.fillRandomBytes(data);
	}

	public static byte[] transformBytesWithList(byte[] data, List methodList) {
		return RootChecker.fillRandomBytesForMethods(data, methodList);
	}
}
