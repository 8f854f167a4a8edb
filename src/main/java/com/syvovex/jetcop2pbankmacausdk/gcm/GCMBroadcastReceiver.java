/*
 * Subclasses the GCM library receiver to name this package's GCMIntentService as the service for
 * incoming GCM intents. The name is a plain string, so moving or renaming that class needs this
 * string changed too.
 */
package com.syvovex.jetcop2pbankmacausdk.gcm;

import android.content.Context;

import com.syvovex.jetcop2pbankmacausdk.util.AppLog;

public class GCMBroadcastReceiver extends com.google.android.gcm.GCMBroadcastReceiver{
	
	@Override
	protected String getGCMIntentServiceClassName(Context context) {
		AppLog.debug("..... GCMBroadcastReceiver - getGCMIntentServiceClassName() .....");
		return "com.syvovex.jetcop2pbankmacausdk.gcm.GCMIntentService";
	}
}
