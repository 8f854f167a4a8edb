/*
 * Receives callbacks from the GCM base intent service. New messages and new registration ids go to
 * the RequestService singleton. Errors and unregistration are only logged. The sender id GCM asks
 * for is read from the session cache, not passed in.
 */
package com.syvovex.jetcop2pbankmacausdk.gcm;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;
import com.syvovex.jetcop2pbankmacausdk.RequestService;
import com.syvovex.jetcop2pbankmacausdk.common.SessionCache;
import com.syvovex.jetcop2pbankmacausdk.util.AppLog;

public class GCMIntentService extends GCMBaseIntentService {

	@Override
	protected void onError(Context context, String errorMessage) {
		AppLog.debug("GCMIntentService onError " + errorMessage);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		AppLog.debug("GCMIntentService onMessage " + intent);
		RequestService.getInstance().onGcmMessage(context, intent);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		AppLog.debug("GCMIntentService onRegistered " + registrationId);
		// The new registration id is handed to RequestService, which keeps it for the rest of the
		// app.
		RequestService.getInstance().onGcmRegistered(registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		// Only logged, so RequestService is not told that the old registration id is gone.
		AppLog.debug("GCMIntentService onUnregistered " + registrationId);
	}

	@Override
	protected String[] getSenderIds(Context context) {
		// The sender id is read from SessionCache, so syvovexAppProperties must already be set when
		// GCM calls this.
		AppLog.debug("GCMIntentService getSenderIds");
		// Exactly one sender id is returned, the one held in the cached app properties.
		return new String[] {
			SessionCache.getInstance().syvovexAppProperties.getGcmSenderId()
		};
	}
}
