/*
 * Provisions a token for the standard re-registration flow while a donut progress bar counts up.
 * After onActivityCreated hides the bottom bar, it starts the tick timer and sends
 * requestProvisionToken. A success saves the registration time, completes the bar, pauses 1.5 s
 * and opens ReRegCompletedActivity. An error stops the bar and shows a dialog that clears the
 * caches and restarts the app. progressTimer is shared by the tick task, the callbacks and
 * onDestroyView, and each of them cancels it.
 */
package com.syvovex.jetcop2pbankmacau.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.listener.ToolbarActionListener;
import com.syvovex.jetcop2pbankmacau.prefs.UserSession;
import com.syvovex.jetcop2pbankmacau.ui.activity.BaseWrapperActivity;
import com.syvovex.jetcop2pbankmacau.ui.activity.ReRegCompletedActivity;
import com.syvovex.jetcop2pbankmacau.ui.dialog.ErrorDialog;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;
import com.syvovex.jetcop2pbankmacau.view.progressbar.DonutProgress;
import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.RequestService;
import com.syvovex.jetcop2pbankmacausdk.callback.ProvisionTokenCallback;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;

import java.util.Timer;
import java.util.TimerTask;

public class ReRegDownloadTokenFragment extends BaseWrapperFragment implements ToolbarActionListener {

    private final int timeoutMillis = 15 * 1000;
    /**
     * Milliseconds between progress ticks.
     */
    private final int intervalMillis = 500;

    /**
     * Donut value, increased by 3 on each tick and changed only on the UI thread.
     */
    private int progress;
    private Timer progressTimer;
    private DonutProgress progressBar;
    private TextView remindTextView;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_re_reg_download_token;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar = view.findViewById(R.id.fragment_re_reg_download_token_donut_progress_bar);
        remindTextView = view.findViewById(R.id.fragment_re_reg_download_token_donut_remind_textview);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        wrapperActivity.setBottomToolbarInterface(this);
        // Hides the bottom bar during the download.
        wrapperActivity.setBottomBarVisibility(View.GONE);

        // The timer starts first, so the bar advances while the provisioning call is outstanding.
        startProgressTimer();
        requestToken();
    }

    @Override
    public void onDestroyView() {
        // Cancelled here so no tick posts work against views that no longer exist.
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onClickToolbarAction(ToolbarAction toolbarAction) {
        // Next is the only handled action and opens the completion screen at once.
        if (toolbarAction == ToolbarAction.Next) {
            openCompletedScreen();
        }
    }

    private void requestToken() {
        ProvisionTokenCallback callback = new ProvisionTokenCallback() {
            @Override
            public void onResponse() {
                // The registration time is stored only when provisioning succeeds.
                UserSession.getInstance().saveRegDateTime();
                finishDownload();
            }

            @Override
            public void onErrorResponse(PathException pathException) {
                showError(pathException);
            }
        };
        final BaseWrapperActivity activity = wrapperActivity;
        try {
            RequestService.getInstance().requestProvisionToken(callback, activity);
        } catch (PathException exception) {
            showError(exception);
        }
    }

    private void showError(PathException exception) {
        // Stops the animation so the bar holds its value while the error is shown.
        if (progressTimer != null) {
            progressTimer.cancel();
        }

        ErrorDialog.show(wrapperActivity, exception, new OnItemClickListener() {
            @Override
            public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                // Any tap on the error dialog clears the local and token caches and restarts the
                // application.
                wrapperActivity.clearLocalCache();
                wrapperActivity.clearTokenCache();
                wrapperActivity.tryRestartApplication();
            }
        }).show();
    }

    private void startProgressTimer() {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Traced: 0→3→…→99 over 33 ticks (about 16 s at 500 ms); the next tick reaches 102
                // > 99, so 99 is shown and the timer is cancelled, and only finishDownload shows
                // 100.
                if (progressBar != null) {
                    progress += 3;
                    if (progress > 99) {
                        progressBar.setProgress(99);
                        progressTimer.cancel();

                    } else {
                        progressBar.setProgress(progress);
                    }
                }
            }
        };

        progressTimer = new Timer();
        // The TimerTask runs off the UI thread, so it posts the runnable with runOnUiThread; the
        // period is intervalMillis and the initial delay is 0.
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                wrapperActivity.runOnUiThread(runnable);
            }
        }, 0, intervalMillis);
    }

    private void openCompletedScreen() {
        // Skipped when no host activity is attached.
        if (wrapperActivity != null) {
            Intent intent = new Intent(wrapperActivity, ReRegCompletedActivity.class);
            ActivityLauncher.startActivity(wrapperActivity, intent);
        }
    }

    /**
     * Runs on a new thread so Thread.sleep(1500) holds back navigation without freezing the UI;
     * the final bar and text update is posted to the UI thread before the pause.
     */
    private void finishDownload() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (wrapperActivity != null) {
                    wrapperActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressTimer != null) {
                                progressTimer.cancel();
                            }
                            progressBar.setProgress(100);
                            // Sets the regProvisionReminder2Label text, not the 2FA reminder
                            // string.
                            remindTextView.setText(R.string.regProvisionReminder2Label);
                        }
                    });

                    try {
                        Thread.sleep(1500);
                        openCompletedScreen();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        thread.start();
    }
}
