/*
 * Runs a two-page PIN setup pad. A PIN entered on the first page must pass InputValidator before
 * the confirmation page is shown. A confirmation that matches is passed to GeneratePinBlockHelper,
 * and only if that succeeds is the submit listener's start called. A failed validation, a failed
 * generation or a mismatch all go through showError, which logs a PathException, clears one page
 * or every page, and hands the error to the listener. The listener is optional, and each callback
 * checks it for null first.
 */
package com.syvovex.jetcop2pbankmacausdk.mobilepin;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.mobilepin.listener.PinEventListener;
import com.syvovex.jetcop2pbankmacausdk.mobilepin.listener.PinSubmitListener;
import com.syvovex.jetcop2pbankmacausdk.mobilepin.pinblock.GeneratePinBlockHelper;
import com.syvovex.jetcop2pbankmacausdk.mobilepin.view.JPMobilePinInputPwView;
import com.syvovex.jetcop2pbankmacausdk.mobilepin.view.JPMobilePinView;
import com.syvovex.jetcop2pbankmacausdk.util.AppLog;
import com.syvovex.jetcop2pbankmacausdk.util.InputValidator;

public class PinPadSetPinView extends JPMobilePinView {

    /**
     * These serve as case labels in the switches below, so they must stay compile-time constants:
     * final fields with constant initialisers.
     */
    private final int stepFirst = 0;
    private final int stepSecond = 1;
    private PinSubmitListener submitListener;

    /**
     * The first PIN is kept across the page change so the second page's entry can be compared
     * against it.
     */
    private CharSequence firstPin;
    private CharSequence secondPin;

    private PinEventListener pinListener = new PinEventListener() {
        @Override
        public void onMessage(int len, CharSequence pin) {
            switch (len) {
                // The PIN is stored before it is validated. If it is rejected, only page 0 is
                // cleared and the user stays on that page.
                case stepFirst:
                    firstPin = pin;
                    try {
                        InputValidator.validate(firstPin.toString());
                        showPage(stepSecond);
                    } catch (PathException e) {
                        showError(stepFirst, e.getLastSegment());
                    }
                    break;
                case stepSecond:
                    secondPin = pin;

                    // TextUtils.equals compares contents character by character, so two different
                    // CharSequence types holding the same digits count as equal.
                    if (TextUtils.equals(firstPin, secondPin)) {
                        try {
                            // Generation runs before start, so the listener starts only after it
                            // succeeds. A failure passes -1 to showError, which clears every page
                            // so both entries must be typed again.
                            new GeneratePinBlockHelper().generatePins(firstPin.toString());
                            if (null != submitListener) {
                                submitListener.start();
                            }

                        } catch (PathException e) {
                            showError(-1, e.getLastSegment());
                        }
                    } else {
                        // A mismatch clears only the confirmation page, and firstPin is kept. For
                        // example, entering 1234 and then 1243 leaves the user on page 1 to retype
                        // the confirmation.
                        showError(stepSecond, "503");
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onKeyPressed(int len) {
            // Any key press calls the listener's stop.
            if (null != submitListener) {
                submitListener.stop();
            }
        }

        @Override
        public void onPinLengthChanged(int len) {
            switch (len) {
                case stepSecond:
                    // Going back from the confirmation page restarts at the first page
                    secondPin = null;
                    clearPin(stepFirst);
                    showPage(stepFirst);
                    break;
                default:
                    break;
            }
        }
    };

    public PinPadSetPinView(Context context) {
        super(context);
        setupViews(context);

    }


    public PinPadSetPinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);

    }

    public PinPadSetPinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context);

    }

    @TargetApi(21)
    public PinPadSetPinView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupViews(context);

    }

    /**
     * Every constructor calls this after super. It registers the listener before the pages are
     * installed. The first page allows neither cancel nor back, while the confirmation page allows
     * both.
     */
    private void setupViews(Context context) {
        setPinEventListener(pinListener);

        JPMobilePinInputPwView page1 = new JPMobilePinInputPwView(context);
        page1.setMobilePinTitleLabel("mobilePinSetPinTitlePin1Label");
        page1.setAllowCancel(false);
        page1.setAllowBack(false);
        page1.setShowForgotPin(false);
        page1.setShowWhatsPin(true);
        page1.setShowQrCodeScanner(false);


        JPMobilePinInputPwView page2 = new JPMobilePinInputPwView(context);
        page2.setMobilePinTitleLabel("mobilePinSetPinTitlePin2Label");
        page2.setAllowCancel(true);
        page2.setAllowBack(true);
        page2.setShowForgotPin(false);
        page2.setShowWhatsPin(true);
        page2.setShowQrCodeScanner(false);

        setPinViews(page1, page2);
    }

    // A negative step resets every page instead of a single one
    private void showError(int step, String code){
        // The error carries two segments: "911" first, then the code. The code is either the
        // caught exception's last segment or the literal "503".
        PathException error = new PathException();
        error.addSegments("911");
        error.addSegments(code);
        AppLog.error(error);
        if (step<0) {
            clearPinAllReset();
        } else {
            clearPin(step);
        }
        if (null != submitListener) {
            submitListener.onError(error);
        }
    }

    /**
     * Passing null is allowed; every callback then skips its listener calls.
     */
    public void setListener(PinSubmitListener listener) {
        this.submitListener = listener;
    }
}
