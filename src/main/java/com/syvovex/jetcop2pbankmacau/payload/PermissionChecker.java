/*
 * Binds one Android permission name and answers two questions about it through the support
 * library: whether the given context already holds it, and whether the activity should show a
 * rationale before asking.
 */
package com.syvovex.jetcop2pbankmacau.payload;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionChecker {

	public String permission;

	public PermissionChecker(String permission) {
		this.permission = permission;
	}

	public boolean isGranted(Context context) {
		return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
	}

	public boolean shouldShowRationale(Activity activity) {
		return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
	}
}
