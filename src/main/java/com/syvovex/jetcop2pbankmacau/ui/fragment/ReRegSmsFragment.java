/*
 * Runs the SMS verification step of plain re-registration: an 8-character code is entered,
 * confirmed through the PIN dialog and sent to the SDK, and success moves on to the token download
 * screen. When the activity is created, the screen masks the input and prepares the resend button.
 * It also starts a two-minute countdown that reveals the button when it ends. resendCount and
 * maxResends are shared by the click handler, the resend callback and updateResendButton, and they
 * determine whether a tap resends the SMS or calls the hotline from the config. Each SDK call is
 * bracketed by the loading dialog, which is dismissed first on success, error or a thrown
 * PathException.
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
import com.syvovex.jetcop2pbankmacau.ui.activity.ReRegDownloadTokenActivity;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;
import com.syvovex.jetcop2pbankmacau.utils.CommonUtils;
import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.RequestService;
import com.syvovex.jetcop2pbankmacausdk.callback.ResendSmsCallback;
import com.syvovex.jetcop2pbankmacausdk.callback.VerifySmsCallback;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;

public class ReRegSmsFragment extends BaseWrapperFragment implements ToolbarActionListener {
    /**
     * Copied into codeLength in onActivityCreated, and that field is what the filter and
     * validation actually read.
     */
    private static final int CODE_LENGTH = 8;
    /**
     * The countdown is 120000 ms, which is two minutes, with one tick per second.
     */
    private static final long TIMEOUT_MILLIS = 120000L;
    private static final long TICK_MILLIS = 1000L;

    private EditText smsInput;
    private TextView resendButton;
    private TextView counterText;
    /**
     * The resend limit from the SDK config. When resendCount reaches it, the button switches to
     * dialing.
     */
    private int maxResends;
    /**
     * Incremented only in the resend success callback, so failed resends never use up the
     * allowance.
     */
    private int resendCount;
    /**
     * Set by updateResendButton and checked on each button click.
     */
    private ResendState resendState;
    private CountDownTimer countDownTimer;
    private int codeLength;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_re_reg_sms;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        smsInput = (EditText) view.findViewById(R.id.fragment_re_reg_sms_et);
        resendButton = (TextView) view.findViewById(R.id.fragment_re_reg_sms_resend_btn);
        counterText = (TextView) view.findViewById(R.id.fragment_re_reg_sms_counter_textview);
    }

    @Override
    public void onClickToolbarAction(ToolbarAction analysedAction) {
        if (analysedAction == ToolbarAction.Back) {
            wrapperActivity.overrideOnBackPressed();
        } else if (analysedAction == ToolbarAction.Next) {
            // The raw text is used, and it reaches the PIN dialog only after validateCode accepts
            // its length.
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

        // Read once per fragment, so the limit doesn't change while this screen is open.
        maxResends = RequestService.getInstance().getConfig().getSmsResendLimit();
        codeLength = CODE_LENGTH;

        // The LengthFilter caps input at codeLength characters, so only a short code can fail the
        // length check. The password transformation hides the characters as they are typed.
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(codeLength);
        smsInput.setFilters(filterArray);
        PasswordTransformationMethod passwordTransformationMethod = new PasswordTransformationMethod();
        smsInput.setTransformationMethod(passwordTransformationMethod);

        // Hidden during the first countdown. INVISIBLE keeps the button's space in the layout, so
        // nothing shifts when it appears.
        setResendVisible(false);

        // Sets resendState before a click is possible. A configured limit of 0 makes the button
        // tap-to-call from the start.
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
                // Remaining milliseconds become mm:ss. For example, 61000 ms gives 61 s, which is
                // 1 minute and 1 second, shown as "01:01".
                long seconds = millisUntilFinished / 1000L;

                String minutes = String.format("%02d", seconds / 60);
                String sec = String.format("%02d", seconds % 60);
                counterText.setText(minutes + ":" + sec);
            }

            @Override
            public void onFinish() {
                // Forces a zero display, since the last tick may stop at a value like "00:01".
                counterText.setText("00:00");
                setResendVisible(true);
            }
        };
        // The first two-minute wait starts as soon as setup is done, and the button appears only
        // in onFinish.
        countDownTimer.start();
    }

    @Override
    public void onDestroyView() {
        // Stops the timer so no tick or finish callback touches views after they are destroyed.
        countDownTimer.cancel();
        super.onDestroyView();
    }

    /**
     * Compares the counter with the limit. For example, with a limit of 1, a single successful
     * resend makes resendCount 1, so the state becomes TapToCall and the label changes
     * accordingly.
     */
    private void updateResendButton() {
        if (resendCount < maxResends) {
            resendState = ResendState.Resend;
            resendButton.setText(R.string.reRegSmsResendLabel);
        } else {
            resendState = ResendState.TapToCall;
            resendButton.setText(R.string.reRegSmsTapToCallLabel);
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
     * Verification is sent only from the PIN dialog's onRefresh callback, and the error retry
     * calls this again with the same captured code.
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
        ResendSmsCallback callback = new ResendSmsCallback() {
            @Override
            public void onSuccess(String data) {
                wrapperActivity.tryDismissLoadDialog();

                // With a limit of 2, the first success restarts the timer and hides the button.
                // The second leaves the button visible and turns it into tap-to-call without
                // another countdown.
                resendCount++;

                if (resendCount < maxResends) {
                    // Cancel then start restarts the countdown from the full 120 s.
                    countDownTimer.cancel();
                    countDownTimer.start();
                    setResendVisible(false);
                } else {
                    setResendVisible(true);
                }

                // Runs after the increment, so the label reflects the updated count.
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
            // The loading dialog is shown before the request, and both callback branches and the
            // catch dismiss it.
            wrapperActivity.tryShowLoadingDialog();
            try {
                RequestService.getInstance().requestReSendSmsPr("RE_REG", callback, activity, "");
            } catch (PathException e) {
                // If the call itself throws, the loading dialog is closed and the error is shown
                // the same way as in onError.
                wrapperActivity.tryDismissLoadDialog();

                ErrorDialog.show(wrapperActivity, e).show();
            }
        }
    }

    private void requestDownloadToken(final String code) {
        VerifySmsCallback callback = new VerifySmsCallback() {
            @Override
            public void onSuccess(String data) {
                wrapperActivity.tryDismissLoadDialog();

                // The token download screen is launched before finishToHome is applied to this
                // activity.
                Intent intent = new Intent(wrapperActivity, ReRegDownloadTokenActivity.class);
                ActivityLauncher.startActivity(wrapperActivity, intent);

                ActivityLauncher.finishToHome(wrapperActivity);
            }

            @Override
            public void onError(PathException exception, String errorData) {
                wrapperActivity.tryDismissLoadDialog();

                // For the three listed codes, the error dialog is shown without the listener, so
                // acknowledging it does not reopen PIN confirmation.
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
                RequestService.getInstance().requestReRegSmsPr(code, callback, activity, "");
            } catch (PathException e) {
                wrapperActivity.tryDismissLoadDialog();

                ErrorDialog.show(wrapperActivity, e).show();
            }
        }
    }

    /**
     * Accepts only a non-empty code whose length equals codeLength, and an empty field gets the
     * no-input message first. For example, a 6-character code fails, and the length message is
     * formatted with 8.
     */
    private boolean validateCode(String code) {
        boolean isValid = false;
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(wrapperActivity, R.string.errorUiReRegSmsNoInput, Toast.LENGTH_LONG).show();
        } else if (code.length() != codeLength) {
            String errorMsg = getString(R.string.errorUiReRegSmsLength, codeLength);
            Toast.makeText(wrapperActivity, errorMsg, Toast.LENGTH_LONG).show();
        } else {
            isValid = true;
        }

        return isValid;
    }
}
