/*
 * Shows the forgot-PIN message string in a ListDialog. The static show only builds the wrapper;
 * the instance show hides the soft keyboard and displays it, and dismiss closes the same
 * ListDialog.
 */
package com.syvovex.jetcop2pbankmacau.ui.dialog;

import android.app.Activity;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;

public class ForgotPinDialog {

	public static ForgotPinDialog show(Activity activity) {
		return new ForgotPinDialog().init(activity);
	}

	private ListDialog messageDialog;
	private Activity activity;

	private ForgotPinDialog() {
	}

	private ForgotPinDialog init(Activity activity) {
		this.activity = activity;

		this.messageDialog = ListDialog.show(activity, activity.getString(R.string.mobilePinForgotPinMessageLabel));

		return this;
	}

	public ForgotPinDialog show() {
		ActivityLauncher.hideSoftInput(activity);
		this.messageDialog.show();

		return this;
	}

	public ForgotPinDialog dismiss() {
		this.messageDialog.dismiss();

		return this;
	}
}
