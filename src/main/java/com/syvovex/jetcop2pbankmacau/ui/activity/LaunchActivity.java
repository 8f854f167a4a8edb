/*
 * Startup screen that decides where the user goes on launch. onCreate checks the session, adds a
 * version label, reads the new-terms flag and, only on a fresh creation, starts a chain of checks.
 * The chain runs checkPermissions (phone state and contacts), then checkPushPermission
 * (notifications enabled), then checkServerStatus (session build), then checkTncStatus
 * (maintenance fetch), then proceedAfterCheck (operation check). Each step calls the next from a
 * success callback or a dialog click, and settings screens come back through onActivityResult to
 * resume the chain. The operation check's result opens login, adds LaunchFragment, or sends
 * certain server codes to terms, reset-PIN or change-PIN screens.
 */
package com.syvovex.jetcop2pbankmacau.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.Language;
import com.syvovex.jetcop2pbankmacau.enums.PinAction;
import com.syvovex.jetcop2pbankmacau.enums.RegMethod;
import com.syvovex.jetcop2pbankmacau.payload.PermissionChecker;
import com.syvovex.jetcop2pbankmacau.prefs.AppConfig;
import com.syvovex.jetcop2pbankmacau.prefs.AppSession;
import com.syvovex.jetcop2pbankmacau.ui.dialog.ErrorDialog;
import com.syvovex.jetcop2pbankmacau.ui.dialog.ListDialog;
import com.syvovex.jetcop2pbankmacau.ui.dialog.PhoneChooserDialog;
import com.syvovex.jetcop2pbankmacau.ui.fragment.LaunchFragment;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;
import com.syvovex.jetcop2pbankmacau.utils.FragmentUtils;
import com.syvovex.jetcop2pbankmacau.utils.NotificationHelper;
import com.syvovex.jetcop2pbankmacau.utils.SessionExpireHelper;
import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.RequestService;
import com.syvovex.jetcop2pbankmacausdk.callback.CheckOperationCallback;
import com.syvovex.jetcop2pbankmacausdk.callback.MaintenanceCallback;
import com.syvovex.jetcop2pbankmacausdk.callback.SessionBuildCallback;
import com.syvovex.jetcop2pbankmacausdk.model.AnnouncementInfo;
import com.syvovex.jetcop2pbankmacausdk.util.AppLog;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class LaunchActivity extends BaseActivity  {

	/**
	 * Intent extra key. When true, checkPushPermission skips the idle timer, session build and
	 * maintenance fetch and goes straight to the operation check once notifications are enabled.
	 */
	public static final String KEY_ACCEPT_NEW_TNC = "KEY_ACCEPT_NEW_TNC";
	/**
	 * The context.
	 */
	LaunchActivity context;

	/* Current Activity fragment */
	private LaunchFragment launchFragment;
	/**
	 * Version label created in showVersionInfo and placed over the activity's content container.
	 */
	private TextView versionText;
	/**
	 * Set from the launching intent in onCreate; stays false when the intent has no extras or
	 * lacks the key.
	 */
	private boolean acceptNewTnc = false;

	/**
	 * Request code for permissions
	 */
	private static final int PERMISSION_REQUEST_CODE = 1233;

	/**
	 * List of permissions to be checked.
	 */
	private List<PermissionChecker> permissions;

	/**
	 * Set once the system permission request has been shown.
	 */
	private boolean permissionRequested = false;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_comment_full_fragment_content);

		// An invalid session returns right after the layout is set, so context, permissions and
		// the version label stay null for this instance.
		if (!isSessionValid()) {
			// If session is not valid, do nothing

			return;
		}

		this.context = this;

		permissions = new ArrayList<>();
		permissions.add(new PermissionChecker("android.permission.READ_PHONE_STATE"));
		permissions.add(new PermissionChecker("android.permission.READ_CONTACTS"));

		// Converts the SDK config's registration method code to RegMethod and keeps it in the
		// shared session.
		AppSession.getInstance().regMethod =
				RegMethod.fromValue(RequestService.getInstance().getConfig().getRegMethodCode());

		// showVersionInfo also refreshes the SDK config, which happens after regMethod above has
		// already been read from it.
		showVersionInfo();

		if(getIntent().getExtras()!=null){
			acceptNewTnc = getIntent().getExtras().getBoolean(KEY_ACCEPT_NEW_TNC, false);
		}else {
			acceptNewTnc = false;
		}

		// The check chain starts only when there is no saved state; after a recreation with saved
		// state, nothing here restarts it.
		if (savedInstanceState == null) {
			/* Only check permission at first time */
			// Check sensitive permission;
			checkPermissions();
			return;
		}


	}

	/**
	 * The grant arrays are ignored because checkPermissions queries each permission's current
	 * state. Since permissionRequested is now true, anything still denied goes to the settings
	 * dialog rather than a second system request.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == PERMISSION_REQUEST_CODE) {
			// Re-Check permission
			checkPermissions();
		}
	}

	/**
	 * Both settings screens are started for result, and resultCode is not read because each check
	 * re-reads the live state. PERMISSION_REQUEST_CODE resumes the permission check, and 7777, the
	 * code used by checkPushPermission's settings intent, resumes the notification check.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Handle result
		if (requestCode == PERMISSION_REQUEST_CODE) {
			checkPermissions();
		}else if (requestCode == 7777){
			checkPushPermission();
		}
	}

	/**
	 * Reattaching rebuilds the fragment so its text follows the new language. While the checks are
	 * still running, launchFragment is null and only the base update runs.
	 */
	@Override
	public void tryUpdateLanguage(Language language) {
		super.tryUpdateLanguage(language);

		// Re-attach fragment for the new language
		if (launchFragment != null) {
			FragmentUtils.reattachFragment(this, launchFragment);
		}
	}


	/**
	 * This method will show version information.
	 */
	private void showVersionInfo() {
		// Create version label
		versionText = new TextView(this);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.TOP;
		layoutParams.gravity = Gravity.RIGHT;
		versionText.setLayoutParams(layoutParams);

		// Get current build string
		String versionName = RequestService.getInstance().getVersionName();
		String versionCode = RequestService.getInstance().getVersionCode();

		// Refresh config
		RequestService.getInstance().getConfig().refresh();

		// The appVersionCode resource is formatted with the version name and version code as its
		// two arguments.
		versionText.setText(getString(R.string.appVersionCode, versionName, versionCode));

		// The label is added straight into the FrameLayout content container, so it shares that
		// view with any fragment added later by initFragment.
		FrameLayout viewGroup = (FrameLayout) findViewById(R.id.activity_common_fragment_content);
		viewGroup.addView(versionText);
	}

	/**
	 * This method will generate error dialog.
	 * 
	 * @param pathException
	 *            The path exception
	 */
	final void showError(final PathException pathException) {
		// Hides any loading dialog first. Any click in the error dialog calls
		// tryRestartApplication, so every error routed here offers only that one way out.
		tryDismissLoadDialog();
		ErrorDialog.show(context, pathException, new OnItemClickListener() {

			@Override
			public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
				tryRestartApplication();
			}
		}).show();
	}

	/**
	 * This method will check the permissions.
	 */
	private void checkPermissions() {
		// Denied permissions that need rationale, or were asked for once already, go to the
		// settings dialog. The rest are requested from the system. The rationale dialog appears
		// only when nothing is left to request directly.
		List<String> permissionRequest = new ArrayList<>();
		List<String> showRationalPermissions = new ArrayList<>();

		// Go through all permission
		for (PermissionChecker permissionCheck : permissions) {
			// Example: on a first run with both permissions denied and no rationale,
			// permissionRequested is false, so both go into one system request. If the user then
			// denies contacts, the re-check puts contacts in showRationalPermissions because the
			// flag is now true, and the settings dialog appears.
			if (!permissionCheck.isGranted(context)) {
				// Check should show rationale
				if (permissionCheck.shouldShowRationale(context) || permissionRequested) {
					showRationalPermissions.add(permissionCheck.permission);
				} else {
					permissionRequest.add(permissionCheck.permission);
				}
			}
		}

		// Request permissions
		if (!permissionRequest.isEmpty()) {
			// Call request
			permissionRequested = true;
			// The flag is set before the request, so the re-check that follows never issues a
			// second system request in the same activity instance.
			ActivityCompat.requestPermissions(context, permissionRequest.toArray(new String[permissionRequest.size()]),
					PERMISSION_REQUEST_CODE);

		} else if (!showRationalPermissions.isEmpty()) {
			// The dialog holds a message and a go-to-settings entry. Any click opens this app's
			// details settings, and on return the check runs again, so the chain cannot move past
			// this point until every listed permission is granted.
			List<String> mess = new ArrayList<String>();
			mess.add(getString(R.string.errorUiContactPermission));
			mess.add(getString(R.string.generalOptionGoSettings));

			ListDialog.show(context, mess, new OnItemClickListener() {

				@Override
				public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
					Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
					ActivityLauncher.startActivityForResult(context, intent, PERMISSION_REQUEST_CODE);
				}
			}).show();
		} else {
			// Every permission is granted, so the chain moves on to the notification check.
			checkPushPermission();
		}
	}

	/**
	 * Notifications must be enabled before the chain goes on. With acceptNewTnc, the loading
	 * dialog is shown and proceedAfterCheck runs directly. Otherwise the idle timeout counter
	 * starts and checkServerStatus builds the session first.
	 */
	private void checkPushPermission(){
		if (NotificationHelper.isNotificationEnabled()) {
			if(acceptNewTnc)
			{
				tryShowLoadingDialog();
				proceedAfterCheck();
			}else {
				// Start idle timeout counter
				SessionExpireHelper.getInstance().startIdleTimeoutCounter();
				checkServerStatus();
			}
		} else {
			List<String> mess = new ArrayList<String>();
			mess.add(getString(R.string.errorUiPushPermission));
			mess.add(getString(R.string.generalOptionGoSettings));
			mess.add(getString(R.string.generalOptionCancel));

			ListDialog.show(context, mess, new OnItemClickListener() {

				@Override
				public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
					// Position 0 opens app settings with code 7777, whose result reaches
					// onActivityResult and runs this method again. Position 1 runs it again
					// directly, so the dialog comes back while notifications stay off.
					if (position == 0) {//goSetting
						Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
						ActivityLauncher.startActivityForResult(context, intent, 7777);
					} else if (position == 1) {//Cancel
						checkPushPermission();
					}
				}
			}).show();
		}
	}

	/**
	 * Shows the loading dialog, then asks the SDK to build a session. Success continues with
	 * checkTncStatus. An error callback and an exception thrown while starting the request both go
	 * to showError.
	 */
	private void checkServerStatus()
	{
		tryShowLoadingDialog();
		try {

			RequestService.getInstance().requestSessionBuild(new SessionBuildCallback(){

				@Override
				public void onSuccess(String extra){

					checkTncStatus();
				}

				@Override
				public void onError(PathException e, String extra){

					showError(e);
				}
			}, this, "");
		} catch (PathException e) {
			showError(e);
		}
	}

	/**
	 * Fetches maintenance data without branching on the outcome: success, error callback and
	 * thrown exception all continue with proceedAfterCheck. The loading dialog shown in
	 * checkServerStatus stays up until proceedAfterCheck's callbacks dismiss it.
	 */
	private void checkTncStatus()
	{
		try {
			RequestService.getInstance().requestMaintenanceGet(new MaintenanceCallback(){

				@Override
				public void onSuccess(String extra){
					proceedAfterCheck();
				}

				@Override
				public void onError(PathException e, String extra){
					proceedAfterCheck();
				}
			}, context, "");
		} catch (PathException e) {
			proceedAfterCheck();
		}

	}

	/**
	 * Final step, where the operation check picks the destination. Both callbacks dismiss the
	 * loading dialog first. On success, a registered device goes to LoginActivity and this
	 * activity finishes as canceled; otherwise LaunchFragment is added here. Errors are routed by
	 * the PathException's last segment, compared ignoring case.
	 */
	private void proceedAfterCheck() {
		try {
			RequestService.getInstance().requestCheckOperation(new CheckOperationCallback(){

                @Override
                public void onSuccess(String extra){
					tryDismissLoadDialog();
					if (RequestService.getInstance().isRegistered())
					{
						ActivityLauncher.startActivity(context, new Intent(context, LoginActivity.class));
						ActivityLauncher.finishCanceled(context);
					}
					else {
						initFragment();
					}
                }

                @Override
                public void onError(PathException e, final String extra){
					tryDismissLoadDialog();

                    String lastSeg = e.getLastSegment();

                    // This code opens the new-terms screen and finishes this activity.
                    if("P2255".equalsIgnoreCase(lastSeg)){

						Intent intent = new Intent(context, NewTnCActivity.class);
						ActivityLauncher.startActivity(context, intent);
						ActivityLauncher.finishCanceled(LaunchActivity.this);

                    }else if("P2014".equalsIgnoreCase(lastSeg)){

						// For this code, the announcement held by the SDK is used when present;
						// with none, the flow goes straight to the reset-PIN prompt.
						AnnouncementInfo announcement = RequestService.getInstance().getAnnouncement();


						if(announcement != null) {
							// Start and end dates are formatted through AppConfig from their year,
							// month and day parts and become the first two dialog entries.
							String startDate = AppConfig.getInstance().formatDate(announcement.getStartYear(),
									announcement.getStartMonth(),
									announcement.getStartDay());
							String endDate = AppConfig.getInstance().formatDate(announcement.getEndYear(),
									announcement.getEndMonth(),
									announcement.getEndDay());

							// Whatever entry is tapped, including close, the click leads to the
							// reset-PIN prompt.
							OnItemClickListener listener = new OnItemClickListener() {

								@Override
								public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
									showResetPinError();
								}
							};

							// With no service number there is nothing to call, and the list leaves
							// out the contact option.
							if (TextUtils.isEmpty(announcement.getMessage())) {
								PhoneChooserDialog.create(context, null, new String[]{startDate, endDate, context.getString(R.string.generalOptionClose)}, listener).show();
							} else {
								PhoneChooserDialog.create(context, announcement.getMessage(), new String[]{startDate, endDate, context.getString(R.string.generalOptionContactUs), context.getString(R.string.generalOptionClose)}, listener).show();
							}
						}else {
							showResetPinError();
						}

                    }
					else if("P2267".equalsIgnoreCase(lastSeg)){
						// Any click opens the SMS change-PIN screen and finishes this activity.
						ListDialog.show(context, getString(R.string.jpErrorCodeP2267), new OnItemClickListener() {

							@Override
							public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
								//Force change pin Type Sms
								ActivityLauncher.startActivity(context,new Intent(context, ForceChangePinSmsActivity.class));
								ActivityLauncher.finishCanceled(context);
							}
						}).show();

					}

					// Show the message, then continue as on success
                    else if("P0001".equalsIgnoreCase(lastSeg)
							|| "P2017".equalsIgnoreCase(lastSeg)
							|| "P2031".equalsIgnoreCase(lastSeg)
							|| "P2207".equalsIgnoreCase(lastSeg))
					{
						// The text comes from ErrorDialog's lookup for the code. extra is declared
						// final so the click handler can pass it on to this callback's own
						// onSuccess.
						String message = ErrorDialog.errorMessage(LaunchActivity.this, lastSeg);
						ListDialog.show(context, message, new OnItemClickListener() {
							@Override
							public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
								onSuccess(extra);
							}
						}).show();

					}
					else if("P2030".equalsIgnoreCase(lastSeg)){
						// Message includes the server status date
						String dateStr = RequestService.getInstance().getServerStatus().date == null
								? "" : new SimpleDateFormat("yyyy/MM/dd", AppConfig.getInstance().getLanguage().getLocale())
								.format(RequestService.getInstance().getServerStatus().date);
						// When the server status has no date, dateStr is empty. Otherwise it is
						// rendered as yyyy/MM/dd in the app language's locale.
						String orgMessage = ErrorDialog.errorMessage(LaunchActivity.this, lastSeg);
						// The looked-up message serves as a String.format pattern, with dateStr as
						// its only argument.
						String message = String.format(orgMessage, dateStr);
						ListDialog.show(context, message, new OnItemClickListener() {
							@Override
							public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
								onSuccess(extra);
							}
						}).show();
					}
                    else{
                        // show general error or timeout error message
                        showError(e);
                    }
                }
            }, context, "");
		} catch (PathException e) {
			// An exception thrown while starting the request goes to the same error dialog as the
			// other request failures.
			showError(e);
		}



	}

	/** This method will generate reset pin error. */
	final void showResetPinError() {
		// Any click sets the shared session's pinAction to ResetPin before opening the SMS
		// reset-PIN screen, then finishes this activity.
		ListDialog.show(context, getString(R.string.jpErrorCodeP2014), new OnItemClickListener() {

			@Override
			public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
				// navigate to reset pin
				AppSession.getInstance().pinAction = PinAction.ResetPin;
				ActivityLauncher.startActivity(context, new Intent(context, ResetMobilePinSmsActivity.class));
				ActivityLauncher.finishCanceled(context);
			}
		}).show();;
	}

	/**
	 * This method will initialize the fragment.
	 */
	protected void initFragment() {
		// FragmentUtils creates LaunchFragment from its class. If creation fails, the error is
		// only logged, launchFragment stays null and tryUpdateLanguage skips the reattach.
		try {
			launchFragment = FragmentUtils.addFragment(this, LaunchFragment.class);
		} catch (IllegalAccessException e) {
			AppLog.error(e);
		} catch (InstantiationException e) {
			AppLog.error(e);
		}
	}
}
