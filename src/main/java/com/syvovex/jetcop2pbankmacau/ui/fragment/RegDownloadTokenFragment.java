/*
 * Runs the standard token download screen with a time-driven progress ring. Once the activity is
 * created, the code hides the bottom bar, starts the animation and calls prepareTokenDownload.
 * Only that call's success leads to downloadToken, so the requests always run in sequence. A
 * successful download saves the registration time, sets the ring to 100, changes the reminder and
 * opens RegCompletedActivity after 1.5 s. A failure in either step, whether reported through a
 * callback or thrown, goes to showError, which cancels the timer and shows a dialog that clears
 * caches and restarts the app. The single timer field is shared by the animation, showError,
 * finishProvision and onDestroyView.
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
import com.syvovex.jetcop2pbankmacau.ui.activity.RegCompletedActivity;
import com.syvovex.jetcop2pbankmacau.ui.dialog.ErrorDialog;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;
import com.syvovex.jetcop2pbankmacau.view.progressbar.DonutProgress;
import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.RequestService;
import com.syvovex.jetcop2pbankmacausdk.callback.TokenDownloadCallback;
import com.syvovex.jetcop2pbankmacausdk.callback.VoidCallback;
import com.syvovex.jetcop2pbankmacausdk.model.LoginResult;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the activity's toolbar listener, which onActivityCreated registers so Next taps reach
 * onClickToolbarAction.
 */
public class RegDownloadTokenFragment extends BaseWrapperFragment implements ToolbarActionListener{

    private TextView remindTextView;
    private DonutProgress progressBar;

    /**
     * Ring value. It starts at 0, rises by 3 on each tick and is left as is when the timer stops.
     */
    private int progress ;
    /**
     * Assigned in startProgress and cancelled on reaching the 99 cap, on error, on completion and
     * when the view is destroyed.
     */
    private Timer timer ;

    private final int timeoutMs = 15000;
    // 进度条刷新间隔(毫秒)
    private final int intervalMs = 500;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_reg_download_token;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // These lookups happen before onActivityCreated, so the views are set before any tick or
        // callback uses them.
        progressBar = (DonutProgress) view.findViewById(R.id.fragment_reg_download_token_donut_progress_bar);
        remindTextView = (TextView) view.findViewById(R.id.fragment_reg_download_token_remind_textview);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        wrapperActivity.setBottomToolbarInterface(this);
        // The bottom bar is hidden for the whole download. Next is handled only if the activity
        // still delivers it.
        wrapperActivity.setBottomBarVisibility(View.GONE);

        // The animation starts first and runs independently of the network chain. It is not tied
        // to actual download progress.
        startProgress();
        requestProvisionToken();
    }

    @Override
    public void onDestroyView() {
        // Cancelling in onDestroyView, not in onDestroy, stops the ticks as soon as the views they
        // write to are torn down.
        if (timer != null)
            timer.cancel();
        super.onDestroyView();
    }

    @Override
    public void onClickToolbarAction(ToolbarAction action) {
        // Any action other than Next is ignored.
        if (action == ToolbarAction.Next)
        {
            openNextScreen();
        }
    }

    /**
     * 请求开通
     */
    private void requestProvisionToken() {
        try {
            // First request. Failures may come back through onError or be thrown synchronously,
            // and both paths end in showError.
            RequestService.getInstance().prepareTokenDownload(new VoidCallback() {
                @Override
                public void onError(PathException exception) {
                    showError(exception);
                }

                @Override
                public void onSuccess() {
                    // requestRegOtp is started only after preparation succeeds, which keeps the
                    // two calls ordered.
                    requestRegOtp();
                }
            }, wrapperActivity);

        } catch (PathException exception) {
            showError(exception);
        }
    }

    /**
     * 激活
     */
    private void requestRegOtp(){
        try {
            RequestService.getInstance().downloadToken(new TokenDownloadCallback() {
                @Override
                public void onError(PathException exception, String taskId) {
                    showError(exception);
                }

                @Override
                public void onSuccess(LoginResult taskResult, String taskId) {
                    // The registration time is stored before completion begins, so it is saved
                    // before the next activity opens.
                    UserSession.getInstance().saveRegDateTime();
                    finishProvision();
                }
            }, wrapperActivity, "");

        } catch (PathException exception) {
            showError(exception);
        }
    }

    private void showError(PathException exception) {
        if (timer != null)
            timer.cancel();

        // Clicking the error dialog clears the local and token caches, then attempts an
        // application restart. Neither failed request is retried.
        ErrorDialog.show(wrapperActivity, exception, new OnItemClickListener() {
            @Override
            public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                // 清除全部logout
                wrapperActivity.clearLocalCache();
                wrapperActivity.clearTokenCache();
                wrapperActivity.tryRestartApplication();
            }
        }).show();
    }

    /**
     * 开始进度条
     */
    private void startProgress(){
        final Runnable updater =  new Runnable(){
            @Override
            public void run() {
                if (progressBar != null){
                    // Worked case: the ticks give 3, 6, … up to 99 on the 33rd tick. The 34th
                    // gives 102, which exceeds 99, so the ring stays at 99 and the timer stops.
                    progress+= 3;
                    if (progress > 99){
                        progressBar.setProgress(99);
                        timer.cancel();
                    } else
                        progressBar.setProgress(progress);
                }
            }

        };

        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer thread, so the update is posted to the UI thread
                // before it touches the ring.
                wrapperActivity.runOnUiThread(updater);
            }
        };
        // The first tick runs immediately, then every 500 ms, so 99 is reached at about 16 s.
        timer.schedule(task, 0 , intervalMs);

    }

    /**
     * 打开下一个界面
     */
    private void openNextScreen(){

        // The null check guards the call made from finishProvision's worker thread after its
        // pause.
        if (wrapperActivity != null) {
                Intent intent = new Intent(wrapperActivity, RegCompletedActivity.class);
                ActivityLauncher.startActivity(wrapperActivity, intent);
            }
    }

    /**
     * 完成开通
     */
    private void finishProvision(){
        // A worker thread carries the 1500 ms wait, keeping the UI thread free. View updates are
        // posted back to it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (wrapperActivity != null){
                    wrapperActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Stopping the timer first means no later tick can overwrite the 100
                            // written below.
                            if (timer != null)
                                timer.cancel();

                            progressBar.setProgress(100);
                            remindTextView.setText(R.string.regProvisionReminder2Label);
                        }
                    });

                    try {
                        // After 1.5 s, so the full ring and the second reminder are visible, the
                        // next screen is opened from this worker thread.
                        Thread.sleep(1500);
                        openNextScreen();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

    }
}
