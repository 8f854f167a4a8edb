/*
 * Holds a debug switch and two log tag strings as static constants.
 */
package com.syvovex.jetcop2pbankmacau.constants;

public class LogTags {
	public static final boolean DEBUG_ENABLED = true;
	
	public static final String TAG_LC_A = "[TagLcA]";

	public static final String TAG_LC_F = "[TagLcF]";
}
