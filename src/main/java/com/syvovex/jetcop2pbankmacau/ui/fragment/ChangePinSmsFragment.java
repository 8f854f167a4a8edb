/*
 * Runs the SMS verification step of changing the mobile PIN. onActivityCreated sets up a masked
 * 8-character input, an intro text showing the user's formatted mobile number, a hidden resend
 * button and a two-minute countdown that reveals the button when it ends. On Next, the code is
 * checked locally and then sent for verification; success opens a confirmation dialog, confirming
 * it calls changeMobilePin, and that call's success moves to the acknowledgement screen. Every
 * server call shows the loading dialog first and dismisses it in onSuccess, in onError and in the
 * catch for a synchronously thrown PathException. resendCount against resendLimit decides whether
 * the button resends or dials the hotline.
 */
package com.syvovex.jetcop2pbankmacau.ui.fragment;

import android.content.Intent;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ResendState;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.listener.ConfirmListener;
import com.syvovex.jetcop2pbankmacau.listener.ToolbarActionListener;
import com.syvovex.jetcop2pbankmacau.ui.dialog.ChangePinDialog;
import com.syvovex.jetcop2pbankmacau.ui.dialog.ErrorDialog;
import com.syvovex.jetcop2pbankmacau.ui.activity.BaseWrapperActivity;
import com.syvovex.jetcop2pbankmacau.ui.activity.ChangePinAckActivity;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;
import com.syvovex.jetcop2pbankmacau.utils.CommonUtils;
import com.syvovex.jetcop2pbankmacau.utils.TextHelper;
import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.RequestService;
import com.syvovex.jetcop2pbankmacausdk.callback.ChangeMobilePinCallback;
import com.syvovex.jetcop2pbankmacausdk.callback.VerifySmsCallback;
import com.syvovex.jetcop2pbankmacausdk.callback.ResendSmsCallback;

public class ChangePinSmsFragment extends BaseWrapperFragment
    implements ToolbarActionListener {

  /**
   * 120 × 1000 = 120,000 ms. The timer ticks every 1,000 ms, so the counter text changes once a
   * second.
   */
  private static final long COUNTDOWN_MILLIS = 120 * 1000;
  private static final long TICK_MILLIS = 1000;
  /**
   * With a limit of 1, exactly one successful resend is allowed; after that the button offers a
   * call to the hotline instead.
   */
  private static final int DEFAULT_RESEND_LIMIT = 1;

  private EditText pinEditText;
  private TextView resendButton;
  private TextView counterTextView;
  private int resendLimit;
  private CountDownTimer countDownTimer;
  /**
   * Starts at 0 and is only ever incremented, on a successful resend, so it never resets while
   * this fragment instance lives.
   */
  private int resendCount;
  /**
   * Written only by updateResendButton and read by the button's click listener to choose between
   * resending and dialling.
   */
  private ResendState resendState;
  private int pinLength;

  public TextView introTextview;

  @Override
  protected int getLayoutResId() {
    return R.layout.fragment_change_pin_sms;
  }

  @Override
  public void onViewCreated(android.view.View view,
                            @Nullable android.os.Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    pinEditText = (EditText) view.findViewById(R.id.fragment_change_pin_sms_et);
    resendButton = (TextView) view.findViewById(R.id.fragment_change_pin_sms_resend_btn);
    counterTextView = (TextView) view.findViewById(R.id.fragment_change_pin_counter_textview);
    introTextview = (TextView) view.findViewById(R.id.fragment_change_pin_sms_intro_textview);
  }

  @Override
  public void onClickToolbarAction(ToolbarAction toolbarAction) {
    if (toolbarAction == ToolbarAction.Back) {
      wrapperActivity.overrideOnBackPressed();
    } else if (toolbarAction == ToolbarAction.Next) {
      // Unlike the nickname input, the PIN is not trimmed, so a space counts toward the required
      // length.
      String pin = pinEditText.getText().toString();
      if (validatePin(pin)) {
        submitPin(pin);
      }
    }
  }

  @Override
  public void onActivityCreated(@Nullable android.os.Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    wrapperActivity.setBottomToolbarInterface(this);

    resendLimit = DEFAULT_RESEND_LIMIT;

    pinLength = 8;
    // The LengthFilter blocks typing past 8 characters, so the length check in validatePin in
    // practice catches entries shorter than 8.
    InputFilter pinFilter = new InputFilter.LengthFilter(pinLength);
    pinEditText.setFilters(new InputFilter[]{pinFilter});

    pinEditText.setTransformationMethod(new PasswordTransformationMethod());

    setIntroTextview();

    // The button stays hidden until the countdown finishes, so a resend cannot be requested during
    // the first two minutes.
    setResendVisible(false);

    // With resendCount at 0 and a limit of 1, this first call sets the Resend state and label.
    updateResendButton();
    resendButton.setOnClickListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(android.view.View view) {
        if (resendState == ResendState.Resend) {
          requestResend();
        } else {
          CommonUtils.dialPhoneNumber(wrapperActivity,
              RequestService.getInstance().getSettings().getHotlineNumber());
        }
      }
    });

    countDownTimer = new CountDownTimer(COUNTDOWN_MILLIS, TICK_MILLIS) {
      @Override
      public void onTick(long millisUntilFinished) {
        // Integer division truncates; for example, 95,400 ms gives 95 s, which displays as
        // "01:35".
        long timeInSecond = millisUntilFinished / 1000;
        String text = String.format("%02d:%02d", timeInSecond / 60, timeInSecond % 60);
        counterTextView.setText(text);
      }

      @Override
      public void onFinish() {
        // Only when the countdown ends is the counter pinned to zero and the resend or call button
        // revealed.
        counterTextView.setText("00:00");
        setResendVisible(true);
      }
    };

    countDownTimer.start();
  }

  @Override
  public void onDestroyView() {
    // Stops the countdown so its callbacks stop updating the counter and button once the view is
    // gone. The null check covers a view destroyed before onActivityCreated built the timer.
    if (countDownTimer != null) {
      countDownTimer.cancel();
    }
    super.onDestroyView();
  }

  // Offers a resend while resends remain, otherwise a call to the hotline.
  private void updateResendButton() {
    if (resendCount < resendLimit) {
      resendState = ResendState.Resend;
      resendButton.setText(R.string.profileChangePinSmsResendLabel);
    } else {
      resendState = ResendState.TapToCall;
      resendButton.setText(R.string.profileChangePinSmsTapToCallLabel);
    }
  }

  /**
   * INVISIBLE, rather than GONE, keeps the button's space in the layout, so nearby views do not
   * shift when it appears.
   */
  private void setResendVisible(boolean enable) {
    if (enable) {
      resendButton.setVisibility(android.view.View.VISIBLE);
    } else {
      resendButton.setVisibility(android.view.View.INVISIBLE);
    }
  }

  /**
   * Trace with the limit of 1: a successful resend takes resendCount from 0 to 1. Because 1 < 1 is
   * false, the timer is not restarted, the button stays visible, and updateResendButton switches
   * it to tap-to-call. An error leaves the count unchanged and shows ErrorDialog.
   */
  private void requestResend() {
    ResendSmsCallback callback = new ResendSmsCallback() {
      @Override
      public void onSuccess(String message) {
        wrapperActivity.tryDismissLoadDialog();
        resendCount++;
        if (resendCount < resendLimit) {
          // Cancelling before start restarts the countdown from the full 120 seconds instead of
          // running two timers.
          countDownTimer.cancel();
          countDownTimer.start();

          setResendVisible(false);
        } else {
          setResendVisible(true);
        }
        updateResendButton();
      }

      @Override
      public void onError(PathException e, String message) {
        wrapperActivity.tryDismissLoadDialog();
        ErrorDialog.show(wrapperActivity, e).show();
      }
    };
    BaseWrapperActivity activity = wrapperActivity;
    wrapperActivity.tryShowLoadingDialog();
    try {
      RequestService.getInstance().requestMobilePinMgtResendSms(callback, activity, "");
    } catch (PathException e) {
      wrapperActivity.tryDismissLoadDialog();
      ErrorDialog.show(wrapperActivity, e).show();
    }
  }

  /**
   * Only verifies the SMS code; the PIN change itself waits until the user confirms the dialog
   * shown on success.
   */
  private void submitPin(String pin) {
    VerifySmsCallback callback = new VerifySmsCallback() {
      @Override
      public void onSuccess(String message) {
        wrapperActivity.tryDismissLoadDialog();
        showConfirmDialog();
      }

      @Override
      public void onError(PathException e, String message) {
        wrapperActivity.tryDismissLoadDialog();
        ErrorDialog.show(wrapperActivity, e).show();
      }
    };
    BaseWrapperActivity activity = wrapperActivity;
    wrapperActivity.tryShowLoadingDialog();
    try {
      RequestService.getInstance().requestMobilePinMgtVerifySms(pin, callback, activity, "");
    } catch (PathException e) {
      wrapperActivity.tryDismissLoadDialog();
      ErrorDialog.show(wrapperActivity, e).show();
    }
  }

  /**
   * In this file it is reached only from the success callback of changeMobilePin.
   */
  public void goToNextActivity() {
    Intent intent = new Intent(wrapperActivity, ChangePinAckActivity.class);
    ActivityLauncher.startActivity(wrapperActivity, intent);
    ActivityLauncher.finishCanceled(wrapperActivity);
  }


  /**
   * Runs after the confirmation dialog is accepted. On failure, ErrorDialog is shown and the user
   * stays on this screen, with no automatic retry.
   */
  private void onPinConfirmed() {
    ChangeMobilePinCallback callback = new ChangeMobilePinCallback() {
      @Override
      public void onSuccess(String message) {
        wrapperActivity.tryDismissLoadDialog();
        goToNextActivity();
      }

      @Override
      public void onError(PathException e, String message) {
        wrapperActivity.tryDismissLoadDialog();
        ErrorDialog.show(wrapperActivity, e).show();
      }
    };
    BaseWrapperActivity activity = wrapperActivity;
    wrapperActivity.tryShowLoadingDialog();
    try {
      RequestService.getInstance().changeMobilePin(callback, activity, "");
    } catch (PathException e) {
      wrapperActivity.tryDismissLoadDialog();
      ErrorDialog.show(wrapperActivity, e).show();
    }
  }

  private void showConfirmDialog() {
    ChangePinDialog.create(wrapperActivity, new ConfirmListener() {
      @Override
      public void onConfirm() {
        onPinConfirmed();
      }
    }).show();
  }

  /**
   * An empty input shows the no-input message. Any other length different from pinLength (8) shows
   * the length message; for example, "1234" fails here. Only an exact 8-character entry returns
   * true.
   */
  private boolean validatePin(String pin) {
    boolean valid = false;
    if (TextUtils.isEmpty(pin)) {
      Toast.makeText(wrapperActivity, R.string.errorUiChangeMobilePinSmsNoInput, Toast
          .LENGTH_LONG).show();
    } else if (pin.length() != pinLength) {
      String message = getString(R.string.errorUiChangeMobilePinSmsLength);
      Toast.makeText(wrapperActivity, message, Toast.LENGTH_LONG).show();
    } else {
      valid = true;
    }
    return valid;
  }

  /**
   * Reads the mobile number from the user info held by RequestService and inserts its formatted
   * form into the intro string resource.
   */
  public void setIntroTextview() {
    introTextview.setText(
        wrapperActivity.
            getString(R.string.profileChangePinSmsIntroOptionalMessageLabel,
                TextHelper.formatPhoneNumber(
                    RequestService.getInstance().getUserInfo().getP2pMobileNo(),
                    true)));
  }
}
