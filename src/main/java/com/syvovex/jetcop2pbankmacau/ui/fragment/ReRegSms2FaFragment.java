/*
 * Drives the two-factor SMS step: the user types an 8-character code and confirms with the PIN
 * dialog, and the code is then sent for verification, with success opening the token download
 * screen. onActivityCreated sets up the masked input, the resend button and a 120-second countdown
 * whose end reveals the button. resendCount and maxResends are shared by the button's click
 * handler, the resend callback and updateResendButton, and together they decide whether the button
 * resends the SMS or dials the configured hotline. Each network call shows the loading dialog
 * first, and every callback branch or synchronous PathException dismisses it before anything else.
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
import com.syvovex.jetcop2pbankmacau.listener.RefreshListener;
import com.syvovex.jetcop2pbankmacau.listener.ToolbarActionListener;
import com.syvovex.jetcop2pbankmacau.ui.dialog.ErrorDialog;
import com.syvovex.jetcop2pbankmacau.ui.dialog.VerifyPinDialog;
import com.syvovex.jetcop2pbankmacau.ui.activity.BaseWrapperActivity;
import com.syvovex.jetcop2pbankmacau.ui.activity.ReRegDownloadToken2FaActivity;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;
import com.syvovex.jetcop2pbankmacau.utils.CommonUtils;
import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.RequestService;
import com.syvovex.jetcop2pbankmacausdk.callback.ResendSms2FaCallback;
import com.syvovex.jetcop2pbankmacausdk.callback.VerifySms2FaCallback;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;

public class ReRegSms2FaFragment extends BaseWrapperFragment implements ToolbarActionListener {
    /**
     * The countdown lasts 120000 ms, which is two minutes, and ticks once per second.
     */
    private static final long TIMEOUT_MILLIS = 120000L;
    private static final long TICK_MILLIS = 1000L;

    private EditText smsInput;
    private TextView resendButton;
    private TextView counterText;
    /**
     * Read from the SDK config in onActivityCreated. Once resendCount reaches this value, the
     * button stops resending and offers the hotline.
     */
    private int maxResends;
    /**
     * Counts only successful resends, because failed requests leave it unchanged. It starts at 0
     * for each new fragment instance.
     */
    private int resendCount;
    /**
     * Written only by updateResendButton and read by the button's click handler to choose between
     * resending and dialing.
     */
    private ResendState resendState;
    private CountDownTimer countDownTimer;
    /**
     * Used by both the input LengthFilter and validateCode, so typing and validation agree on the
     * same length.
     */
    private int codeLength;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_re_reg_2fa_sms;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        smsInput = (EditText) view.findViewById(R.id.fragment_re_reg_2fa_sms_et);
        resendButton = (TextView) view.findViewById(R.id.fragment_re_reg_2fa_sms_resend_btn);
        counterText = (TextView) view.findViewById(R.id.fragment_re_reg_2fa_sms_counter_textview);
    }

    @Override
    public void onClickToolbarAction(ToolbarAction analysedAction) {
        if (analysedAction == ToolbarAction.Back) {
            wrapperActivity.overrideOnBackPressed();
        } else if (analysedAction == ToolbarAction.Next) {
            // The code is passed on as typed, and the PIN dialog appears only if the length is
            // valid.
            final String code = smsInput.getText().toString();
            if (validateCode(code)) {
                confirmAndRequestToken(code);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        wrapperActivity.setBottomToolbarInterface(this);

        // Fetched once and stored in a field, so the limit stays fixed for the life of this
        // screen.
        maxResends = RequestService.getInstance().getConfig().getSmsResendLimit();
        codeLength = 8;

        // The filter stops typing or pasting beyond codeLength characters, so validateCode can in
        // practice only reject a code that is too short. The password transformation masks the
        // characters on screen.
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(codeLength);
        smsInput.setFilters(filterArray);
        PasswordTransformationMethod passwordTransformationMethod = new PasswordTransformationMethod();
        smsInput.setTransformationMethod(passwordTransformationMethod);

        // The button stays hidden while the first countdown runs. INVISIBLE rather than GONE keeps
        // its space in the layout.
        setResendVisible(false);

        // This must run before any click so resendState is set. With resendCount at 0 the label
        // reads Resend, unless the configured limit is 0, in which case the button starts as
        // tap-to-call.
        updateResendButton();
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resendState == ResendState.Resend) {
                    requestSms();
                } else {
                    CommonUtils.dialPhoneNumber(wrapperActivity,
                            RequestService.getInstance().getConfig().getHotlineNumber());
                }
            }
        });

        countDownTimer = new CountDownTimer(TIMEOUT_MILLIS, TICK_MILLIS) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The remaining time is shown as mm:ss. For example, 95000 ms left gives 95 s, and
                // 95/60 = 1 and 95%60 = 35, so the text reads "01:35".
                long seconds = millisUntilFinished / 1000L;

                String minutes = String.format("%02d", seconds / 60);
                String sec = String.format("%02d", seconds % 60);
                counterText.setText(minutes + ":" + sec);
            }

            @Override
            public void onFinish() {
                // Set explicitly because the last tick can leave a nonzero value such as "00:01"
                // on screen.
                counterText.setText("00:00");
                setResendVisible(true);
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops pending ticks from writing into views that are being torn down.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroyView();
    }

    /**
     * Chooses the button's mode from the counter: below the limit it resends, and at or above the
     * limit it dials. For example, with a limit of 2, the second successful resend makes
     * resendCount 2 and the button becomes tap-to-call.
     */
    private void updateResendButton() {
        if (resendCount < maxResends) {
            resendState = ResendState.Resend;
            resendButton.setText(R.string.reReg2FaSmsResendLabel);
        } else {
            resendState = ResendState.TapToCall;
            resendButton.setText(R.string.reReg2FaSmsTapToCallLabel);
        }
    }

    private void setResendVisible(boolean visible) {
        if (visible) {
            resendButton.setVisibility(View.VISIBLE);
        } else {
            resendButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * requestDownloadToken runs only from the dialog's onRefresh callback, and the retry path
     * below reuses this method with the same code.
     */
    private void confirmAndRequestToken(final String code) {
        VerifyPinDialog.create(wrapperActivity, false,
                new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        requestDownloadToken(code);
                    }
                }).show();
    }

    private void requestSms() {
        ResendSms2FaCallback callback = new ResendSms2FaCallback() {
            @Override
            public void onSuccess(String data) {
                wrapperActivity.tryDismissLoadDialog();

                // With a limit of 3, resends 1 and 2 restart the countdown and hide the button.
                // After resend 3 the count equals the limit, so the button stays visible and
                // becomes tap-to-call with no new countdown.
                resendCount++;

                if (resendCount < maxResends) {
                    // Cancelling before starting restarts the countdown from the full 120 s
                    // instead of continuing the old run.
                    countDownTimer.cancel();
                    countDownTimer.start();
                    setResendVisible(false);
                } else {
                    setResendVisible(true);
                }

                // Called after resendCount changes, so the label and resendState match the new
                // count.
                updateResendButton();
            }

            @Override
            public void onError(PathException exception, String errorData) {
                wrapperActivity.tryDismissLoadDialog();

                ErrorDialog.show(wrapperActivity, exception).show();
            }
        };
        {
            final BaseWrapperActivity activity = wrapperActivity;
            // The loading dialog is shown before the call, and both callback branches and the
            // catch below dismiss it.
            wrapperActivity.tryShowLoadingDialog();
            try {
                RequestService.getInstance().resendSmsOtp(callback, activity, "");
            } catch (PathException e) {
                // A PathException thrown while the request is being made is handled like an error
                // callback: the loading dialog is dismissed and an error dialog is shown.
                wrapperActivity.tryDismissLoadDialog();

                ErrorDialog.show(wrapperActivity, e).show();
            }
        }
    }

    private void requestDownloadToken(final String code) {
        VerifySms2FaCallback callback = new VerifySms2FaCallback() {
            @Override
            public void onSuccess(String data) {
                wrapperActivity.tryDismissLoadDialog();

                // The token download activity is started first, and only then is finishToHome
                // called with this activity.
                Intent intent = new Intent(wrapperActivity, ReRegDownloadToken2FaActivity.class);
                ActivityLauncher.startActivity(wrapperActivity, intent);

                ActivityLauncher.finishToHome(wrapperActivity);
            }

            @Override
            public void onError(PathException exception, String errorData) {
                wrapperActivity.tryDismissLoadDialog();

                // The last segment of the exception path is compared with three codes. For those
                // codes the plain error dialog is shown, with no hook back into PIN confirmation.
                String errorCode = exception.getLastSegment();
                if (!"P2002".equals(errorCode) && !"P2038".equals(errorCode) && !"P2041".equals(errorCode)) {
                    // other errors let the user go through the PIN confirmation again
                    ErrorDialog.show(wrapperActivity, exception, new OnItemClickListener() {
                        @Override
                        public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                            confirmAndRequestToken(code);
                        }
                    }).show();
                } else {
                    ErrorDialog.show(wrapperActivity, exception).show();
                }
            }
        };
        {
            final BaseWrapperActivity activity = wrapperActivity;
            wrapperActivity.tryShowLoadingDialog();
            try {
                RequestService.getInstance().requestSmsPr(code, callback, activity, "");
            } catch (PathException e) {
                wrapperActivity.tryDismissLoadDialog();

                ErrorDialog.show(wrapperActivity, e).show();
            }
        }
    }

    /**
     * Returns true only for a non-empty code of exactly codeLength characters, and empty input
     * gets its own message first. For example, "12345" fails the length check and the message is
     * formatted with 8.
     */
    private boolean validateCode(String code) {
        boolean isValid = false;
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(wrapperActivity, R.string.errorUiReReg2FaSmsNoInput, Toast.LENGTH_LONG).show();
        } else if (code.length() != codeLength) {
            String errorMsg = getString(R.string.errorUiReReg2FaSmsLength, codeLength);
            Toast.makeText(wrapperActivity, errorMsg, Toast.LENGTH_LONG).show();
        } else {
            isValid = true;
        }

        return isValid;
    }
}
