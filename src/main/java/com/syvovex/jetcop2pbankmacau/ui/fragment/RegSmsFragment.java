/*
 * Verifies the registration SMS code and, once it is accepted, shows the set-PIN dialog before
 * moving on to the token download screen. onActivityCreated reads a TitleHolder argument, limits
 * the masked input to a fixed eight characters, shows the phone number formatted by TextHelper and
 * starts a two-minute countdown. When the countdown ends, the resend button appears. Resends are
 * counted against the configured maximum, after which the button dials the hotline instead.
 * onDestroyView cancels the countdown so it no longer touches the views.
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
import com.syvovex.jetcop2pbankmacau.payload.TitleHolder;
import com.syvovex.jetcop2pbankmacau.ui.activity.BaseWrapperActivity;
import com.syvovex.jetcop2pbankmacau.ui.activity.RegDownloadTokenActivity;
import com.syvovex.jetcop2pbankmacau.ui.dialog.ErrorDialog;
import com.syvovex.jetcop2pbankmacau.ui.dialog.SetPinDialog;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;
import com.syvovex.jetcop2pbankmacau.utils.CommonUtils;
import com.syvovex.jetcop2pbankmacau.utils.TextHelper;
import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.RequestService;
import com.syvovex.jetcop2pbankmacausdk.callback.ResendRegSmsCallback;
import com.syvovex.jetcop2pbankmacausdk.callback.VerifyRegSmsCallback;

public class RegSmsFragment extends BaseWrapperFragment implements ToolbarActionListener {

    public static final String KEY_DATA_ITEM = "KEY_DATA_ITEM";
    private static final long COUNTDOWN_MILLIS = 2 * 60 * 1000;
    private static final long TICK_MILLIS = 1000;
    /**
     * Fixed code length for this flow; unlike the 2FA SMS step, it is not read from the config.
     */
    private static final int PIN_LENGTH = 8;
    private TitleHolder dataItem;
    private TextView introText, counterText, resendButton;
    private EditText smsInput;
    /**
     * pinLength is always PIN_LENGTH here. maxResends comes from the config, and resendCount rises
     * only on a successful resend.
     */
    private int maxResends, resendCount, pinLength;
    private ResendState resendMode;
    private CountDownTimer countDownTimer;

    @Override protected int getLayoutResId() {
        return R.layout.fragment_reg_sms;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        smsInput = (EditText) view.findViewById(R.id.fragment_reg_sms_et);
        resendButton = (TextView) view.findViewById(R.id.fragment_reg_sms_resend_btn);
        counterText = (TextView) view.findViewById(R.id.fragment_reg_sms_counter_textview);
        introText = (TextView) view.findViewById(R.id.fragment_reg_sms_intro_textview);
    }

    @Override public void onClickToolbarAction(ToolbarAction action) {
        if (action == ToolbarAction.Back) {
            wrapperActivity.overrideOnBackPressed();
        } else if (action == ToolbarAction.Next) {
            final String smsCode = smsInput.getText().toString();
            // Only a code of exactly eight characters reaches verifySms.
            if (validateInput(smsCode)) verifySms(smsCode);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        wrapperActivity.setBottomToolbarInterface(this);
        dataItem = (TitleHolder) getArguments().getSerializable(KEY_DATA_ITEM);

        maxResends = RequestService.getInstance().getConfig().getMaxResends();
        pinLength = PIN_LENGTH;
        // Caps input at eight characters, so the later length check can only fail for shorter
        // codes.
        smsInput.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(pinLength) });
        smsInput.setTransformationMethod(new PasswordTransformationMethod());

        // The second argument is fixed to true here, whereas the 2FA step takes it from the
        // config.
        String phoneNumber = TextHelper.formatPhoneNumber(dataItem.title, true);
        introText.setText(wrapperActivity.getString(R.string.regSmsIntroMessageLabel, phoneNumber));

        // INVISIBLE keeps the button's layout space while it stays hidden until the countdown
        // ends.
        setResendVisible(false);
        updateResendMode();
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // resendMode is checked at tap time, after updateResendMode has set both it and
                // the label.
                if (resendMode == ResendState.Resend) {
                    resendCode();
                } else {
                    CommonUtils.dialPhoneNumber(wrapperActivity, RequestService.getInstance().getConfig().getHotlineNumber());
                }
            }
        });

        countDownTimer = new CountDownTimer(COUNTDOWN_MILLIS, TICK_MILLIS) {
            @Override
            public void onTick(long millisUntilFinished) {
                // For example, 61000 ms left is 61 seconds, shown as 01:01.
                long seconds = millisUntilFinished / TICK_MILLIS;
                counterText.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
            }

            @Override
            public void onFinish() {
                // Sets the final value directly because the last onTick need not report zero, then
                // offers resend or the hotline.
                counterText.setText("00:00");
                setResendVisible(true);
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onDestroyView() {
        // Cancelling here keeps the timer from updating views of a destroyed layout.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroyView();
    }

    private void updateResendMode() {
        // With maxResends 2, counts 0 and 1 allow a resend and count 2 switches to the hotline
        // label and action.
        if (resendCount < maxResends) {
            resendMode = ResendState.Resend;
            resendButton.setText(R.string.regSmsResendLabel);
        } else {
            resendMode = ResendState.TapToCall;
            resendButton.setText(R.string.regSmsTapToCallLabel);
        }
    }

    private void setResendVisible(boolean visible) {
        if (visible) {
            resendButton.setVisibility(View.VISIBLE);
        } else {
            resendButton.setVisibility(View.INVISIBLE);
        }
    }

    private void showDownloadTokenScreen() {
        // The activity switch waits for the dialog's dismiss callback. At that point
        // RegDownloadTokenActivity is started and ActivityLauncher.finishCanceled is called on the
        // current activity.
        SetPinDialog.create(wrapperActivity, new DismissListener() {
            @Override public void onDismiss() {
                Intent intent = new Intent(wrapperActivity, RegDownloadTokenActivity.class);
                ActivityLauncher.startActivity(wrapperActivity, intent);
                ActivityLauncher.finishCanceled(wrapperActivity);
            }
        }).show();
    }

    private void resendCode() {
        ResendRegSmsCallback callback = new ResendRegSmsCallback() {
            @Override public void onSuccess(String resp) {
                wrapperActivity.tryDismissLoadDialog();

                // Only successful resends are counted; on failure the timer and the button are
                // left as they were.
                resendCount++;
                // If resends remain, restart the full two-minute countdown and hide the button. If
                // the limit is reached, keep the button visible so the hotline option is offered
                // at once.
                if (resendCount < maxResends) {
                    countDownTimer.cancel();
                    countDownTimer.start();
                    setResendVisible(false);
                } else {
                    setResendVisible(true);
                }
                updateResendMode();
            }

            @Override public void onFailure(PathException e, String resp) {
                wrapperActivity.tryDismissLoadDialog();
                ErrorDialog.show(wrapperActivity, e).show();
            }
        };

        BaseWrapperActivity activity = wrapperActivity;
        // This loading dialog is dismissed on every path below: both callbacks and a PathException
        // thrown synchronously by the request.
        wrapperActivity.tryShowLoadingDialog();

        try {
            RequestService.getInstance().requestReSendSmsPr("REG", callback, activity, "");
        } catch (PathException p) {
            wrapperActivity.tryDismissLoadDialog();
            ErrorDialog.show(wrapperActivity, p).show();
        }
    }

    private void verifySms(String smsCode) {
        VerifyRegSmsCallback callback = new VerifyRegSmsCallback() {
            @Override public void onSuccess(String resp) {
                wrapperActivity.tryDismissLoadDialog();
                // A successful verification is the only route to the set-PIN dialog and, after it,
                // the token download screen.
                showDownloadTokenScreen();
            }

            @Override public void onFailure(PathException e, String resp) {
                wrapperActivity.tryDismissLoadDialog();
                ErrorDialog.show(wrapperActivity, e).show();
            }
        };

        BaseWrapperActivity activity = wrapperActivity;
        wrapperActivity.tryShowLoadingDialog();

        try {
            RequestService.getInstance().requestRegSms(smsCode, callback, activity, "");
        } catch (PathException p) {
            wrapperActivity.tryDismissLoadDialog();
            ErrorDialog.show(wrapperActivity, p).show();
        }
    }

    private boolean validateInput(String smsCode) {
        boolean valid = false;

        if (TextUtils.isEmpty(smsCode)) {
            // Empty input gets its own message. A non-empty code of the wrong length gets one
            // formatted with pinLength, which is 8 here.
            Toast.makeText(wrapperActivity, R.string.errorUiRegSmsNoInput, Toast.LENGTH_LONG).show();
        } else if (smsCode.length() != pinLength) {
            String message = getString(R.string.errorUiRegSmsLength, pinLength);
            Toast.makeText(wrapperActivity, message, Toast.LENGTH_LONG).show();
        } else {
            valid = true;
        }

        return valid;
    }
}
