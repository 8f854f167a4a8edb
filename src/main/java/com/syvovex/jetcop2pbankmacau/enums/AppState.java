/*
 * Two states the app can be in: background and foreground.
 */
package com.syvovex.jetcop2pbankmacau.enums;

public enum AppState {
	Background,
	Foreground;
}
