/*
 * Runs a three-page PIN change on top of JPMobilePinView: page 0 takes the old PIN, page 1 the new
 * one and page 2 the new one again. Each submitted value reaches onMessage in inputCallback, which
 * stores it, checks it against the earlier values and then either shows the next page or calls
 * handleError. Once old, new and confirm values pass these checks, GeneratePinBlockHelper gets the
 * old and new PIN. The result reaches the caller through the PinKeyListener given to setListener.
 */
package com.syvovex.jetcop2pbankmacausdk.mobilepin;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.util.AppLog;
import com.syvovex.jetcop2pbankmacausdk.util.InputValidator;
import com.syvovex.jetcop2pbankmacausdk.mobilepin.listener.PinEventListener;
import com.syvovex.jetcop2pbankmacausdk.mobilepin.listener.PinKeyListener;
import com.syvovex.jetcop2pbankmacausdk.mobilepin.pinblock.GeneratePinBlockHelper;
import com.syvovex.jetcop2pbankmacausdk.mobilepin.view.JPMobilePinInputPwView;
import com.syvovex.jetcop2pbankmacausdk.mobilepin.view.JPMobilePinView;

public class PinPadChangePinView extends JPMobilePinView {

	/**
	 * These must stay compile-time constants because the switch case labels in inputCallback use
	 * them. They match the page indexes used with showPage and clearPin.
	 */
	private final int stepOld = 0;
	private final int stepNew = 1;
	private final int stepConfirm = 2;
	/**
	 * newPin and confirmPin are set back to null when onPinLengthChanged backs out of their step,
	 * but oldPin is only ever overwritten.
	 */
	private CharSequence oldPin;
	private CharSequence newPin;
	private CharSequence confirmPin;
	private PinKeyListener keyListener;

	@TargetApi(21)
	public PinPadChangePinView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initViews(context);
	}

	public PinPadChangePinView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}

	public PinPadChangePinView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public PinPadChangePinView(Context context) {
		super(context);
		initViews(context);
	}

	/**
	 * The listener is registered before the pages are added. Only the first page allows cancel and
	 * only the later two allow back. The order given to setPinViews fixes pages 0, 1 and 2.
	 */
	private void initViews(Context context) {
		setPinEventListener(inputCallback);

		JPMobilePinInputPwView view1 = new JPMobilePinInputPwView(context);
		view1.setMobilePinTitleLabel("mobilePinChangePinTitleOldPinLabel");
		view1.setAllowCancel(true);
		view1.setAllowBack(false);
		view1.setShowForgotPin(true);
		view1.setShowWhatsPin(true);
		view1.setShowQrCodeScanner(false);

		JPMobilePinInputPwView view2 = new JPMobilePinInputPwView(context);
		view2.setMobilePinTitleLabel("mobilePinChangePinTitleNewPin1Label");
		view2.setAllowCancel(false);
		view2.setAllowBack(true);
		view2.setShowForgotPin(true);
		view2.setShowWhatsPin(true);
		view2.setShowQrCodeScanner(false);

		JPMobilePinInputPwView view3 = new JPMobilePinInputPwView(context);
		view3.setMobilePinTitleLabel("mobilePinChangePinTitleNewPin2Label");
		view3.setAllowCancel(false);
		view3.setAllowBack(true);
		view3.setShowForgotPin(true);
		view3.setShowWhatsPin(true);
		view3.setShowQrCodeScanner(false);

		setPinViews(view1, view2, view3);
	}

	private PinEventListener inputCallback = new PinEventListener() {

		@Override
		public void onPinLengthChanged(int index) {
			// stepOld has no case, so a change on the first page does nothing here.
			switch (index) {
				// 從驗證新密碼輸時，重設最後一次輸入
				case stepConfirm:
					confirmPin = null;
					clearPin(1);
					showPage(1);
					break;
				// 從新密碼鍵時，重設最後兩次輸入
				case stepNew:
					newPin = null;
					clearPin(0);
					showPage(0);
					break;
			}

		}

		@Override
		public void onMessage(int index, CharSequence pinBlock) {

			switch (index) {
				case stepOld:
					oldPin = pinBlock;
					showPage(1);
					break;
				case stepNew:
					newPin = pinBlock;
					// A new PIN equal to the old one is refused: page 1 is cleared and the
					// reported segments are 912 then 504.
					if (TextUtils.equals(oldPin, newPin)) {
						handleError(1, "504");
					} else {
						try {
							InputValidator.validate(newPin.toString());
							showPage(2);
						} catch (PathException e) {
							// The validator's own last segment is passed on, so the caller sees
							// 912 followed by that code.
							handleError(1, e.getLastSegment());
						}
					}
					break;
				case stepConfirm:
					confirmPin = pinBlock;
					if (TextUtils.equals(newPin, confirmPin)) {
						try {
							GeneratePinBlockHelper geneHelper = new GeneratePinBlockHelper();
							// start fires only after generatePins returns without throwing. A
							// PathException from it resets every step.
							geneHelper.generatePins(oldPin.toString(), newPin.toString());
							if (keyListener != null) {
								keyListener.start();
							}
						} catch (PathException e) {
							// -1 means all steps.
							handleError(-1, e.getLastSegment());
						}
					} else {
						// A mismatch clears only page 2, keeping old and new PIN for another
						// confirmation attempt.
						handleError(2, "503");
					}
					break;
			}

		}

		@Override
		public void onKeyPressed(int index) {
			// A key press calls pause, a delete calls finish and a cleared PIN calls stop.
			if (keyListener != null) {
				keyListener.pause();
			}
		}

		@Override
		public void onKeyDeleted(int index) {
			if (keyListener != null) {
				keyListener.finish();
			}
		}

		@Override
		public void onPinCleared(int index) {
			if (keyListener != null) {
				keyListener.stop();
			}
		}

	};

	/**
	 * Builds segments 912 then code and logs them. It clears one page, or every page when
	 * clearStep is negative, and only then hands the exception to keyListener, so the view is
	 * already reset when the listener runs.
	 */
	private void handleError(int clearStep, String code) {
		PathException e = new PathException();
		e.addSegments("912");
		e.addSegments(code);
		AppLog.error(e);
		if (clearStep < 0) {
			clearPinAllReset();
		} else {
			clearPin(clearStep);
		}
		if (keyListener != null) {
			keyListener.onError(e);
		}
	}

	/**
	 * 設定密碼事件監聽器
	 */
	public void setListener(PinKeyListener listener) {
		// Replaces any earlier listener; null turns callbacks off.
		this.keyListener = listener;
	}

}
