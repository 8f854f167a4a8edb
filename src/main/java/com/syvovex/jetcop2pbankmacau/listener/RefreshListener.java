/*
 * Single-method callback with no arguments or result, for a refresh request.
 */
package com.syvovex.jetcop2pbankmacau.listener;

public interface RefreshListener {

	void onRefresh();
}
