/*
 * Turns a PathException into one of two dialogs. When the exception's last segment is a
 * maintenance code such as 300 or 301 and RequestService holds a maintenance item, a localized
 * maintenance notice is built whose rows restart the app. Otherwise a message dialog is built
 * whose tap handler maps specific codes to cache clearing, returning home or restarting, and
 * forwards any other code to the caller's listener. The static show only builds; the instance show
 * hides the keyboard and displays whichever dialog was built, and dismiss closes it.
 */
package com.syvovex.jetcop2pbankmacau.ui.dialog;

import android.content.Context;
import android.view.View;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.RegMethod;
import com.syvovex.jetcop2pbankmacau.prefs.AppConfig;
import com.syvovex.jetcop2pbankmacau.prefs.AppSession;
import com.syvovex.jetcop2pbankmacau.ui.activity.BaseActivity;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;
import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.RequestService;
import com.syvovex.jetcop2pbankmacausdk.model.MaintenanceItem;
import com.syvovex.jetcop2pbankmacausdk.util.UiUtil;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;

public class ErrorDialog {

	/**
	 * Builds without a caller listener, so unmapped codes do nothing beyond the row tap closing
	 * the dialog.
	 */
	public static ErrorDialog show(BaseActivity activity, PathException exception) {
		return show(activity, exception, null);
	}

	public static ErrorDialog show(BaseActivity activity, PathException exception, OnItemClickListener listener) {
		return new ErrorDialog().init(activity, exception, listener);
	}

	private BaseActivity activity;
	/**
	 * Exactly one of messageDialog and actionDialog is set by init; show and dismiss test
	 * actionDialog first and otherwise use messageDialog.
	 */
	private ListDialog messageDialog;
	private PhoneChooserDialog actionDialog;

	private ErrorDialog() {
	}

	/**
	 * The parameter named errorList is the exception; its last segment acts as the error code and
	 * its path is appended to the displayed message.
	 */
	private ErrorDialog init(BaseActivity activity, PathException errorList, final OnItemClickListener listener) {
		this.activity = activity;

		String lastSegment = errorList.getLastSegment();
		String path = errorList.getPath();
		// Without a maintenance item from the RequestService singleton, even the maintenance codes
		// fall through to the plain message dialog.
		MaintenanceItem item = RequestService.getInstance().getMaintenanceItem();

		// These codes show the maintenance dialog when maintenance info is available
		if (("".equals(lastSegment) || "300".equals(lastSegment) || "301".equals(lastSegment)) && item != null) {
			actionDialog = buildMaintenanceDialog(activity, item);
		}
		else {
			messageDialog = buildMessageDialog(activity, lastSegment, path, listener);
		}

		return this;
	}

	/**
	 * Builds a three-row chooser of localized topic, localized content and an OK label; tapping
	 * any row, not only OK, restarts the application.
	 */
	private PhoneChooserDialog buildMaintenanceDialog(BaseActivity activity, MaintenanceItem item) {
		String label1 = AppConfig.getInstance().localize(item.getTopicEn(), item.getTopicZhTw(), item.getTopicZhCn());
		String label2 = AppConfig.getInstance().localize(item.getContentEn(), item.getContentZhTw(), item.getContentZhCn());
		String label3 = activity.getString(R.string.generalOptionOk);

		final OnItemClickListener listener = new OnItemClickListener() {

			@Override
			public void onItemClick(DialogPlus dialog, Object item, View view, int position) {

				activity.tryRestartApplication();
			}
		};

		return PhoneChooserDialog.create(activity, null, new String[] { label1, label2, label3 }, listener);
	}

	private ListDialog buildMessageDialog(BaseActivity activity, String code, final String path, final OnItemClickListener listener) {
		this.activity = activity;


		// message1 is the localized text for the code and message2 formats the path with
		// jpErrorCodeFormat; the two are joined into a single dialog message.
		String message1 = errorMessage(activity, code);
		String message2 = activity.getString(R.string.jpErrorCodeFormat, path);

		OnItemClickListener listener2 = new OnItemClickListener() {

			@Override
			public void onItemClick(DialogPlus dialog, Object item, View view, int position) {

				// Codes are compared case-insensitively; 304 restarts the app, and 211 drops the
				// memory cache and returns to the home screen.
				if ("304".equalsIgnoreCase(code)) {
					activity.tryRestartApplication();
				}
				else if ("211".equalsIgnoreCase(code)) {
					activity.clearMemoryCache();
					ActivityLauncher.finishToHome(activity);
				}
				else if ("".equalsIgnoreCase(code) || "".equalsIgnoreCase(code)) {
					activity.clearLocalCache();
					activity.clearTokenCache();
					ActivityLauncher.finishToHome(activity);
				}
				else if ("".equalsIgnoreCase(code)) {
					activity.tryRestartApplication();
				}
				else if ("".equalsIgnoreCase(code) || "".equalsIgnoreCase(code)
						|| "".equalsIgnoreCase(code) || "".equalsIgnoreCase(code)
						|| "".equalsIgnoreCase(code) || "".equalsIgnoreCase(code)) {
					activity.clearLocalCache();
					activity.clearTokenCache();
					activity.tryRestartApplication();
				}
				else if ("".equalsIgnoreCase(code) || "".equalsIgnoreCase(code) || "".equalsIgnoreCase(code)
						|| "".equalsIgnoreCase(code) || "".equalsIgnoreCase(code)
						|| "".equalsIgnoreCase(code) || "".equalsIgnoreCase(code)
						|| "".equalsIgnoreCase(code) || "".equalsIgnoreCase(code)
						|| "".equalsIgnoreCase(code) || "".equalsIgnoreCase(code)
						|| "".equalsIgnoreCase(code) || "".equalsIgnoreCase(code)
						|| "".equalsIgnoreCase(code) || "".equalsIgnoreCase(code)
						|| "".equalsIgnoreCase(code) || "".equalsIgnoreCase(code)
						|| "".equalsIgnoreCase(code) || "".equalsIgnoreCase(code)) {
					activity.tryRestartApplication();
				}
				else if ("".equalsIgnoreCase(code) || "".equalsIgnoreCase(code)) {
					activity.clearMemoryCache();
					ActivityLauncher.finishToHome(activity);
				}
				else {
					// A code not matched above goes to the caller's listener, if one was given,
					// with the row index that ListDialog has already shifted.
					if (listener != null) {
						listener.onItemClick(dialog, item, view, position);
					}
				}
			}
		};

		// The listener sees only rows after the message row, because ListDialog subtracts one from
		// each position before calling it.
		return ListDialog.show(activity, message1 + "" + message2, listener2);
	}

	/**
	 * Builds the resource name jpErrorCode followed by the code and looks it up at runtime.
	 */
	public static String errorMessage(Context context, String code) {
		StringBuilder sb = new StringBuilder(code);
		AppSession session = AppSession.getInstance();

		// Error code related to 2FA registration
		if (session.regMethod == RegMethod.RegMethod2faRegistration
				&& ("".equals(code) || "".equals(code) || "".equals(code) || "".equals(code))) {
			sb.append("");
		}

		// For code 211 this looks up jpErrorCode211; when no such string exists getResourceId
		// returns 0 and the general error text jpErrorCodeGeneral is used instead.
		int resId = UiUtil.getResourceId(context, "string", "jpErrorCode" + sb.toString());
		return context.getString(resId != 0 ? resId : R.string.jpErrorCodeGeneral);
	}

	public ErrorDialog show() {
		ActivityLauncher.hideSoftInput(activity);

		// actionDialog wins when it is set, matching the branch that init took.
		if (this.actionDialog != null) {
			this.actionDialog.show();
		}
		else {
			this.messageDialog.show();
		}

		return this;
	}

	public ErrorDialog dismiss() {
		if (this.actionDialog != null) {
			this.actionDialog.dismiss();
		}
		else {
			this.messageDialog.dismiss();
		}

		return this;
	}
}
