/*
 * Verifies the SMS one-time code for the 2FA registration step and then opens account selection.
 * onActivityCreated reads an AccountGroupList argument, limits the masked input to the configured
 * PIN length, shows the formatted phone number and starts a two-minute countdown. When the
 * countdown ends, the resend button appears. Resends are counted against a configured maximum, and
 * once it is reached the button dials the hotline instead. Next checks the code locally and then
 * calls the SDK; on success it repackages the title, items and extras as an AccountGroup for
 * RegSelectAcc2FaActivity.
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
import com.syvovex.jetcop2pbankmacau.listener.ToolbarActionListener;
import com.syvovex.jetcop2pbankmacau.payload.AccountGroup;
import com.syvovex.jetcop2pbankmacau.payload.AccountGroupList;
import com.syvovex.jetcop2pbankmacau.ui.activity.BaseWrapperActivity;
import com.syvovex.jetcop2pbankmacau.ui.activity.RegSelectAcc2FaActivity;
import com.syvovex.jetcop2pbankmacau.ui.dialog.ErrorDialog;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;
import com.syvovex.jetcop2pbankmacau.utils.CommonUtils;
import com.syvovex.jetcop2pbankmacau.utils.TextHelper;
import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.RequestService;
import com.syvovex.jetcop2pbankmacausdk.callback.Resend2FaSmsCallback;
import com.syvovex.jetcop2pbankmacausdk.callback.Verify2FaSmsCallback;

public class RegSms2FaFragment extends BaseWrapperFragment implements ToolbarActionListener {

    public static final String KEY_DATA_ITEM = "KEY_DATA_ITEM";
    /**
     * Two minutes, which is 120000 ms, with one tick per second.
     */
    private static final long COUNTDOWN_MILLIS = 2 * 60 * 1000;
    private static final long TICK_MILLIS = 1000;
    private AccountGroupList dataItem;
    private TextView introText, counterText, resendButton;
    private EditText smsInput;
    /**
     * maxResends and pinLength come from the SDK config in onActivityCreated. resendCount starts
     * at 0 and grows only on a successful resend.
     */
    private int maxResends, resendCount, pinLength;
    /**
     * Decides what a tap on resendButton does: request another SMS or dial the hotline.
     */
    private ResendState resendMode;
    private CountDownTimer countDownTimer;

    @Override protected int getLayoutResId() {
        return R.layout.fragment_reg_2fa_sms;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        smsInput = (EditText) view.findViewById(R.id.fragment_reg_2fa_sms_et);
        resendButton = (TextView) view.findViewById(R.id.fragment_reg_2fa_sms_resend_btn);
        counterText = (TextView) view.findViewById(R.id.fragment_reg_2fa_counter_textview);
        introText = (TextView) view.findViewById(R.id.fragment_reg_2fa_intro_textview);
    }

    @Override
    public void onDestroyView() {
        // Stops the timer before the views go away, so onTick and onFinish cannot keep writing to
        // a destroyed counter and button.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroyView();
    }

    @Override public void onClickToolbarAction(ToolbarAction action) {
        if (action == ToolbarAction.Back) {
            wrapperActivity.overrideOnBackPressed();
        } else if (action == ToolbarAction.Next) {
            final String smsCode = smsInput.getText().toString();
            // The network call is made only after the local empty and length checks pass.
            if (validateInput(smsCode)) verifySms(smsCode);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        wrapperActivity.setBottomToolbarInterface(this);
        dataItem = (AccountGroupList) getArguments().getSerializable(KEY_DATA_ITEM);

        maxResends = RequestService.getInstance().getConfig().getMaxResends();
        pinLength = RequestService.getInstance().getConfig().getPinLength();
        // The length filter caps typed input at pinLength, so the length check in validateInput
        // can only catch codes that are too short.
        smsInput.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(pinLength) });
        smsInput.setTransformationMethod(new PasswordTransformationMethod());

        // Whether the number is masked follows the config flag.
        String phoneNumber = TextHelper.formatPhoneNumber(dataItem.title, RequestService.getInstance().getConfig().isMaskedPhone());
        introText.setText(wrapperActivity.getString(R.string.reg2FaSmsIntroMessageLabel, phoneNumber));

        // INVISIBLE keeps the button's layout space while it stays hidden until the countdown
        // finishes.
        setResendVisible(false);
        updateResendMode();
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // resendMode is read at tap time, so the action always matches the label that
                // updateResendMode last set.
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
                // Whole seconds left, split into minutes and seconds. For example, 95400 ms left
                // gives 95 seconds and shows 01:35.
                long seconds = millisUntilFinished / TICK_MILLIS;
                counterText.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
            }

            @Override
            public void onFinish() {
                // onTick is not guaranteed to report zero, so the final value is set here before
                // the resend or hotline option is revealed.
                counterText.setText("00:00");
                setResendVisible(true);
            }
        };
        countDownTimer.start();
    }

    private void updateResendMode() {
        // With maxResends 3, counts 0 to 2 keep the resend action and count 3 switches to the
        // hotline. A maxResends of 0 starts in hotline mode.
        if (resendCount < maxResends) {
            resendMode = ResendState.Resend;
            resendButton.setText(R.string.reg2FaSmsResendLabel);
        } else {
            resendMode = ResendState.TapToCall;
            resendButton.setText(R.string.reg2FaSmsTapToCallLabel);
        }
    }

    private void setResendVisible(boolean visible) {
        if (visible) {
            resendButton.setVisibility(View.VISIBLE);
        } else {
            resendButton.setVisibility(View.INVISIBLE);
        }
    }

    private void resendCode() {
        Resend2FaSmsCallback callback = new Resend2FaSmsCallback() {
            @Override public void onSuccess(String resp) {
                wrapperActivity.tryDismissLoadDialog();

                // Counted only when the SDK reports success; a failed resend leaves the count and
                // the timer unchanged.
                resendCount++;
                // While resends remain, the countdown restarts from two minutes and the button
                // hides again. After the last allowed resend the button stays visible at once and,
                // after updateResendMode, acts as the hotline option.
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
        // Shown before the request. Each outcome dismisses it: the success callback, the failure
        // callback, or a PathException thrown synchronously. Without that it would stay on screen.
        wrapperActivity.tryShowLoadingDialog();

        try {
            RequestService.getInstance().resendSmsOtpV2(callback, activity, "");
        } catch (PathException p) {
            wrapperActivity.tryDismissLoadDialog();
            ErrorDialog.show(wrapperActivity, p).show();
        }
    }

    private void verifySms(String smsCode) {
        Verify2FaSmsCallback callback = new Verify2FaSmsCallback() {
            @Override public void onSuccess(String resp) {
                wrapperActivity.tryDismissLoadDialog();
                Bundle bundle = new Bundle();
                // Copies the three fields into a new AccountGroup, the type
                // RegSelectAcc2FaFragment reads under this same key.
                bundle.putSerializable(KEY_DATA_ITEM, new AccountGroup(dataItem.title, dataItem.items, dataItem.extras));

                Intent intent = new Intent(wrapperActivity, RegSelectAcc2FaActivity.class);
                ActivityLauncher.startActivityWithExtras(wrapperActivity, intent, bundle);
            }

            @Override public void onFailure(PathException e, String resp) {
                wrapperActivity.tryDismissLoadDialog();
                ErrorDialog.show(wrapperActivity, e).show();
            }
        };

        BaseWrapperActivity activity = wrapperActivity;
        wrapperActivity.tryShowLoadingDialog();

        try {
            RequestService.getInstance().requestSmsVerification(activity, callback, smsCode, "");
        } catch (PathException p) {
            wrapperActivity.tryDismissLoadDialog();
            ErrorDialog.show(wrapperActivity, p).show();
        }
    }

    private boolean validateInput(String smsCode) {
        boolean valid = false;

        if (TextUtils.isEmpty(smsCode)) {
            Toast.makeText(wrapperActivity, R.string.errorUiReg2FaSmsNoInput, Toast.LENGTH_LONG).show();
        } else if (smsCode.length() != pinLength) {
            // The message is formatted with the expected length taken from the config.
            String message = getString(R.string.errorUiReg2FaSmsLength, pinLength);
            Toast.makeText(wrapperActivity, message, Toast.LENGTH_LONG).show();
        } else {
            valid = true;
        }

        return valid;
    }
}
