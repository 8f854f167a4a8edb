/*
 * Shows a single PIN page for login and passes the submitted value to GeneratePinBlockHelper.
 * Success calls start on the PinStateListener set through setListener. A PathException resets the
 * input and goes to handleError. Key events from the page are forwarded to the same listener as
 * state calls.
 */
package com.syvovex.jetcop2pbankmacausdk.mobilepin;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;

import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.util.AppLog;
import com.syvovex.jetcop2pbankmacausdk.mobilepin.listener.PinEventListener;
import com.syvovex.jetcop2pbankmacausdk.mobilepin.listener.PinStateListener;
import com.syvovex.jetcop2pbankmacausdk.mobilepin.pinblock.GeneratePinBlockHelper;
import com.syvovex.jetcop2pbankmacausdk.mobilepin.view.JPMobilePinInputPwView;
import com.syvovex.jetcop2pbankmacausdk.mobilepin.view.JPMobilePinView;

public class PinPadLoginView extends JPMobilePinView {

	/**
	 * Optional: every use below checks it for null first, so the page works without a listener and
	 * only reporting is skipped.
	 */
	private PinStateListener stateListener;

	@TargetApi(21)
	public PinPadLoginView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initViews(context);
	}

	public PinPadLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}

	public PinPadLoginView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public PinPadLoginView(Context context) {
		super(context);
		initViews(context);
	}

	/**
	 * Only one page is added, and the callbacks below ignore the index they receive.
	 */
	private void initViews(Context context) {
		// 設定點擊事件監聽器
		setPinEventListener(inputCallback);

		// 設定密碼輸入框
		JPMobilePinInputPwView view = new JPMobilePinInputPwView(context);
		view.setMobilePinTitleLabel("mobilePinLoginTitleLabel");
		view.setAllowCancel(false);
		view.setAllowBack(false);
		view.setShowForgotPin(true);
		view.setShowWhatsPin(true);
		view.setShowQrCodeScanner(false);

		setPinViews(view);
	}

	private PinEventListener inputCallback = new PinEventListener() {

		@Override
		public void onMessage(int index, CharSequence pinBlock) {
			try {
				GeneratePinBlockHelper geneHelper = new GeneratePinBlockHelper();
				// start is reported only if generatePins does not throw. Any PathException
				// resets the input and is reported under segment "910".
				geneHelper.generatePins(pinBlock.toString());
				if (stateListener != null) {
					stateListener.start();
				}
			} catch (PathException e) {
				handleError(-1, e.getLastSegment());
			}
		}

		// The QR button (hidden here) maps to finish, the forgot-PIN link to stop and the
		// what's-PIN link to pause.
		@Override
		public void onPinComplete(int index) {
			if (stateListener != null) {
				stateListener.finish();
			}
		}

		@Override
		public void onKeyPressed(int index) {
			// A key press calls stop, and a delete below calls pause.
			if (stateListener != null) {
				stateListener.stop();
			}
		}

		@Override
		public void onKeyDeleted(int index) {
			if (stateListener != null) {
				stateListener.pause();
			}
		}

	};

	/**
	 * Builds segments 910 then code, logs them, clears input and then calls onError with the same
	 * exception. Callers here always pass -1, so every failure resets all input before the
	 * listener hears of it.
	 */
	private void handleError(int clearStep, String code) {
		PathException e = new PathException();
		e.addSegments("910");
		e.addSegments(code);
		AppLog.error(e);
		if (clearStep < 0) {
			clearPinAllReset();
		} else {
			clearPin(clearStep);
		}
		if (stateListener != null) {
			stateListener.onError(e);
		}
	}

	/**
	 * Each call replaces the previous listener; passing null stops all state callbacks.
	 */
	public void setListener(PinStateListener listener) {
		stateListener = listener;
	}

}
