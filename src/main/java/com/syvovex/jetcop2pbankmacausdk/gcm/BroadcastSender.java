/*
 * Sends broadcasts that stay inside the host app. Each action string is prefixed with the app's
 * package name. Only receivers holding that package's SDK_BROADCAST permission get the broadcast.
 * The second method also attaches one string under ProtocolConstants.messageExtraKey.
 */
package com.syvovex.jetcop2pbankmacausdk.gcm;

import android.content.Context;
import android.content.Intent;

import com.syvovex.jetcop2pbankmacausdk.constant.ProtocolConstants;

public class BroadcastSender {
	
	private static String permissionSuffix = ".permission.SDK_BROADCAST";

	public static void sendAction(Context context, String action) {
		String packageName = context.getPackageName();
		Intent intent = new Intent();		
		
		// The caller passes only the suffix, so an action of ".X" in package "a.b" becomes
		// "a.b.X".
		intent.setAction(packageName + action);
		context.sendBroadcast(intent, packageName + permissionSuffix);
	}

	public static void sendActionWithExtra(Context context, String action,
			String extra) {
		
		String packageName = context.getPackageName();

		Intent intent = new Intent();		
		intent.setAction(packageName + action);
		intent.putExtra(ProtocolConstants.messageExtraKey, extra);
		
		context.sendBroadcast(intent, packageName + permissionSuffix);

	}
}
