/*
 * Takes the 8-character SMS code for a PIN reset and checks it with the SDK. On success it shows a
 * set-PIN dialog, and dismissing that dialog moves on to the token download screen. A 120-second
 * countdown controls the resend button: it stays hidden until the countdown ends, then offers
 * Resend while resendCount is below maxResends and a hotline call after that. nextAction,
 * resendCount and countDownTimer are shared by the button listener, the resend callback and
 * updateResendButton. All are set up in onActivityCreated, after onViewCreated has bound the
 * views.
 */
package com.syvovex.jetcop2pbankmacau.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ResendState;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.listener.DismissListener;
import com.syvovex.jetcop2pbankmacau.listener.ToolbarActionListener;
import com.syvovex.jetcop2pbankmacau.ui.activity.BaseWrapperActivity;
import com.syvovex.jetcop2pbankmacau.ui.activity.ResetMobilePinDownloadTokenActivity;
import com.syvovex.jetcop2pbankmacau.ui.dialog.ErrorDialog;
import com.syvovex.jetcop2pbankmacau.ui.dialog.SetPinDialog;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;
import com.syvovex.jetcop2pbankmacau.utils.CommonUtils;
import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.RequestService;
import com.syvovex.jetcop2pbankmacausdk.callback.ResendSmsCallback;
import com.syvovex.jetcop2pbankmacausdk.callback.ResetSmsCallback;

public class ResetMobilePinSmsFragment extends BaseWrapperFragment implements ToolbarActionListener {
    private static final int PIN_LENGTH = 8;
    /**
     * With a value of 1, the first successful resend raises resendCount to 1, which is not below
     * 1. The button therefore becomes tap-to-call after one resend.
     */
    private static final int MAX_RESENDS = 1;
    /**
     * The countdown runs for 120 000 ms with one tick per 1000 ms.
     */
    private static final long COUNTDOWN_MILLIS = 120 * 1000;
    private static final long TICK_MILLIS = 1000;
    private EditText pinEditText;
    private TextView resendButton;
    private TextView counterTextView;

    /**
     * Decides what a tap on the resend button does. updateResendButton keeps it in step with the
     * button label.
     */
    private ResendState nextAction;
    /**
     * Copied from MAX_RESENDS and PIN_LENGTH in onActivityCreated. The comparisons and messages
     * read these instance copies.
     */
    private int maxResends;
    private int pinLength;
    /**
     * Starts at 0 and is only incremented after a resend succeeds.
     */
    private int resendCount;
    private CountDownTimer countDownTimer;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_reset_mobile_pin_sms;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pinEditText = (EditText) view.findViewById(R.id.fragment_reset_mobile_pin_sms_et);
        resendButton = (TextView) view.findViewById(R.id.fragment_reset_mobile_pin_sms_resend_btn);
        counterTextView = (TextView) view.findViewById(R.id.fragment_reset_mobile_pin_sms_counter_textview);
    }

    @Override
    public void onDestroyView() {
        // Stops ticks and onFinish from touching views that no longer exist.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onClickToolbarAction(ToolbarAction action) {
        if (action == ToolbarAction.Back) {
            wrapperActivity.overrideOnBackPressed();
        } else if (action == ToolbarAction.Next) {
            // The field is read when Next is tapped, and validation must pass before any request
            // is sent.
            String pin = pinEditText.getText().toString();
            if (validatePin(pin)) {
                verifyPin(pin);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        wrapperActivity.setBottomToolbarInterface(this);
        maxResends = MAX_RESENDS;
        pinLength = PIN_LENGTH;
        // LengthFilter stops input beyond 8 characters, so in practice validatePin's length check
        // only catches shorter codes.
        pinEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(pinLength)});
        pinEditText.setTransformationMethod(new PasswordTransformationMethod());

        // The button is hidden and labelled Resend before the countdown starts, since resendCount
        // 0 is below 1.
        setResendVisible(false);
        updateResendButton();

        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nextAction == ResendState.Resend) {
                    requestResend();
                } else {
                    // Once resends are used up, the button dials the bank's hotline.
                    CommonUtils.dialPhoneNumber(wrapperActivity, RequestService.getInstance().getAppConfig().getHotlineNumber());
                }
            }
        });

        countDownTimer = new CountDownTimer(COUNTDOWN_MILLIS, TICK_MILLIS) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates the value. For example, 95 000 ms gives 95 s, which
                // is minute 1 and second 35, shown as 01:35.
                long second = millisUntilFinished / 1000;
                long minute = second / 60;
                long remainSecond = second % 60;
                String text = String.format("%02d:%02d", minute, remainSecond);
                counterTextView.setText(text);
            }

            @Override
            public void onFinish() {
                // Writes 00:00 explicitly, because the last onTick can fire with time still left
                // and would leave a nonzero value showing.
                counterTextView.setText("00:00");
                setResendVisible(true);
            }
        };
        countDownTimer.start();
    }

    private void updateResendButton() {
        // Called at start-up and after each successful resend, so the label and nextAction always
        // change together.
        if (resendCount < maxResends) {
            nextAction = ResendState.Resend;
            resendButton.setText(R.string.resetMobilePinSmsResendLabel);
        } else {
            nextAction = ResendState.TapToCall;
            resendButton.setText(R.string.resetMobilePinSmsTapToCallLabel);
        }
    }

    private void setResendVisible(boolean visible) {
        if (visible) {
            resendButton.setVisibility(View.VISIBLE);
        } else {
            resendButton.setVisibility(View.INVISIBLE);
        }
    }

    private void navigateToDownloadToken() {
        // Navigation waits until the set-PIN dialog is dismissed. The download screen then starts,
        // and the wrapper activity is finished.
        SetPinDialog.create(wrapperActivity, new DismissListener() {
            @Override
            public void onDismiss() {
                Intent it = new Intent(wrapperActivity, ResetMobilePinDownloadTokenActivity.class);
                ActivityLauncher.startActivity(wrapperActivity, it);
                ActivityLauncher.finishCanceled(wrapperActivity);
            }
        }).show();
    }

    private void requestResend() {
        ResendSmsCallback callback = new ResendSmsCallback() {
            @Override
            public void onSuccess(String token) {
                wrapperActivity.tryDismissLoadDialog();
                // Trace with maxResends 1: the count goes 0 to 1, 1 < 1 is false, so the button
                // stays visible and updateResendButton switches it to TapToCall. A larger limit
                // would instead restart the countdown and hide the button.
                resendCount++;
                if (resendCount < maxResends) {
                    // Cancelling before start resets the countdown to the full 120 s instead of
                    // going on from where it was.
                    countDownTimer.cancel();
                    countDownTimer.start();
                    setResendVisible(false);
                } else {
                    setResendVisible(true);
                }
                updateResendButton();
            }

            @Override
            public void onError(PathException exception, String token) {
                // A failed resend leaves resendCount unchanged, so the user can tap Resend again.
                wrapperActivity.tryDismissLoadDialog();
                ErrorDialog.show(wrapperActivity, exception).show();
            }
        };
        BaseWrapperActivity activity = wrapperActivity;
        // The loading dialog is shown before the request, and every exit path, both callbacks and
        // the thrown exception, dismisses it.
        wrapperActivity.tryShowLoadingDialog();
        try {
            RequestService.getInstance().requestReSendSmsPr("RESET_PIN", callback, activity, "");
        } catch (PathException pe) {
            wrapperActivity.tryDismissLoadDialog();
            ErrorDialog.show(wrapperActivity, pe).show();
        }
    }

    private void verifyPin(String pin) {
        ResetSmsCallback callback = new ResetSmsCallback() {
            @Override
            public void onSuccess(String accessToken) {
                wrapperActivity.tryDismissLoadDialog();
                // The flow only moves to the set-PIN dialog after the server has accepted the
                // code.
                navigateToDownloadToken();
            }

            @Override
            public void onError(PathException exception, String accessToken) {
                wrapperActivity.tryDismissLoadDialog();
                ErrorDialog.show(wrapperActivity, exception).show();
            }
        };
        BaseWrapperActivity activity = wrapperActivity;
        wrapperActivity.tryShowLoadingDialog();
        try {
            RequestService.getInstance().requestResetSms(pin, callback, activity, "");
        } catch (PathException pe) {
            wrapperActivity.tryDismissLoadDialog();
            ErrorDialog.show(wrapperActivity, pe).show();
        }
    }

    /**
     * Returns true only for a non-empty code of exactly pinLength characters. The characters
     * themselves are not checked. Each failure shows its own long toast, and the length message
     * includes the required length.
     */
    private boolean validatePin(String pin) {
        boolean isValid = false;
        if (TextUtils.isEmpty(pin)) {
            Toast.makeText(wrapperActivity, R.string.errorUiResetMobilePinSmsNoInput, Toast.LENGTH_LONG).show();
        } else if (pin.length() != pinLength) {
            String toast = getString(R.string.errorUiResetMobilePinSmsLength, pinLength);
            Toast.makeText(wrapperActivity, toast, Toast.LENGTH_LONG).show();
        } else {
            isValid = true;
        }
        return isValid;
    }
}
