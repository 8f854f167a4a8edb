/*
 * Supported display languages, each paired with a code string and a Locale. AppConfig stores the
 * chosen language by its ordinal.
 */
package com.syvovex.jetcop2pbankmacau.enums;

import java.util.Locale;

public enum Language {
	English("en_us", Locale.ENGLISH),
	TransitionalChinese("zh_tw", Locale.TRADITIONAL_CHINESE),
	SimplifiedChinese("zh_cn", Locale.SIMPLIFIED_CHINESE),
	Portugues("en_us", new Locale("pt", "MO"));

	final String code;
	final Locale locale;

	Language(String code, Locale locale) {
		this.code = code;
		this.locale = locale;
	}

	public String getCode() {
		return code;
	}

	public Locale getLocale() {
		return locale;
	}

	/**
	 * Indexes outside 0 to 3 throw ArrayIndexOutOfBoundsException, and the order of the constants
	 * must stay fixed.
	 */
	public static Language fromIndex(int index) {
		return Language.values()[index];
	}


}
