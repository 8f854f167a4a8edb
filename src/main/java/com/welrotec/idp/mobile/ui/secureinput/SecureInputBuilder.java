/*
 * Sets how a PIN pad looks and behaves: grid size, spacing, colors, labels, input length limits,
 * encoding and the characters shown on its keys. buildPinpad then returns it as a DialogFragment.
 * Results reach the caller through SecurePinpadListener.onFinish as up to two PinAuthInput values.
 * SecureInputConstant holds the default for each setting.
 */
package com.welrotec.idp.mobile.ui.secureinput;

import android.support.v4.app.DialogFragment;

public interface SecureInputBuilder {
	/**
	 * The three flags match DEFAULT_DOUBLE_PASSWORD_ENTRY_MODE and
	 * DEFAULT_DYNAMIC_ORIENTATION_SUPPORT in SecureInputConstant; scramble has no default there.
	 */
	DialogFragment buildPinpad(boolean scramble, boolean doublePasswordEntryMode, boolean dynamicOrientationSupport, SecurePinpadListener listener);

	void setAutomaticOk(boolean automaticOk);

	void setKeypadWidth(int width);

	void setKeypadHeight(int height);

	void setScreenBackGroundColor(int color);

	void setNumberOfRows(int rows);

	void setNumberOfColumns(int columns);

	void setButtonSpacing(int spacing);

	void setMinimumInputLength(int length);

	void setMaximumInputLength(int length);

	void setTextBorderFocusColor(int color);

	void setTextBorderUnfocusColor(int color);

	void setButtonGradientNormalStart(int color);

	void setButtonGradientNormalEnd(int color);

	void setButtonCharacterColorNormal(int color);

	void setButtonGradientDisabledStart(int color);

	void setButtonGradientDisabledEnd(int color);

	void setButtonCharacterColorDisabled(int color);

	void setButtonGradientSelectedStart(int color);

	void setButtonGradientSelectedEnd(int color);

	void setButtonCharacterColorSelected(int color);

	void setLabelTextColor(int color);

	void setTextLabel(String label);

	void setSecondTextLabel(String label);

	void setAutomaticEnabledOk(boolean automaticEnabledOk);

	void setVisibleButtonPress(boolean visible);

	void setDialogHeightToScreenRatio(double ratio);

	void setDialogWidthToScreenRatio(double ratio);

	void setEncoding(String encoding);

	void setCharacterArray(String characters);

	/**
	 * Part of the same contract as the setters; what it clears is up to the implementation.
	 */
	void wipe();
}
