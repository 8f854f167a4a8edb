/*
 * Two-method callback: one method receives a selected Uri, the other signals cancellation.
 */
package com.syvovex.jetcop2pbankmacau.listener;

import android.net.Uri;

public interface UriSelectListener {

	void onUriSelected(Uri uri);

	void onCancel();
}
