/*
 * Single-method callback with no arguments or result, for a dismiss event.
 */
package com.syvovex.jetcop2pbankmacau.listener;

public interface DismissListener {

	void onDismiss();
}
