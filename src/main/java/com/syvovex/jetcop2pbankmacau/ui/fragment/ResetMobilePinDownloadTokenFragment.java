/*
 * Runs the token provisioning step of the PIN reset while a progress ring animates. On activity
 * creation it hides the bottom bar, starts a timer that advances the ring, and sends two chained
 * SDK requests: token provisioning and then, on its success, the reset-PIN OTP request. The timer
 * and the completion path share progressTimer and donutProgress. The timer holds the ring at 99,
 * and finishDownload cancels the timer, sets 100, changes the reminder text and opens
 * ResetMobilePinCompletedActivity after a pause. Any failure, thrown or sent to a callback, stops
 * the timer and shows an error dialog whose item click restarts the application.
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
import com.syvovex.jetcop2pbankmacau.ui.activity.BaseWrapperActivity;
import com.syvovex.jetcop2pbankmacau.ui.activity.ResetMobilePinCompletedActivity;
import com.syvovex.jetcop2pbankmacau.ui.dialog.ErrorDialog;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;
import com.syvovex.jetcop2pbankmacau.view.progressbar.DonutProgress;
import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.RequestService;
import com.syvovex.jetcop2pbankmacausdk.callback.ProvisionTokenCallback;
import com.syvovex.jetcop2pbankmacausdk.callback.ResetPinOtpCallback;
import com.syvovex.jetcop2pbankmacausdk.model.LoginResult;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;

import java.util.Timer;
import java.util.TimerTask;

public class ResetMobilePinDownloadTokenFragment extends BaseWrapperFragment implements ToolbarActionListener {
    private final int timeoutMillis = 15 * 1000;
    /**
     * With 3 points per tick, the ring reaches 99 on the 33rd tick, at 16 s since the first tick
     * fires at once. The 34th tick, at 16.5 s, caps it at 99 and stops the timer.
     */
    private final int tickIntervalMillis = 500;
    private DonutProgress donutProgress;
    private TextView remindTextView;
    private Timer progressTimer;
    /**
     * Starts at 0 and is only changed inside updateProgress, which runs on the UI thread.
     */
    private int progressValue;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_reset_mobile_pin_download_token;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        donutProgress = (DonutProgress) view.findViewById(R.id.fragment_reset_mobile_pin_download_token_donut_progress_bar);
        remindTextView = (TextView) view.findViewById(R.id.fragment_reset_mobile_pin_download_token_remind_textview);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        wrapperActivity.setBottomToolbarInterface(this);
        // The bottom bar is hidden for the whole download. No path in this fragment shows it
        // again.
        wrapperActivity.setBottomBarVisibility(View.GONE);
        // The timer starts before the request so the ring moves right away, even while
        // provisioning is still pending.
        startProgressTimer();
        startDownload();
    }

    @Override
    public void onDestroyView() {
        // Stops the ticks once the view is gone so that updateProgress no longer changes the ring.
        // Timer.cancel can be called again with no effect after earlier cancels.
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onClickToolbarAction(ToolbarAction action) {
        // Only Next is handled. Back and the other actions do nothing on this screen.
        if (action == ToolbarAction.Next) {
            openCompletedPage();
        }
    }

    private void startDownload() {
        try {
            ProvisionTokenCallback callback = new ProvisionTokenCallback() {
                @Override
                public void onResponse() {
                    // Provisioning success starts the second request. Only its success, not this
                    // one, completes the download.
                    fetchToken();
                }

                @Override
                public void onErrorResponse(PathException exception) {
                    showError(exception);
                }
            };
            BaseWrapperActivity activity = wrapperActivity;
            RequestService.getInstance().requestProvisionToken(callback, activity);
        } catch (PathException exception) {
            showError(exception);
        }
    }

    private void fetchToken() {
        try {
            ResetPinOtpCallback callback = new ResetPinOtpCallback() {
                @Override
                public void onSuccess(LoginResult loginResult, String value) {
                    finishDownload();
                }

                @Override
                public void onError(PathException exception, String value) {
                    showError(exception);
                }
            };
            BaseWrapperActivity activity = wrapperActivity;
            RequestService.getInstance().requestResetPinOtp(callback, activity, "");
        } catch (PathException exception) {
            showError(exception);
        }
    }

    private void showError(PathException pe) {
        // Freezes the ring at its current value behind the error dialog.
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        ErrorDialog.show(wrapperActivity, pe, new OnItemClickListener() {
            @Override
            public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                // Restart is the only way out of the error dialog here, and there is no retry of
                // the requests.
                wrapperActivity.tryRestartApplication();
            }
        }).show();
    }

    private void startProgressTimer() {
        // Advances the progress by 3 per tick and holds at 99 until the download completes
        final Runnable updateProgress = new Runnable() {
            public void run() {
                // Guards ticks that arrive before the view is bound.
                if(donutProgress != null) {
                    progressValue = progressValue + 3;

                    if (progressValue > 99) {
                        donutProgress.setProgress(99);
                        // The timer is cancelled from the UI thread. Ticks already queued land
                        // here again and just set 99 once more.
                        progressTimer.cancel();
                    } else {
                        donutProgress.setProgress(progressValue);
                    }
                }
            }
        };

        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on the timer's own background thread, so the view update is
                // posted to the UI thread.
                wrapperActivity.runOnUiThread(updateProgress);
            }
        }, 0, tickIntervalMillis);
    }

    private void openCompletedPage() {
        // A null check so that a late call after detachment does not build an intent without a
        // context.
        if (wrapperActivity != null) {
            Intent it = new Intent(wrapperActivity, ResetMobilePinCompletedActivity.class);
            ActivityLauncher.startActivity(wrapperActivity, it);
        }
    }

    private void finishDownload() {
        // A separate thread lets the 1500 ms pause run without blocking the UI thread. The UI
        // changes inside are still posted through runOnUiThread.
        new Thread(new Runnable() {
            public void run() {
                if (wrapperActivity != null) {
                    wrapperActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressTimer != null) {
                                progressTimer.cancel();
                            }
                            // Sets the ring to 100 right away, skipping whatever value the timer
                            // had reached.
                            donutProgress.setProgress(100);
                            remindTextView.setText(R.string.resetMobilePinProvisionReminder2Label);
                        }
                    });

                    // Show the completed state briefly before moving on
                    try {
                        Thread.sleep(1500);
                        openCompletedPage();
                    } catch (InterruptedException e) {
                        // An interrupt during the sleep skips openCompletedPage and leaves the
                        // user on this screen.
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
}
