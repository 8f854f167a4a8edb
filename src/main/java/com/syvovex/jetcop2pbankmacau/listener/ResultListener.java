/*
 * Callback that receives an integer result code together with a string of data.
 */
package com.syvovex.jetcop2pbankmacau.listener;

public interface ResultListener {

	void onResult(int result, String data);
}
