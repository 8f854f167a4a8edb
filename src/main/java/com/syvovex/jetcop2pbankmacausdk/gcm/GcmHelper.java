/*
 * Registers the device with GCM for one sender id. It first checks device support and the manifest
 * setup, then asks GCMRegistrar to register. The resulting id arrives later through
 * GCMIntentService.onRegistered.
 */
package com.syvovex.jetcop2pbankmacausdk.gcm;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;
import com.syvovex.jetcop2pbankmacausdk.util.AppLog;

public class GcmHelper {

	public static void registerDevice(Context context, String senderId) {
		AppLog.debug("..................GCMHelper: checkDevice.............");
		// The checks throw when they fail, so register is reached only on a supported device with
		// a valid manifest.
		GCMRegistrar.checkDevice(context);
		AppLog.debug("..................GCMHelper: checkManifest.............");
		GCMRegistrar.checkManifest(context);

		AppLog.debug("..................GCMHelper: register.............");
		GCMRegistrar.register(context, senderId);
	}
}
