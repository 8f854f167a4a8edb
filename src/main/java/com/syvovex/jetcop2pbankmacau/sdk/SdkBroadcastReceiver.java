/*
 * Receives a broadcast carrying a message string and decides how to present it. When the
 * application object exists, is in the foreground and has a top activity, the message appears in a
 * ListDialog over that activity; in every other case it becomes a system notification. The
 * notification path creates the channel on API 26 and up, picks an icon by API level, and attaches
 * a pending intent that opens PushHandleActivity. Each notification gets an ID derived from the
 * current time, so successive messages are normally listed side by side rather than replacing each
 * other.
 */
package com.syvovex.jetcop2pbankmacau.sdk;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.syvovex.jetcop2pbankmacau.AndroidApplication;
import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.AppState;
import com.syvovex.jetcop2pbankmacau.ui.activity.BaseActivity;
import com.syvovex.jetcop2pbankmacau.ui.activity.lifecycle.PushHandleActivity;
import com.syvovex.jetcop2pbankmacau.ui.dialog.ListDialog;
import com.syvovex.jetcop2pbankmacausdk.constant.ProtocolConstants;
import com.syvovex.jetcop2pbankmacausdk.util.AppLog;
import com.syvovex.jetcop2pbankmacausdk.util.UiUtil;

import java.math.BigDecimal;
import java.security.SecureRandom;

public class SdkBroadcastReceiver extends BroadcastReceiver {

  private final String tag = SdkBroadcastReceiver.class.getSimpleName();

  /** The notification channel of pushed messages; from API 26 on a notification needs one to show. */
  private static final String CHANNEL_ID = "push";

  @Override
  public void onReceive(Context context, Intent intent) {
    AppLog.debug("SdkBroadcastReceiver: ---- onReceive() ----");

    // getStringExtra yields null when the extra is absent; the value is passed on unchanged to
    // whichever display path is chosen.
    String message = intent.getStringExtra(ProtocolConstants.messageExtraKey);

    // A null application reference is handled by notifying instead of touching any activity.
    final AndroidApplication app = AndroidApplication.application;

    if (app == null) {
      AppLog.debug("SdkBroadcastReceiver: application == null");
      showNotification(context, message);
    }
    else if (app.getApplicationState() == AppState.Foreground) {

      // Even in the foreground there may be no tracked top activity; a dialog needs one, so that
      // case also falls back to a notification.
      final BaseActivity topActivity = app.getTopActivity();

      if (topActivity == null) {
        AppLog.debug("SdkBroadcastReceiver: topActivity == null");
        showNotification(context, message);
      }
      else {
        AppLog.debug("SdkBroadcastReceiver: topActivity in *FOREGROUND*");
        showInActivityDialog(topActivity, message);
      }
    }
    else {
      AppLog.debug("SdkBroadcastReceiver: else");
      showNotification(context, message);
    }
  }

  /** Shows the message in a dialog over the foreground activity. */
  private void showInActivityDialog(Activity activity, String message) {

    // The static ListDialog.show only builds the dialog; the chained instance show is what
    // displays it.
    ListDialog.show(activity, message).show();
  }

  private void showNotification(Context context, String message) {

    NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
    builder.setTicker(context.getString(R.string.appName));
    // From API 22 a dedicated small icon with an accent color is used; older versions get the
    // regular app icon.
    if (Build.VERSION.SDK_INT >= 22) { // Build.VERSION_CODES.LOLLIPOP_MR1
      builder.setSmallIcon(R.drawable.small_icon);
      builder.setColor(UiUtil.getColor(context, R.color.colorLevelPrimary));
    }
    else {
      builder.setSmallIcon(R.drawable.icon);
    }
    builder.setContentTitle(context.getString(R.string.appName));
    builder.setContentText(message);
    // BigTextStyle lets a long message expand beyond the single line of content text.
    builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
    builder.setAutoCancel(true);
    // Creating a channel whose ID already exists does not duplicate it, so running this before
    // every notification is harmless.
    if (Build.VERSION.SDK_INT >= 26) { // Build.VERSION_CODES.O
      ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
        new NotificationChannel(CHANNEL_ID, context.getString(R.string.appName), NotificationManager.IMPORTANCE_DEFAULT));
      builder.setChannelId(CHANNEL_ID);
    }

    // Tapping the notification opens PushHandleActivity
    Intent intent2 = new Intent(context, PushHandleActivity.class);
    // The context here may be a receiver rather than an activity, and starting an activity from
    // outside one needs FLAG_ACTIVITY_NEW_TASK.
    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // The random request code in 0 to 9998 makes distinct PendingIntents likely;
    // FLAG_UPDATE_CURRENT updates an existing one when codes collide.
    builder.setContentIntent(PendingIntent.getActivity(context,
      new SecureRandom().nextInt(9999), intent2, PendingIntent.FLAG_UPDATE_CURRENT));


    // intValue keeps only the low 32 bits of the millisecond time and abs flips a negative result;
    // for example, two messages one second apart get IDs 1000 apart, so both stay listed.
    final int ID = Math.abs(BigDecimal.valueOf(System.currentTimeMillis()).intValue());

    NotificationManager notificationManager = (NotificationManager)
      context.getSystemService(Context.NOTIFICATION_SERVICE);
    notificationManager.notify(ID, builder.build());
  }
}
