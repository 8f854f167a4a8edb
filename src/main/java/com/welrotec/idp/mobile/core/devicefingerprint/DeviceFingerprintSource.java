package com.welrotec.idp.mobile.core.devicefingerprint;

import java.util.EnumSet;

/**
 * Defines the sources of device fingerprint data.
 */
public class DeviceFingerprintSource {
	
	/**
	 * Device Fingerprint source.
	 *
	 */
	public enum Type {
		SERVICE,
		SOFT, 
	}
	
	/**
	 * Default fingerprint configuration that includes both enum values.
	 */
	public static final DeviceFingerprintSource DEFAULT = new DeviceFingerprintSource(Type.SERVICE, Type.SOFT);
	
	private final byte[] customData;
	/**
	 * Holds each type at most once, so a type repeated in the constructor arguments counts once.
	 */
	private EnumSet<Type> activeTypes;
	
	@SuppressWarnings("unused")
	private DeviceFingerprintSource() {
		customData = null;
		activeTypes = EnumSet.noneOf(Type.class);
	}
	
	/**
	 * @param types collects additional device fingerprint data from a specific source.
	 */
	public DeviceFingerprintSource(final Type ... types) {
		customData = null;
		activeTypes = EnumSet.noneOf(Type.class);
		// A null array leaves no type active. A null element inside it makes EnumSet.add throw
		// NullPointerException.
		if (types != null) {
			for (Type type : types) {
				activeTypes.add(type);
			}
		}
	}

	/**
	 * @param customData Custom device fingerprint data from a specific source. Can be null.
	 * @param types collects additional device fingerprint data from a specific source.
	 */
	public DeviceFingerprintSource(final byte[] customData, final Type ... types) {
		// The array is stored by reference, so later writes by the caller show through
		// getCustomData.
		this.customData = customData;
		activeTypes = EnumSet.noneOf(Type.class);
		if (types != null) {
			for (Type type : types) {
				activeTypes.add(type);
			}
		}
	}

	/**
	 * @return custom data.
	 */
	public byte[] getCustomData() {
		return customData;
	}

	/**
	 * Returns true if specific Type (SERVICE or SOFT) was set as active, otherwise false.
	 * @param type for which return will be calculated.
	 * @return true if Type is included as active, otherwise false.
	 */
	public boolean isActive(final Type type) {
		// EnumSet.contains returns false for null, so isActive(null) is false rather than
		// throwing.
		return activeTypes.contains(type);
	}
	
}
