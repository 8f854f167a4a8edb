/*
 * Runs the two-factor token download screen with a timed progress ring. When the host activity is
 * ready, the code hides the bottom bar, starts the animation and calls prepareTokenDownload. Only
 * that call's success triggers downloadToken2Fa, so the two requests run in a fixed order and
 * never overlap. When the download succeeds, the code saves the registration time, fills the ring
 * to 100, changes the reminder text and opens RegCompleted2FaActivity after 1.5 s. Errors from
 * either step go to showError, which stops the timer and shows a dialog that wipes caches and
 * restarts the app. The animation, showError, the completion step and onDestroy all cancel the
 * shared timer field.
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
import com.syvovex.jetcop2pbankmacau.ui.activity.RegCompleted2FaActivity;
import com.syvovex.jetcop2pbankmacau.ui.dialog.ErrorDialog;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;
import com.syvovex.jetcop2pbankmacau.view.progressbar.DonutProgress;
import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.RequestService;
import com.syvovex.jetcop2pbankmacausdk.callback.TokenDownload2FaCallback;
import com.syvovex.jetcop2pbankmacausdk.callback.VoidCallback;
import com.syvovex.jetcop2pbankmacausdk.model.LoginResult;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements ToolbarActionListener so the host activity can send bottom-bar taps to
 * onClickToolbarAction once onActivityCreated registers this fragment.
 */
public class RegDownloadToken2FaFragment extends BaseWrapperFragment implements ToolbarActionListener{

    private TextView remindTextView;
    private DonutProgress progressBar;

    /**
     * Percentage drawn on the ring. It starts at 0 as a field default, rises by 3 on each tick and
     * is not reset anywhere here.
     */
    private int progress ;
    /**
     * Created in startProgress, then cancelled by the updater at its cap, by showError, by
     * finishProvision and by onDestroy. The null checks cover paths that could run before
     * startProgress has assigned it.
     */
    private Timer timer ;

    private static final int TIMEOUT_MS = 15000;
    // 进度条刷新间隔(毫秒)
    private static final int INTERVAL_MS = 500;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_reg_2fa_download_token;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The views are looked up here, before onActivityCreated starts the timer and the
        // requests, so the updater and finishProvision find them already assigned.
        progressBar = (DonutProgress) view.findViewById(R.id.fragment_reg_2fa_download_token_donut_progress_bar);
        remindTextView = (TextView) view.findViewById(R.id.fragment_reg_2fa_download_token_remind_textview);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registers for toolbar callbacks but hides the bar while the download runs. The Next
        // branch below still opens the completion screen if the activity delivers that action.
        wrapperActivity.setBottomToolbarInterface(this);
        wrapperActivity.setBottomBarVisibility(View.GONE);

        // The animation is driven only by time and runs in parallel with the request chain. It
        // does not reflect real download progress.
        startProgress();
        requestProvisionToken();
    }

    @Override
    public void onClickToolbarAction(ToolbarAction action) {
        // Only Next is acted on. Every other toolbar action is ignored on this screen.
        if (action == ToolbarAction.Next)
        {
            openNextScreen();
        }
    }

    @Override
    public void onDestroy() {
        // Stops the background timer so it posts no more updater runs once the fragment is
        // destroyed.
        if (timer != null)
            timer.cancel();
        super.onDestroy();
    }

    /**
     * 请求开通
     */
    private void requestProvisionToken() {
        try {
            // First step of the chain. A failure can arrive either through onError or as a
            // PathException thrown at once, and both go to showError.
            RequestService.getInstance().prepareTokenDownload(new VoidCallback() {
                @Override
                public void onError(PathException exception) {
                    showError(exception);
                }

                @Override
                public void onSuccess() {
                    // The second request starts only from this success callback, which keeps the
                    // order prepare-then-download.
                    activateDevice();
                }
            }, wrapperActivity);

        } catch (PathException exception) {
            showError(exception);
        }
    }

    /**
     * 激活
     */
    private void activateDevice(){
        try {
            RequestService.getInstance().downloadToken2Fa(new TokenDownload2FaCallback() {
                @Override
                public void onError(PathException exception, String taskId) {
                    showError(exception);
                }

                @Override
                public void onSuccess(LoginResult taskResult, String taskId) {
                    // The registration time is saved before finishProvision, so it is already
                    // stored when the next screen opens.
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

        // The dialog's item click is the only follow-up to a failure: local and token caches are
        // cleared and an application restart is attempted, rather than retrying either request.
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
                    // Worked case: the first tick sets 3, and the 33rd tick reaches 99, which is
                    // drawn as is. The 34th tick makes 102, so the ring is pinned at 99 and the
                    // timer is cancelled. Only finishProvision ever shows 100.
                    progress+=3;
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
                // TimerTask runs on the Timer's own thread, so the view update is posted to the UI
                // thread through runOnUiThread.
                wrapperActivity.runOnUiThread(updater);
            }
        };
        // Zero delay makes the first tick immediate. With a 500 ms period, 99 is reached after
        // about 16 s, when the 33rd tick runs.
        timer.schedule(task, 0 , INTERVAL_MS);

    }

    /**
     * 打开下一个界面
     */
    private void openNextScreen(){

        // The null check matters because this is also reached from the background thread in
        // finishProvision after its sleep.
        if (wrapperActivity != null) {
                Intent intent = new Intent(wrapperActivity, RegCompleted2FaActivity.class);
                ActivityLauncher.startActivity(wrapperActivity, intent);
            }
    }

    /**
     * 完成开通
     */
    private void finishProvision(){
        // A separate thread holds the 1500 ms pause so the UI thread is not blocked. View changes
        // are posted back to the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (wrapperActivity != null){
                    wrapperActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Cancelling first stops any later tick from replacing the 100 set
                            // just below with a lower value.
                            if (timer != null)
                                timer.cancel();

                            progressBar.setProgress(100);
                            remindTextView.setText(R.string.reg2FaProvisionReminder2Label);
                        }
                    });

                    try {
                        // The pause lets the user see the full ring and the new reminder before
                        // openNextScreen runs, which is called from this background thread.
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
