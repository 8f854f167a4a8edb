/*
 * Single-method callback with no arguments or result, for a confirm action.
 */
package com.syvovex.jetcop2pbankmacau.listener;

public interface ConfirmListener {

	void onConfirm();
}
